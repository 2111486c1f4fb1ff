package com.fr.fs.cache;

import java.util.HashSet;
import java.util.Set;

/**
 *    Class, say, helper class, helps to cache the role info.
 */
public class RoleCacheInfo {
    protected String name;

    protected Set entryPrivilegeSet;

    protected Set moduleSet;

    protected Set processSet;

    public RoleCacheInfo() {
        this.entryPrivilegeSet = new HashSet();

        this.moduleSet = new HashSet();

        this.processSet = new HashSet();

        this.name = null;
    }
}

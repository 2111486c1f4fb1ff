package com.fr.fs.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * 缓存中一个用户的信息: 系统角色编号(Long)、职位(Job)和职位对应的岗位角色(JRole)
 */
public class UserCacheInfo {

    protected Set sroleSet;

    protected Set jobSet;

    protected Set jroleSet;

    public UserCacheInfo() {
        this.sroleSet = new HashSet();
        this.jobSet = new HashSet();
        this.jroleSet = new HashSet();
    }
}

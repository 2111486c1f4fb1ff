/*
 * Reads and rewrites the privilege sets of roles held in a caller-supplied map from Long role id
 * to RoleCacheInfo. Every read and every rewrite of a role's sets happens while holding that
 * RoleCacheInfo's lock, so a lookup never sees a set that a refresh has cleared but not yet
 * refilled. Lookups throw when the role is absent, whereas refreshes skip it silently.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.Module;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.process.pdl.processdefine.ProcessOB;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  Processes the main role cache operations: privilege lookups and
 *  privilege refreshes on a role map.
 */
public class RoleCacheUtils {

    /**
     * Negative ids answer false before the map is read; a role id that passes the check but is not
     * cached throws a RuntimeException.
     */
    protected static boolean containModulePrivilege(Map roleMap, long roleID, long moduleID) {
        if (roleID < 0 || moduleID < 0) {
            return false;
        }
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                return roleInfo.moduleSet.contains(new Long(moduleID));
            }
        } else {
            throw new RuntimeException("No role exist!");
        }
    }

    /**
     * Unlike module ids, an entry id of -1 is accepted; only ids below -1 answer false.
     */
    protected static boolean containEntryPrivilege(Map roleMap, long roleID, int type, long id) {
        if (roleID < 0 || id < -1) {
            return false;
        }
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                // The key is built with the same EntryTypeAndID.getInstance call used when the set
                // is filled, so type and id must match what was stored.
                return roleInfo.entryPrivilegeSet.contains(EntryTypeAndID.getInstance(type, id));
            }
        } else {
            throw new RuntimeException("No role exist!");
        }
    }

    /**
     * Process ids follow the same range as entry ids: -1 passes, anything lower answers false.
     */
    protected static boolean containProcessPrivilege(Map roleMap, long roleID, long processid) {
        if (roleID < 0 || processid < -1) {
            return false;
        }
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                return roleInfo.processSet.contains(new Long(processid));
            }
        } else {
            throw new RuntimeException("No role exist!");
        }
    }

    /**
     * Replaces the role's module set with the Module value taken from each RelationObject in
     * result; a null result leaves the set empty. A role that is not cached is ignored, so nothing
     * is stored for it.
     */
    public static void refreshModulePrivileges(Map roleMap, long roleID, Set result) {
        if (roleID < 0) {
            return;
        }
        final RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                // Clearing before refilling makes the set hold only the new values, not a union
                // with the old ones.
                roleInfo.moduleSet.clear();
                if (result != null) {
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        RelationObject ro = (RelationObject) it.next();
                        roleInfo.moduleSet.add(ro.getValue(Module.class));
                    }
                }
            }
        }
    }

    /**
     * Same clear-and-refill as for modules, but each RoleEntryPrivilege becomes a type-and-id key.
     */
    public static void refreshEntryPrivileges(Map roleMap, long roleID, Set result) {
        if (roleID < 0) {
            return;
        }
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                roleInfo.entryPrivilegeSet.clear();
                if (result != null) {
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        RoleEntryPrivilege rep = (RoleEntryPrivilege) it.next();
                        roleInfo.entryPrivilegeSet.add(
                                EntryTypeAndID.getInstance(rep.getType(), rep.getEntryid())
                        );
                    }
                }
            }
        }
    }

    /**
     * Same clear-and-refill, taking the ProcessOB value of each RelationObject.
     */
    public static void refreshProcessPrivileges(Map roleMap, long roleID, Set result) {
        if (roleID < 0) {
            return;
        }
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                roleInfo.processSet.clear();
                if (result != null) {
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        RelationObject ro = (RelationObject) it.next();
                        roleInfo.processSet.add(ro.getValue(ProcessOB.class));
                    }
                }
            }
        }
    }

}

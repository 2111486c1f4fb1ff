/*
 * Keeps a static cache of every role, keyed by Long role id: its name and its entry, module and
 * process privilege sets. initCache loads all roles through the role DAO, and later calls patch
 * single roles: cacheNew and removeCache add or drop one id under a per-id lock, while the refresh
 * methods rewrite one role's name or sets under that role's own lock. Readers copy a role's set
 * into a new list while holding the same lock. Privilege checks and set refreshes are passed on to
 * RoleCacheUtils together with this map.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Module;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.SRole;
import com.fr.process.pdl.processdefine.ProcessOB;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to implement the caching for SRole information:
 * the name and the entry, module and process privileges of all roles.
 */
public class SRoleCache {
	/**
	 * roleID-->RoleCacheInfo(roleName-->entryPrivilegeSet-->moduleSet-->processSet)
	 */
	private static Map roleMap = new Hashtable(128);

    /**
     * Hands out the per-id lock objects used by cacheNew and removeCache; each getIDLock is paired
     * with releaseIDLock in a finally block.
     */
    private static final IDLockCreator sroleIDLockCreator = new IDLockCreator();

    /**
     * Lets callers test for a role before calling the contain methods, which throw for roles that
     * are not cached.
     */
    public static boolean containCache(long id) {
        if (id < 0) {
            return false;
        }
        return roleMap.containsKey(new Long(id));
    }

    public static void initCache() throws Exception {
        synchronized (roleMap) {
            // Loads only when the map is empty, so repeated calls after a successful load do
            // nothing.
            if (roleMap.size() == 0) {
                try {
                    final List result = FSConfig.getInstance().getControl().getSRoleDAO().findAll();
                    if (result != null) {
                        int roleSize = result.size();
                        for (int i = 0; i < roleSize; i++) {
                            cache((SRole) (result.get(i)));
                        }
                    }
                } catch (Exception exp) {
                    //Something is wrong, clear all cache.
                    roleMap.clear();
                    // The map was cleared first, so a failed load leaves no partial cache and a
                    // later call starts again from empty.
                    throw exp;
                }
            }
        }
    }

    /**
     * Roles that are null or have a negative id are skipped without error.
     */
    private static void cache(SRole srole) throws Exception {
        if (srole != null && srole.getId() >= 0) {
            RoleCacheInfo roleInfo = createSRoleCacheInfo(srole);
            roleMap.put(new Long(srole.getId()), roleInfo);
        }
    }

    /**
     * When you want to cache some new srole, just call this function.
     *
     * @param srole the srole wants to cache, with name.
     * @throws Exception Exception.
     */
    public static void cacheNew(SRole srole) throws Exception {
        // An id already in the map is left as it is. A new entry gets only the name; its three
        // privilege sets start empty and are not read from the DAO, so they stay empty until a
        // refresh fills them.
        if (srole == null || srole.getId() < 0) {
            return;
        }
        Object idLock = sroleIDLockCreator.getIDLock(srole.getId());
        try {
            synchronized (idLock) {
                if (roleMap.containsKey(new Long(srole.getId()))) {
                    return;
                }
                RoleCacheInfo roleInfo = new RoleCacheInfo();
                roleInfo.name = srole.getRolename();
                roleMap.put(new Long(srole.getId()), roleInfo);
            }
        } finally {
            sroleIDLockCreator.releaseIDLock();
        }
    }

    /**
     * Return the cached name.
     *
     * @param id role id
     * @return role name.
     *         <p/>null if not found the name
     */
    public static String getSRoleName(long id) {
        if (id < 0) {
            return null;
        }
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(id));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                return roleInfo.name;
            }
        } else {
            return null;
        }
    }

    /**
     * Runs three DAO queries for the role's entry, module and process privileges; a null result
     * leaves the matching set empty, and any DAO exception reaches the caller, which in initCache
     * clears the map.
     */
    private static RoleCacheInfo createSRoleCacheInfo(SRole srole) throws Exception {
        RoleCacheInfo roleInfo = new RoleCacheInfo();
        roleInfo.name = srole.getRolename();
        Set entryPrivileges = FSConfig.getInstance().getControl().getSRoleDAO()
                .getEntryPrivileges(srole.getId());
        if (entryPrivileges != null) {
            Iterator it = entryPrivileges.iterator();
            while (it.hasNext()) {
                RoleEntryPrivilege rep = (RoleEntryPrivilege) it.next();
                roleInfo.entryPrivilegeSet.add(
                        EntryTypeAndID.getInstance(rep.getType(), rep.getEntryid())
                );
            }
        }
        Set modulePrivileges = FSConfig.getInstance().getControl().getSRoleDAO()
                .getModulePrivileges(srole.getId());
        if (modulePrivileges != null) {
            Iterator it = modulePrivileges.iterator();
            while (it.hasNext()) {
                RelationObject ro = (RelationObject) it.next();
                roleInfo.moduleSet.add(ro.getValue(Module.class));
            }
        }
        Set processPrivileges = FSConfig.getInstance().getControl().getSRoleDAO().
                getProcessPrivileges(srole.getId());
        if (processPrivileges != null) {
            Iterator it = processPrivileges.iterator();
            while (it.hasNext()) {
                RelationObject ro = (RelationObject) it.next();
                roleInfo.processSet.add(ro.getValue(ProcessOB.class));
            }
        }
        return roleInfo;
    }

    /**
     * Holding the map lock across both steps keeps other initCache calls out between the clear and
     * the reload; initCache re-enters the same lock and, finding the map empty, reloads
     * everything.
     */
    public static void reInitCache() throws Exception {
        synchronized (roleMap) {
            roleMap.clear();
            initCache();
        }
    }

    public static void removeCache(long id) {
        if (id < 0) {
            return;
        }
        // Removing an id that is not cached changes nothing.
        Object idLock = sroleIDLockCreator.getIDLock(id);
        try {
            synchronized (idLock) {
                roleMap.remove(new Long(id));
            }
        } finally {
            sroleIDLockCreator.releaseIDLock();
        }
    }

    /**
     * Returns all EntryIDs of the corresponding <code>roleID</code>.
     *
     * @param roleID the role id needs to get from.
     * @param keepObjects true for EntryTypeAndID objects, false for type-and-id strings.
     * @return list of entries, null if the role is not cached
     */
    public static List getAllEntryPrivileges(long roleID, boolean keepObjects) {
        // There is no negative id check here; an unknown id simply returns null.
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                // The list is built under the role lock and handed out as a new list, so callers
                // can read it while refreshes go on.
                List tempEntries = new ArrayList();
                Iterator it = roleInfo.entryPrivilegeSet.iterator();
                while (it.hasNext()) {
                    EntryTypeAndID entry = (EntryTypeAndID) it.next();
                    // With keepObjects true each entry is copied through
                    // EntryTypeAndID.getInstance; otherwise type and id are joined as text, so
                    // type 1 and id 25 give "125".
                    if (keepObjects) {
                        tempEntries.add(
                                EntryTypeAndID.getInstance(entry.getType(), entry.getId()));
                    } else {
                        tempEntries.add(entry.getType() + "" + entry.getId());
                    }
                }
                return tempEntries;
            }
        }
        return null;
    }


    /**
     * Returns all MoudleIDs of the corresponding <code>roleID</code>.
     *
     * @param roleID the role id needs to get from.
     * @return list oject arrays
     */
    public static List getAllModulePrivileges(long roleID) {
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                // A copy, as for entries; adding to or removing from the returned list does not
                // reach the cache.
                List tempEntries = new ArrayList();
                Iterator it = roleInfo.moduleSet.iterator();
                while (it.hasNext()) {
                    Object module = it.next();
                    tempEntries.add(module);
                }
                return tempEntries;
            }
        }
        return null;
    }

    /**
     * Returns all ProcessIDs of the corresponding <code>roleID</code>.
     *
     * @param roleID the role id needs to get from.
     * @return list oject arrays
     */
    public static List getAllProcessPrivileges(long roleID) {
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                // A copy, as for modules.
                List tempEntries = new ArrayList();
                Iterator it = roleInfo.processSet.iterator();
                while (it.hasNext()) {
                    Object processOB = it.next();
                    tempEntries.add(processOB);
                }
                return tempEntries;
            }
        }
        return null;
    }

    /**
     * A role that is not cached is ignored, so the name is not stored for it.
     */
    public static void refreshSRoleName(long roleID, String name) {
        RoleCacheInfo roleInfo = (RoleCacheInfo) roleMap.get(new Long(roleID));
        if (roleInfo != null) {
            synchronized (roleInfo) {
                roleInfo.name = name;
            }
        }
    }

    /**
     * This method and the ones below hand this class's map to RoleCacheUtils; the contain lookups
     * throw a RuntimeException for a role id that is not cached, so containCache can be checked
     * first.
     */
    public static void refreshModulePrivileges(long roleID, Set result) {
        RoleCacheUtils.refreshModulePrivileges(roleMap, roleID, result);
    }

    public static void refreshProcessPrivileges(long roleID, Set result) {
        RoleCacheUtils.refreshProcessPrivileges(roleMap, roleID, result);
    }

    public static void refreshEntryPrivileges(long roleID, Set result) {
        RoleCacheUtils.refreshEntryPrivileges(roleMap, roleID, result);
    }

    public static boolean containModulePrivilege(long roleID, long moduleID) {
        return RoleCacheUtils.containModulePrivilege(roleMap, roleID, moduleID);
    }

    public static boolean containProcessPrivilege(long roleID, long processid) {
        return RoleCacheUtils.containProcessPrivilege(roleMap, roleID, processid);
    }


    public static boolean containEntryPrivilege(long roleID, int type, long id) {
        return RoleCacheUtils.containEntryPrivilege(roleMap, roleID, type, id);
    }

}

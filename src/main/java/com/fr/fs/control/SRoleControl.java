/*
 * Manages roles: creating, deleting, renaming and listing them, and reading or changing each
 * role's module, entry (report) and process (data) privileges and its users. Writes go through the
 * role DAO taken from FSConfig. After a write, the matching SRoleCache data is reloaded from the
 * DAO, and if that refresh throws, the whole role cache is re-initialised instead. Privilege
 * checks and role names are read from SRoleCache, while user lists come straight from the DAO. The
 * super-administrator id -999 is never looked up in storage; the methods special-case it, either
 * building the role in memory or granting everything.
 */
package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDLockCreator;
import com.fr.fs.cache.SRoleCache;
import com.fr.fs.cache.UserCache;
import com.fr.process.web.services.ProcessOBService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 角色业务层.
 */
public class SRoleControl {
    /**
     * Single shared instance, created on the first call to getInstance and reused afterwards.
     */
    private static SRoleControl sc;

    public static SRoleControl getInstance() {
        if (sc == null) {
            sc = new SRoleControl();
        }
        return sc;
    }

    /**
     * 超级管理员id
     * @return 超级管理员角色id
     */

    public long getSuperSRoleID() {
        // Fixed, negative id of the super-administrator role. Most methods reject ids below zero,
        // so each one checks this id first to keep the super role from being turned away.
        return -999L;
    }
    /**
     * 超级管理索引
     * @return 超级管理索引名称
     */
    public String getSupperRoleName(){
        return "SUPERROLE";
    }

    /**
	 * 根据角色ID来获得角色
	 *
	 * @param roleID 角色ID
	 * @return 对应的角色
	 * @throws Exception exception
	 */
    public SRole getSRole(long roleID) throws Exception {
        // The super role is built in memory with a fixed name and description, never fetched. Any
        // other negative id, such as -1, returns null without calling the DAO.
        if (roleID == getSuperSRoleID()) {
            SRole sr = new SRole(roleID);
            sr.setRolename(getSupperRoleName());
            sr.setDescription("超级管理员");
            return sr;
        } else if (roleID < 0) {
            return null;
        }
        return FSConfig.getInstance().getControl().getSRoleDAO().findByID(roleID);
    }

    /**
     * 增加一个角色  （包含其SRole对象、用户集合、模块权限集、报表权限集、数据权限集）
     * @param sr 角色      
     * @param users 用户集合
     * @param moduleIDs 模块权限集
     * @param entries 报表权限集
     * @param processIDs 数据权限集
     * @return id 角色ID
     * @throws Exception
     */
    public long addSRole(SRole sr, long[] users, Set moduleIDs, Set entries, Set processIDs) throws Exception {
        // Marks the role as new; the single-argument addSRole below resets the id the same way
        // before saving.
        sr.setId(-1);
        // Users and privileges are attached only after save has given the role a non-negative id;
        // otherwise nothing more is written and -1 is returned.
        if (addSRole(sr)) {
            if (users != null)
                addUsers(sr.getId(), users);
            if (moduleIDs != null) {
                // toArray into a Long[] requires every element of moduleIDs to be a Long, or it
                // throws ArrayStoreException. Null is passed as the removal list because a new
                // role has nothing to remove.
                List allpList = Arrays.asList(moduleIDs.toArray(new Long[moduleIDs.size()]));
                FSConfig.getInstance().getControl().getSRoleDAO().updateModulePrivileges(sr.getId(), allpList, null);
                //刷新缓存
                try {
                    // The cache is filled from what the DAO reads back, not from the arguments, so
                    // it reflects what was actually stored.
                    SRoleCache.refreshModulePrivileges(sr.getId(), FSConfig.getInstance().getControl()
                                                          .getSRoleDAO()
                                                          .getModulePrivileges(sr.getId()));
                } catch (Exception e) {
                    SRoleCache.reInitCache();
                }
            }

            if (entries != null) {
                // Elements of entries must be EntryTypeAndID instances for the array copy to
                // succeed.
                List allpList = Arrays.asList(entries.toArray(new EntryTypeAndID[entries.size()]));
                FSConfig.getInstance().getControl().getSRoleDAO().updateEntryPrivileges(sr.getId(), allpList, null);
                //刷新缓存
                try {
                    SRoleCache.refreshEntryPrivileges(sr.getId(), FSConfig.getInstance().getControl()
                                                          .getSRoleDAO()
                                                          .getEntryPrivileges(sr.getId()));
                } catch (Exception e) {
                    SRoleCache.reInitCache();
                }
            }

            if (processIDs != null) {
                 // Elements of processIDs must be Long instances, as with moduleIDs.
                 List allpList = Arrays.asList(processIDs.toArray(new Long[processIDs.size()]));
                FSConfig.getInstance().getControl().getSRoleDAO().updateProcessPrivileges(sr.getId(), allpList, null);
                //刷新缓存
                try {
                    SRoleCache.refreshProcessPrivileges(sr.getId(), FSConfig.getInstance().getControl()
                                                                .getSRoleDAO()
                                                                .getProcessPrivileges(sr.getId()));
                } catch (Exception e) {
                    SRoleCache.reInitCache();
                }
            }

            return sr.getId();
        } else {
            return -1;
        }
    }    

    /**
     * 增加一个角色
     * @param sr 角色
     * @return 是否增加成功
     * @throws Exception
     */
    public boolean addSRole(SRole sr) throws Exception {
        if (sr == null) {
            return false;
        }
        sr.setId(-1);
        FSConfig.getInstance().getControl().getSRoleDAO().save(sr);
        // Success is judged by save having written a non-negative id into sr; an id still at -1
        // means the role was not stored and the cache is left alone.
        if (sr.getId() >= 0) {
            try {
                // If adding the single role to the cache fails, the full cache reload keeps it
                // consistent with storage.
                SRoleCache.cacheNew(sr);
            } catch (Exception e) {
                SRoleCache.reInitCache();
            }
            return true;
        }
        return false;
    }

    /**
     * 得到所有的角色
     */
    public List getAllSRole() throws Exception {
        return FSConfig.getInstance().getControl().getSRoleDAO().findAll();
    }

    /**
     * 获取所有角色的信息
     *        
     * @return JSONArray 以Json方式传输
     * @throws Exception
     */
    public JSONArray getAllSRoleInfo() throws Exception {
        // Returns an empty array, not null, when the DAO gives no list.
        JSONArray names = new JSONArray();
        List sroles = getAllSRole();
        if (sroles != null) {
            for (int i = 0, len = sroles.size(); i < len; i++) {
                SRole sr = (SRole)sroles.get(i);
                names.put(sr.createJSONConfig());
            } 
        }
        return names;
    }

    /**
     * 删除指定的角色
     * @param roleID 角色id
     * @return 是否删除成功
     * @throws Exception
     */
    public boolean deleteSRole(long roleID) throws Exception {
        // Negative ids, the super role's included, cannot be deleted and yield false without
        // touching the DAO.
        if (roleID < 0) {
            return false;
        }
        boolean success = false;
        // The delete runs while synchronised on the lock object for this role id, the same one the
        // privilege updates use. releaseIDLock sits in finally so it runs even if deleteByID
        // throws.
        Object locker = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized (locker) {
                success = FSConfig.getInstance().getControl().getSRoleDAO().deleteByID(roleID);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }
        // The caches change only after the lock is released and only when the DAO reports success.
        if (success) {
            try {
                SRoleCache.removeCache(roleID);
            } catch (Exception e) {
                SRoleCache.reInitCache();
            }

            try {
                // Cached user data is adjusted for the deleted role; if that fails, the whole user
                // cache is cleared rather than reloaded.
                UserCache.refreshAfterDelSRole(roleID);
            } catch (Exception e) {
                UserCache.removeAllCache();
            }
        }
        return success;
    }

    /**
     * 通过角色的ID获得角色的名字
     * @param roleId 角色id
     * @return 对应的角色名字
     */
    public String getSRoleName(long roleId) {
        // The super role's name is fixed, other negative ids give null, and all others come from
        // the cache rather than the DAO.
        if (roleId == getSuperSRoleID()) {
            return getSupperRoleName();
        } else if (roleId < 0) {
            return null;
        }
        return SRoleCache.getSRoleName(roleId);
    }
    
    /**
     * No id check is made here. The cache receives the given name only when the DAO reports that
     * it changed the row.
     */
    public boolean updateSRoleName(long id, String name) throws Exception {
        if (FSConfig.getInstance().getControl().getSRoleDAO().updateRoleName(id, name)) {
            try {
                SRoleCache.refreshSRoleName(id, name);
            } catch (Exception e) {
                SRoleCache.reInitCache();
            }
            return true;
        }
        return false;
    }    

    /**
     * Lock source shared by deleteSRole and the three update methods; every getIDLock call is
     * paired with releaseIDLock in a finally block.
     */
    private final IDLockCreator sroleDaoIDLockCreator = new IDLockCreator();

    /**
     * 得到角色的所有报表权限
     * @param role 角色id
     * @return List 角色中报表权限集合
     */
    public List getAllEntryPrivileges(long role) {
        if (role == getSuperSRoleID()) {
            List list = new ArrayList(1);
            // The super role gets one fixed element instead of cached entries. The false flag asks
            // the cache for the same form this method has always returned, while
            // getAllEntryPrivileges4Obj passes true to get EntryTypeAndID objects.
            list.add("0-1");
            return list;
        }
        return SRoleCache.getAllEntryPrivileges(role, false);
    }

    /**
     * 得到角色的所有报表权限，不过是以entryTypeAndID这个类传回
     * @param role 角色id
     * @return List 角色中报表权限集合
     */
    public List getAllEntryPrivileges4Obj(long role) {
        if (role == getSuperSRoleID()) {
            List list = new ArrayList(1);
            // Object form of the super role's single entry, built from type 0 and id -1.
            list.add(EntryTypeAndID.getInstance(0, -1L));
            return list;
        }
        return SRoleCache.getAllEntryPrivileges(role, true);
    }

    /**
     * 得到角色的所有模块权限
     * @param role  角色id
     * @return 角色中模块权限
     */
    public List getAllModulePrivileges(long role) {
        if (role == getSuperSRoleID()) {
            // The super role holds every module id known to ModuleControl, just as it holds every
            // process id from ProcessOBService below.
            return ModuleControl.getInstance().getAllModuleIDs();
        }
        return SRoleCache.getAllModulePrivileges(role);
    }

    /**
     * 得到角色的所有数据权限
     * @param role 角色id
     * @return 角色中数据权限集合
     */
    public List getAllProcessPrivileges(long role) {
        if (role == getSuperSRoleID()) {
            return ProcessOBService.getAllProcessID();
        }
        return SRoleCache.getAllProcessPrivileges(role);
    }

    /**
     * 判断角色是否具有某个模块权限
     * @param role 角色id
     * @param moduleID 模块id
     * @return 是否具有该权限
     */
    public boolean containModulePrivilege(long role, long moduleID) {
        if (role == getSuperSRoleID()) {
            return true;
        }
        // The cache is consulted only for a non-negative role and module id; for example, role 5
        // with module -2 returns false.
        if (role >= 0 && moduleID >= 0) {
            return SRoleCache.containModulePrivilege(role, moduleID);
        } else {
            return false;
        }
    }

    /**
     * 判断角色是否具有某个数据权限
     * @param role 角色id
     * @param proID 数据权限id
     * @return 是否具有该权限
     */
    public boolean containProcessPrivilege(long role, long proID) {
    	if (role == getSuperSRoleID()) return true;
    	
        if (role >= 0 && proID >= 0) {
            return SRoleCache.containProcessPrivilege(role, proID);
        } else {
            return false;
        }
    }

    /**
     * 判断是否具有某个报表权限
     * @param roleID 角色id
     * @param queryType 查询的类型
     * @param entryID 报表权限
     * @return 是否具有该权限
     */
    public boolean containEntryPrivilege(long roleID, int queryType, long entryID) {
    	if (roleID == getSuperSRoleID()) return true;
        // Entry ids may be as low as -1, one lower than the module and process checks allow,
        // matching the -1 id used in the super role's entry. queryType is passed to the cache
        // unchecked.
        if (roleID >= 0 && entryID >= -1) {
            return SRoleCache.containEntryPrivilege(roleID, queryType, entryID);
        } else {
            return false;
        }
    }

    /**
     * 更新模块权限(增加或删除)
     * @param roleID 角色id
     * @param addIDs 增加权限
     * @param rmIDs 删除权限
     * @throws Exception
     */

    public void updateModulePrivileges(long roleID, Set addIDs, Set rmIDs) throws Exception {
        // Negative ids, including the super role, are ignored silently, so the super role's
        // privileges cannot be changed here.
        if (roleID < 0) {
            return;
        }
        Object locker = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized (locker) {
                // Null sets become empty lists, so the DAO always receives two non-null lists. The
                // lists are built inside the lock, and the cache refresh below runs after the lock
                // is released.
                List addL = new ArrayList();
                if (addIDs != null) {
                    addL.addAll(addIDs);
                }
                List rmL = new ArrayList();
                if (rmIDs != null) {
                    rmL.addAll(rmIDs);
                }
                FSConfig.getInstance().getControl().getSRoleDAO().updateModulePrivileges(roleID, addL, rmL);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }
        //刷新数据缓存
        try {
            SRoleCache.refreshModulePrivileges(roleID, FSConfig.getInstance().getControl()
                                                  .getSRoleDAO()
                                                  .getModulePrivileges(roleID));
        } catch (Exception e) {
            SRoleCache.reInitCache();
        }
    }

    /**
     * 更新数据权限(增加或删除)
     * @param roleID 角色id
     * @param addIDs 增加权限
     * @param rmIDs 删除权限
     * @throws Exception
     */
    public void updateProcessPrivileges(long roleID, Set addIDs, Set rmIDs) throws Exception {
        // Same lock, copy and reload sequence as updateModulePrivileges, applied to process
        // privileges.
        if (roleID < 0) {
            return;
        }
        Object locker = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized (locker) {
            	List addL = new ArrayList();
                if (addIDs != null) {
                    addL.addAll(addIDs);
                }
                List rmL = new ArrayList();
                if (rmIDs != null) {
                    rmL.addAll(rmIDs);
                }
                FSConfig.getInstance().getControl().getSRoleDAO().updateProcessPrivileges(roleID, addL, rmL);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }
        //刷新数据缓存
        try {
            SRoleCache.refreshProcessPrivileges(roleID, FSConfig.getInstance().getControl()
                                                  .getSRoleDAO()
                                                  .getProcessPrivileges(roleID));
        } catch (Exception e) {
            SRoleCache.reInitCache();
        }
    }

    /**
     * 更新报表权限(增加或删除)
     * @param roleID 角色id
     * @param addIDs 增加权限
     * @param rmIDs 删除权限
     * @throws Exception
     */
    public void updateEntryPrivileges(long roleID, Set addIDs, Set rmIDs) throws Exception {
        // Same lock, copy and reload sequence as updateModulePrivileges, applied to entry
        // privileges.
        if (roleID < 0) {
            return;
        }
        Object locker = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized (locker) {
                List addL = new ArrayList();
                if (addIDs != null) {
                    addL.addAll(addIDs);
                }
                List rmL = new ArrayList();
                if (rmIDs != null) {
                    rmL.addAll(rmIDs);
                }
                FSConfig.getInstance().getControl().getSRoleDAO().updateEntryPrivileges(roleID, addL, rmL);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }
        //刷新数据缓存
        try {
            SRoleCache.refreshEntryPrivileges(roleID, FSConfig.getInstance().getControl()
                                                  .getSRoleDAO()
                                                  .getEntryPrivileges(roleID));
        } catch (Exception e) {
            SRoleCache.reInitCache();
        }
    }

    /**
     * 得到角色的所有用户id
     * @param roleID 角色id
     * @return Set 角色的用户id集合
     * @throws Exception
     */

    public Set getUsersID(long roleID) throws Exception {
        // Passes false for isFull. A negative id, or a null set from the DAO, gives an empty set,
        // not null.
        Set relationUsers = getUsers(roleID, false);
        Set users = new HashSet();
        if (relationUsers != null) {
            for (Iterator iterator = relationUsers.iterator(); iterator.hasNext();) {
                RelationObject relationUser = (RelationObject)iterator.next();
                // The User class is loaded once and kept in the static userClass field. Each
                // relation adds whatever getValue returns for that class.
                users.add(relationUser.getValue(userClass == null ? (userClass = loadClass("com.fr.fs.base.entity.User")) : userClass));
            }
        }
        return users;
    }

    private Set getUsers(long roleID, boolean isFull) throws Exception {
        if (roleID < 0) {
            return null;
        }
        // isFull is forwarded to the DAO unchanged: getUsersID passes false and getUsersInfo
        // passes true.
        Set sus = FSConfig.getInstance().getControl().getSRoleDAO().getUserSet(roleID, isFull);
        return sus;
    }

    /**
     * 得到角色的用户信息
     * @param roleID 角色id
     * @return JSONArray 角色中用户信息传输
     * @throws Exception
     */
    public JSONArray getUsersInfo(long roleID) throws Exception {
        JSONArray users = new JSONArray();
        Set relationUsers = getUsers(roleID, true);
        if (relationUsers != null) {
            for (Iterator iterator = relationUsers.iterator(); iterator.hasNext();) {
                RelationObject relationUser = (RelationObject)iterator.next();
                // With a full load, each relation's value is cast to User and becomes an object
                // with "id" and "text" (the username).
                User u = (User)relationUser.getValue(userClass == null ? (userClass = loadClass("com.fr.fs.base.entity.User")) : userClass);
                JSONObject user = new JSONObject();
                user.put("id", u.getId());
                user.put("text", u.getUsername());
                users.put(user);
            }
        }
        return users;
    }

    /**
     * 更新角色中的用户
     * @param roleID 角色id
     * @param users 用户id数组
     * @throws Exception
     */
    public void updateUsers(long roleID, long[] users) throws Exception {
        // A negative role id or a null array does nothing, while an empty array still reaches the
        // DAO. Only the DAO is called here; neither SRoleCache nor UserCache is touched.
        if (roleID < 0 || users == null) {
            return;
        }
        Set set = new HashSet();
        for (int i = 0; i < users.length; i++) {
            // The User objects carry only the id, which is all the DAO call is given to identify
            // each user.
            User u = new User(users[i]);
            set.add(u);
        }
        FSConfig.getInstance().getControl().getSRoleDAO().updateUsers(roleID, set);
    }

    /**
     * Same input rules as updateUsers, but the set goes to the DAO's addUsers.
     */
    public void addUsers(long roleID, long[] users) throws Exception {
        if (roleID < 0 || users == null) {
            return;
        }
        Set set = new HashSet();
        for (int i = 0; i < users.length; i++) {
            User u = new User(users[i]);
            set.add(u);
        }
        FSConfig.getInstance().getControl().getSRoleDAO().addUsers(roleID, set);
    }

    /**
     * Same input rules as updateUsers, but the set goes to the DAO's removeUsers.
     */
    public void removeUsers(long roleID, long[] users) throws Exception {
        if (roleID < 0 || users == null) {
            return;
        }
        Set set = new HashSet();
        for (int i = 0; i < users.length; i++) {
            User u = new User(users[i]);
            set.add(u);
        }
        FSConfig.getInstance().getControl().getSRoleDAO().removeUsers(roleID, set);
    }

    static Class userClass;
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original cause
     * kept, so the stream-style callers above need no try block.
     */
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

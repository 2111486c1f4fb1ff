/*
 * Manages post roles, each of which ties a department to a post. Roles and their module, entry and
 * process privileges are read and written through the JRole DAO from FSConfig's control, and
 * JRoleCache and UserCache are brought in step after each successful write. Writes on one role ID
 * synchronize on a lock from the shared IDLockCreator. The cache refresh runs after that lock is
 * released, rereads the stored state from the DAO, and falls back to a full cache rebuild or clear
 * if it throws. The catch-all department and post IDs are looked up by name once, kept in fields,
 * and used to widen role lookups.
 */
package com.fr.fs.control;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDLockCreator;
import com.fr.fs.cache.JRoleCache;
import com.fr.fs.cache.UserCache;
import com.fr.fs.web.FSConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 岗位角色控制器
 *
 */
public class JRoleControl {
    /**
     * Shared instance, created by the first getInstance call and returned by later calls.
     */
    private static JRoleControl jc;

    public static JRoleControl getInstance() {
        if (jc == null)
            jc = new JRoleControl();
        return jc;
    }

    /**
     * Hands out a lock object per role ID; each write path takes it with getIDLock, synchronizes
     * on it for the DAO call, and calls releaseIDLock in a finally block so the release also runs
     * when the DAO throws.
     */
    private final IDLockCreator jroleDaoIDLockCreator = new IDLockCreator();//岗位角色DAO操作锁定创建器

    /**
     * Holds either the looked-up ID (zero or more) or a countdown of failed lookups: it starts at
     * -5, each failed lookup adds one, and at -1 no further lookup is tried.
     */
    private long DEPARTMENT_ALL = -5;//全部部门ID

    /**
     * Same encoding as DEPARTMENT_ALL, for the post found by POST_ALL_NAME.
     */
    private long POST_ALL = -5;//全部岗位ID

    /**
     * 获取 全部 部门ID
     *
     * @return 获取 全部 部门ID
     */
    public long getDepartmentAllID() {
        // After four failed lookups (-5 to -4 to -3 to -2 to -1), every call throws here without
        // touching the DAO.
        if (DEPARTMENT_ALL == -1) {
            throw new RuntimeException("[DEPARTMENT_ALL_ID] inited failed!");
        }
        // Fast path once the ID is known; no lock is taken.
        if (DEPARTMENT_ALL >= 0)
            return DEPARTMENT_ALL;
        synchronized (FSConstants.JROLE.DEPARTMENT_ALL_NAME) {
            // Checked again under the lock so a thread that waited while another finished the
            // lookup doesn't repeat it; if the value has reached -1 by then, the block is skipped
            // and -1 is returned.
            if (DEPARTMENT_ALL < -1L) {
                long id = -1;
                try {
                    Department bt = FSConfig.getInstance()
                            .getControl()
                            .getDepartmentDAO()
                            .findByDepartmentName(FSConstants.JROLE.DEPARTMENT_ALL_NAME);
                    if (bt != null) {

                        id = bt.getId();
                    }
                    // A missing department leaves id at -1 and is only logged, so the failure is
                    // counted below instead of thrown here.
                    if (id < 0) {
                        FRContext.getLogger().error("Can not find no-check-department!");
                    } else {

                        DEPARTMENT_ALL = id;
                    }
                } catch (Exception e) {
                    // DAO failures are logged and swallowed, then handled like a missing
                    // department by the check below.
                    FRContext.getLogger().error(e.getMessage(), e);
                }
                // Each failed attempt moves the counter one step toward -1 before throwing; for
                // example, -5 becomes -4 on the first failure.
                if (DEPARTMENT_ALL < 0) {
                    DEPARTMENT_ALL += 1;
                    throw new RuntimeException("[DEPARTMENT_ALL_ID] inited failed!");
                }
            }
            return DEPARTMENT_ALL;
        }

    }

    /**
     * 获取 全部 岗位ID
     *
     * @return 获取 全部 岗位ID
     */
    public long getPostAllID() {
        if (POST_ALL == -1) {
            throw new RuntimeException("[POST_ALL] inited failed!");
        }
        if (POST_ALL >= 0)
            return POST_ALL;
        synchronized (FSConstants.JROLE.POST_ALL_NAME) {
            // Same countdown as getDepartmentAllID: four failed lookups bring POST_ALL from -5 to
            // -1, after which the first check throws at once.
            if (POST_ALL < -1L) {
                long id = -1;
                try {
                    Post pt = FSConfig.getInstance()
                            .getControl()
                            .getPostDAO()
                            .findByPostName(FSConstants.JROLE.POST_ALL_NAME);


                    if (pt != null) {
                        id = pt.getId();
                    }
                    if (id < 0) {
                        FRContext.getLogger().error("Can not find no-check-post!");
                    } else {
                        POST_ALL = id;
                    }
                } catch (Exception e1) {
                    FRContext.getLogger().error(e1.getMessage(), e1);
                }
                if (POST_ALL < 0) {
                    POST_ALL += 1;
                    throw new RuntimeException("[POST_ALL] inited failed!");
                }
            }
            return POST_ALL;
        }
    }

    /**
     * 获取所有的岗位角色对象
     *
     * @return list中的成员都为 com.fr.fs.base.entity.JRole 对象
     * @throws Exception 异常
     */
    public List getAllJRole() throws Exception {
        return FSConfig.getInstance().getControl().getJRoleDAO().findAll();
    }

    /**
     * Builds a JSON array from every role's own JSON config plus departmentname (from
     * DepartmentControl with a comma separator) and postname; a role whose department or post name
     * comes back null is left out, so the array can be shorter than getAllJRole's list.
     */
    public JSONArray getAllJRoleInfo() throws Exception {
        JSONArray jsArray = new JSONArray();
        List list = getAllJRole();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JRole jr = (JRole) list.get(i);
                JSONObject jo = jr.createJSONConfig();
                String departmentname = DepartmentControl.getInstance().getDepartmentShowName(jr.getDepartmentId(), ",");
                String postname = PostControl.getInstance().getPostName(jr.getPostId());
                if (departmentname != null && postname != null) {
                    jo.put("departmentname", departmentname);
                    jo.put("postname", postname);
                    jsArray.put(jo);
                }
            }
        }
        return jsArray;
    }

    /**
     * 根据部门和岗位获取岗位角色对象
     *
     * @param postId       岗位ID
     * @param departmentId 部门ID
     * @return list中的成员都为 com.fr.fs.base.entity.JRole 对象
     * @throws Exception 如果出现异常
     */
    public List getJRole(long departmentId, long postId) throws Exception {
        // A negative ID or a catch-all ID yields null, not an empty list; for non-negative IDs the
        // catch-all lookups run here and throw if they fail.
        if (postId < 0 || postId == getPostAllID() || departmentId < 0 || departmentId == getDepartmentAllID()) {
            return null;
        }
        List returnList = new ArrayList();
        // The search covers every ID in the department's path plus the catch-all department; for
        // example, a path {3, 7} becomes {3, 7, ALL}, and with no path the array holds only ALL.
        Long[] departmentIDs = DepartmentControl.getInstance().getDepartmentIDPath(departmentId);
        if (departmentIDs == null) {
            departmentIDs = new Long[1];
        } else {
            Long[] newIDs = new Long[1 + departmentIDs.length];
            for (int i = 0; i < departmentIDs.length; i++) {
                newIDs[i] = departmentIDs[i];
            }
            departmentIDs = newIDs;
        }
        // Both branches leave the last slot empty, so it always receives the catch-all department
        // ID.
        departmentIDs[departmentIDs.length - 1] = new Long(getDepartmentAllID());

        // First query: roles for this exact post in any of those departments.
        List list = FSConfig.getInstance().getControl().getJRoleDAO().findByPostAndDepartment(new Long(postId), departmentIDs);

        if (list != null)
            returnList.addAll(list);

        // Second query: roles for the catch-all post in the same departments; postId equal to the
        // catch-all ID was rejected above, so the two results differ by post.
        list = FSConfig.getInstance().getControl().getJRoleDAO().findByPostAndDepartment(new Long(getPostAllID()), departmentIDs);

        if (list != null)
            returnList.addAll(list);

        return returnList;
    }

    /**
     * 根据ID 获取岗位角色
     *
     * @param objID ID
     * @return 岗位角色
     * @throws Exception 如果出现异常
     */
    public JRole getJRole(long objID) throws Exception {
        // Negative IDs return null without a DAO call.
        if (objID < 0) {
            return null;
        }
        return FSConfig.getInstance().getControl().getJRoleDAO().findByID(objID);

    }

    /**
     * 添加角色对象
     *
     * @param or               com.fr.fs.base.entity.JRole 对象,id必须小于0
     * @param modulePrivileges 所有赋权模块ID
     * @param entryPrivileges  系统入口权限
     * @param processPrivileges 流程查看权限
     * @return 添加成功返回新角色ID，失败返回-1
     * @throws Exception 异常
     */
    public long addJRole(JRole or, Set modulePrivileges, Set entryPrivileges, Set processPrivileges) throws Exception {
        // Clearing the ID marks the role as new; addJRole(or) does the same before saving, and the
        // saved ID is then read back from the object.
        or.setId(-1);
        if (addJRole(or)) {
            // Each privilege set is optional; a null set skips both the write and the cache
            // refresh for that kind.
            if (modulePrivileges != null) {
                // toArray into a Long array throws ArrayStoreException if the set holds anything
                // but Long values; entry privileges must likewise be EntryTypeAndID.
                List list = Arrays.asList(modulePrivileges.toArray(new Long[modulePrivileges.size()]));
                // The third argument is the removal list, given as null here so only additions are
                // written.
                FSConfig.getInstance().getControl().getJRoleDAO().updateModulePrivileges(or.getId(), list, null);
                try {// 缓存中添加模块权限
                    JRoleCache.refreshModulePrivileges(or.getId(),
                            FSConfig.getInstance().getControl().getJRoleDAO().getModulePrivileges(or.getId()));
                } catch (Exception e) {
                    // If the targeted refresh fails, the whole role cache is rebuilt rather than
                    // left out of step with the DAO.
                    JRoleCache.reInitCache();
                }
            }
            if (entryPrivileges != null) {
                List list = Arrays.asList(entryPrivileges.toArray(new EntryTypeAndID[entryPrivileges.size()]));
                FSConfig.getInstance().getControl().getJRoleDAO().updateEntryPrivileges(or.getId(), list, null);
                try {// 缓存中添加入口权限
                    JRoleCache.refreshEntryPrivileges(or.getId(),
                            FSConfig.getInstance().getControl().getJRoleDAO().getEntryPrivileges(or.getId()));
                } catch (Exception e) {
                    JRoleCache.reInitCache();
                }
            }
            if (processPrivileges != null) {
                List list = Arrays.asList(processPrivileges.toArray(new Long[processPrivileges.size()]));
                FSConfig.getInstance().getControl().getJRoleDAO().updateProcessPrivileges(or.getId(), list, null);
                try {// 缓存中添加流程查看权限
                    JRoleCache.refreshProcessPrivileges(or.getId(),
                            FSConfig.getInstance().getControl().getJRoleDAO().getProcessPrivileges(or.getId()));
                } catch (Exception e) {
                    JRoleCache.reInitCache();
                }
            }
            return or.getId();
        }
        return -1;
    }

    /**
     * 添加角色对象
     *
     * @param or com.fr.fs.base.entity.JRole 对象,id必须小于0
     * @return 返回添加结果，返回true表示成功
     * @throws Exception 异常
     */
    public boolean addJRole(JRole or) throws Exception {
        if (or == null) {
            return false;
        }
        or.setId(-1);
        // The DAO save gives the role its ID; success is judged only by the ID being zero or more
        // afterwards.
        FSConfig.getInstance().getControl().getJRoleDAO().save(or);

        if (or.getId() >= 0) {
            try {// 缓存中添加岗位角色
                // A cache failure doesn't undo the save: the cache is rebuilt and true is still
                // returned.
                JRoleCache.cacheNew(or);
            } catch (Exception e) {
                JRoleCache.reInitCache();
            }
            return true;
        }
        return false;

    }

    /**
     * 根据 ID 删除岗位角色
     *
     * @param leaderID 要删除的岗位角色ID
     * @return 删除结果，返回true表示成功
     * @throws Exception 异常
     */
    public boolean deleteJRole(long leaderID) throws Exception {
        if (leaderID < 0) {
            return false;
        }
        boolean b = false;
        // The lock for this ID serializes the delete with this controller's other writes on the
        // same role.
        Object lock = this.jroleDaoIDLockCreator.getIDLock(leaderID);
        try {
            synchronized (lock) {
                b = FSConfig.getInstance().getControl().getJRoleDAO().deleteByID(leaderID);

            }
        } finally {
            this.jroleDaoIDLockCreator.releaseIDLock();
        }
        if (b) {
            try {// 在缓存中对相应用户角色权限更新
                // Users holding the deleted role are refreshed in UserCache; if that fails, the
                // whole user cache is dropped so nothing from before the delete stays cached.
                UserCache.refreshAfterDelJRole(leaderID);
            } catch (Exception e) {
                UserCache.removeAllCache();
            }
        }
        return b;

    }

    /**
     * 根据 ID 更新岗位角色
     *
     * @param id       角色ID
     * @param departId 部门 ID
     * @param postId   岗位ID
     * @return 更新结果，返回true 表示更新成功
     * @throws Exception 异常
     */
    public boolean updateDepartmentAndPost(long id, long departId, long postId) throws Exception {
        if (id < 0) {
            return false;
        }
        boolean b = false;
        JRole or = null;
        Object lock = this.jroleDaoIDLockCreator.getIDLock(id);
        try {
            synchronized (lock) {

                // Department and Post are built from bare IDs for the DAO update; on success the
                // role is reread inside the same lock, so the cache refresh gets the stored
                // department and post.
                b = FSConfig.getInstance().getControl().getJRoleDAO().update(id, new Department(departId), new Post(postId));
                if (b)
                    or = FSConfig.getInstance().getControl().getJRoleDAO().findByID(id);
            }
        } finally {
            this.jroleDaoIDLockCreator.releaseIDLock();
        }
        if (b) {
            try {// 在缓存中对相应用户角色权限更新
                // Reached only when the update succeeded, with or holding the reread role.
                UserCache.refreshAfterUpdateJRole(or);
            } catch (Exception e) {
                UserCache.removeAllCache();
            }
        }
        return b;
    }

    /**
     * Answers from JRoleCache alone with no DAO call; the two getters below read the cache the
     * same way.
     */
    public List getAllEntryPrivileges(long leaderID) {
        return JRoleCache.getAllEntryPrivileges(leaderID, false);

    }

    public List getAllModulePrivileges(long leaderID) {
        return JRoleCache.getAllModulePrivileges(leaderID);
    }

    public List getAllProcessPrivileges(long leaderID) {
        return JRoleCache.getAllProcessPrivileges(leaderID);
    }

    /**
     * 根据 moduleID 和 leaderID 判断该岗位角色是否有moduleID模块的权限
     *
     * @param leaderID 待查找的岗位角色ID
     * @param moduleID 待查找的模块 ID
     * @return 布尔值 ，true 表示该岗位角色拥有moduleID模块的权限
     */
    public boolean containModulePrivilege(long leaderID, long moduleID) {
        // Negative role or module IDs return false without consulting the cache.
        if (leaderID < 0 || moduleID < 0) {
            return false;
        }

        return JRoleCache.containModulePrivilege(leaderID, moduleID);


    }

    public boolean containEntryPrivilege(long leaderID, int entryType, long targetID) {
        // Unlike module checks, a target ID of -1 is passed on to the cache; only values below -1
        // are rejected.
        if (leaderID < 0 || targetID < -1) {
            return false;
        }

        return JRoleCache.containEntryPrivilege(leaderID, entryType, targetID);
    }

    public boolean containProcessPrivilege(long leaderID, long processID) {
        // Same bounds as containEntryPrivilege: -1 is passed through, and lower process IDs return
        // false.
        if (leaderID < 0 || processID < -1) {
            return false;
        }

        return JRoleCache.containProcessPrivilege(leaderID, processID);
    }

    /**
     * Applies additions and removals to a role's module privileges: the sets are copied to lists
     * (a null set becomes an empty list), written through the DAO under the role's lock, then the
     * cache entry is replaced by a fresh DAO read taken after the lock is released. A negative
     * role ID returns without doing anything.
     */
    public void updateModulePrivileges(long leaderID, Set toAddID, Set toRemoveID) throws Exception {
        if (leaderID < 0)
            return;

        Object lock = this.jroleDaoIDLockCreator.getIDLock(leaderID);
        try {
            synchronized (lock) {

                List al = new ArrayList();
                if (toAddID != null)
                    al.addAll(toAddID);
                List dl = new ArrayList();
                if (toRemoveID != null)
                    dl.addAll(toRemoveID);

                FSConfig.getInstance().getControl().getJRoleDAO().updateModulePrivileges(leaderID, al, dl);
            }
        } finally {
            this.jroleDaoIDLockCreator.releaseIDLock();
        }
        // If the reread or refresh throws, the full role cache is rebuilt instead, and the
        // exception is not passed on.
        try {//在缓存中更新岗位角色
            JRoleCache.refreshModulePrivileges(leaderID,
                    FSConfig.getInstance().getControl().getJRoleDAO().getModulePrivileges(leaderID));
        } catch (Exception e) {
            JRoleCache.reInitCache();
        }

    }

    //  设定流程查看权限
    public void updateProcessPrivileges(long leaderID, Set toAddID, Set toRemoveID) throws Exception {
        // Same flow as updateModulePrivileges, applied to process privileges.
        if (leaderID < 0)
            return;

        Object lock = this.jroleDaoIDLockCreator.getIDLock(leaderID);
        try {
            synchronized (lock) {

                List al = new ArrayList();
                if (toAddID != null)
                    al.addAll(toAddID);
                List dl = new ArrayList();
                if (toRemoveID != null)
                    dl.addAll(toRemoveID);

                FSConfig.getInstance().getControl().getJRoleDAO().updateProcessPrivileges(leaderID, al, dl);
            }
        } finally {
            this.jroleDaoIDLockCreator.releaseIDLock();
        }

        try {  //在缓存中更新流程查看权限
            JRoleCache.refreshProcessPrivileges(leaderID,
                    FSConfig.getInstance().getControl().getJRoleDAO().getProcessPrivileges(leaderID));
        } catch (Exception e) {
            JRoleCache.reInitCache();
        }
    }

    /**
     * Same flow again for entry privileges; the set elements are passed to the DAO unchanged.
     */
    public void updateEntryPrivileges(long leaderID, Set addIDs, Set removeIDs) throws Exception {
        if (leaderID < 0)
            return;

        Object lock = this.jroleDaoIDLockCreator.getIDLock(leaderID);
        try {
            synchronized (lock) {
                List al = new ArrayList();
                if (addIDs != null)
                    al.addAll(addIDs);
                List dl = new ArrayList();
                if (removeIDs != null)
                    dl.addAll(removeIDs);

                FSConfig.getInstance().getControl().getJRoleDAO().updateEntryPrivileges(leaderID, al, dl);
            }
        } finally {
            this.jroleDaoIDLockCreator.releaseIDLock();
        }
        try {
            JRoleCache.refreshEntryPrivileges(leaderID,
                    FSConfig.getInstance().getControl().getJRoleDAO().getEntryPrivileges(leaderID));
        } catch (Exception e) {
            JRoleCache.reInitCache();
        }
    }

    /**
     * 返回某个岗位角色拥有的人员
     *
     * @param leaderID 岗位角色Id
     * @return 该岗位角色对应部门和岗位下的用户
     * @throws Exception 异常情况
     */
    public Set getUsersID(long leaderID) throws Exception {
        // Resolves the role first, then asks UserControl for the users in its department and post.
        JRole jrole = getJRole(leaderID);
        return UserControl.getInstance().getDepartPostUsers(
                jrole.getDepartmentId(), jrole.getPostId());
    }


}

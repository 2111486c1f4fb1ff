/*
 * Central user operations for the platform: sign-in lookups, profile and password changes,
 * department–post job links, role links, privilege checks and favorites. Most calls go to the user
 * DAO obtained from FSConfig's control. The root manager defined in PrivilegeManager is handled
 * apart under the fixed ID from getSuperManagerID and is not read from the DAO. After a DAO change
 * succeeds, the same change is mirrored into UserCache; if that cache step throws, the user's
 * cache entry is dropped instead. Privilege and role-name queries are answered from UserCache
 * alone.
 */
package com.fr.fs.control;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.script.core.FArray;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.URLEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserControl {
    /**
     * Shared instance, created by getInstance on its first call and returned unchanged on every
     * later call.
     */
    private static UserControl uc;

    public static UserControl getInstance() {
        if (uc == null) {
            uc = new UserControl();
        }
        return uc;
    }

    /**
     * Fixed negative ID that stands for the root manager. Because it is negative, checks such as
     * "userID < 0" reject it unless a method tests for it first, as getUser, updatePassword and
     * the favorites methods do.
     */
    public long getSuperManagerID() {
        return -999L;
    }

    /**
     * The root manager name is matched first. With the right password a User is built for it; with
     * any other password null is returned without asking the DAO, so a DAO user sharing that name
     * is never returned here. Every other name goes to the DAO lookup by name and password.
     */
    public User getUser(String userName, String password) throws Exception {
        if (userName != null && userName.equals(PrivilegeManager.getInstance().getRootManagerName())) {
            return password != null && password.equals(PrivilegeManager.getInstance().getRootManagerPassword())
                    ? getSysManagerUser() : null;
        }

        return FSConfig.getInstance().getControl().getUserDAO().findByUserNameAndPassWord(userName, password);
    }

    /**
     * Negative IDs other than the root manager's give null. For example, -999 gives the built root
     * User, -1 gives null, and 5 goes to the DAO.
     */
    public User getUser(long userID) throws Exception {
        if (userID == getSuperManagerID()) {
            return getSysManagerUser();
        } else if (userID < 0L) {
            return null;
        } else {
            return FSConfig.getInstance().getControl().getUserDAO().findByID(userID);
        }
    }

    /**
     * Returns an ID rather than a User: null for a null or empty name, the root manager ID for the
     * root name, and otherwise the ID of the user the DAO finds by name.
     */
    public Long getUser(String username) throws Exception {
        if (StringUtils.isEmpty(username)) {
            return null;
        } else if (username.equals(PrivilegeManager.getInstance().getRootManagerName())) {
            return new Long(getSuperManagerID());
        } else {
            return new Long(FSConfig.getInstance().getControl().getUserDAO().findByUserName(username).getId());
        }
    }

    /**
     * Loads the user's data into UserCache; logout below drops the same entry.
     */
    public void login(long userID) throws Exception {
        UserCache.cache(userID);
    }

    public void logout(long userID) {
        UserCache.removeCache(userID);
    }

    /**
     * The ID is forced to -1 before saving so the DAO treats the user as new. Success is judged by
     * the DAO having assigned a non-negative ID.
     */
    public boolean addUser(User user) throws Exception {
        if (user == null) {
            return false;
        }

        FSContext.setUseingFS();
        user.setId(-1L);
        FSConfig.getInstance().getControl().getUserDAO().save(user);
        return user.getId() >= 0L;
    }

    public boolean deleteUser(long userID) throws Exception {
        if (userID < 0) {
            return false;
        }

        // The cache is touched only after the DAO reports a deletion. If removing the single entry
        // throws, the whole cache is cleared so the deleted user is not left cached.
        boolean delete = FSConfig.getInstance().getControl().getUserDAO().deleteByID(userID);
        if (delete) {
            try {
                UserCache.removeCache(userID);
            } catch (Exception e) {
                UserCache.removeAllCache();
            }
        }
        return delete;
    }

    /**
     * Requires a non-negative ID and non-blank user name, password and real name; otherwise false
     * is returned and nothing is written. The root manager's negative ID therefore always gives
     * false here.
     */
    public boolean updateUserAuthInfo(User user) throws Exception {
        long userID = user.getId();
        String userName = user.getUsername();
        String password = user.getPassword();
        String realname = user.getRealname();
        if (userID < 0L || StringUtils.isBlank(userName) || StringUtils.isBlank(password) || StringUtils.isBlank(realname)) {
            return false;
        }
        return FSConfig.getInstance().getControl().getUserDAO().update(userID, userName, password, realname);
    }

    /**
     * Only the ID is checked. Gender, birthday, mobile and email are passed to the DAO as they
     * are.
     */
    public boolean updateUserPersonalInfo(User user) throws Exception {
        if (user.getId() < 0) {
            return false;
        }
        return FSConfig.getInstance().getControl().getUserDAO().update(user.getId(),
                user.isMale(), user.getBirthday(), user.getMobile(), user.getEmail());
    }

    /**
     * Root branch: the old password must match the root password, and the new one is written back
     * through the current environment at once. A root ID with a wrong old password falls through
     * to the negative-ID check and returns false. For a DAO user, a missing record or a wrong old
     * password throws RuntimeException instead.
     */
    public boolean updatePassword(long userID, String oldPassword, String newPassWord) throws Exception {
        if (userID == getSuperManagerID() &&
                oldPassword.equals(PrivilegeManager.getInstance().getRootManagerPassword())) {
            PrivilegeManager.getInstance().setRootManagerPassword(newPassWord);
            FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());

            return true;
        } else if (userID < 0L) {
            return false;
        }

        User user = FSConfig.getInstance().getControl().getUserDAO().findByID(userID);
        if (user == null) {
            throw new RuntimeException("User not exist!");
        } else {
            if (user.getPassword().equals(oldPassword)) {
                return FSConfig.getInstance().getControl().getUserDAO().updatePassword(userID, newPassWord);
            } else {
                throw new RuntimeException("Password is not right!");
            }
        }
    }

    /**
     * Copies the cached role-name set into an FArray. A null set gives an empty array, not null.
     */
    public FArray getAllSRoleNames(long userID) {
        Set srolenames = UserCache.getAllSRoleNames(userID);
        FArray fa = new FArray();
        if (srolenames != null) {
            Iterator sit = srolenames.iterator();
            while (sit.hasNext()) {
                fa.add(sit.next());
            }

        }
        return fa;
    }

    public List findAllUser(long userID) throws Exception {
        return FSConfig.getInstance().getControl().getUserDAO().findAllSortByUserName();
    }

    /**
     * Builds one JSON object per user from its non-editable fields. When the user has jobs, adds a
     * "depart" string of "department-post " pairs, for example "A-P B-P " for posts P in
     * departments A and B. A job is left out when its department show name or its post name is
     * null.
     */
    public JSONArray getAllUserInfo(long userID) throws Exception {
        JSONArray ja = new JSONArray();

        List users = findAllUser(userID);
        // Post names cached by post ID for the whole call, so a post shared by many users is
        // looked up once.
        Map posts = new HashMap(32);
        if (users != null) {
            for (int i = 0, size = users.size(); i < size; i++) {
                User user = (User) users.get(i);
                JSONObject jo = user.createUnEditInfoJSONConfig();
                Set js = UserControl.getInstance().getJobs(user.getId());
                if (js != null) {
                    String departs = "";
                    Iterator jit = js.iterator();
                    while (jit.hasNext()) {
                        RelationObject job = (RelationObject) jit.next();
                        String departName = DepartmentControl.getInstance().getDepartmentShowName(((Long) job.getValue(Department.class)).longValue());
                        if (departName != null) {
                            // On a cache hit the name is reused. On a miss PostControl is asked,
                            // and only non-null names are stored, so a post with no name is asked
                            // again for each job that uses it.
                            String postName = (String) posts.get(job.getValue(Post.class));
                            if (postName == null) {
                                postName = PostControl.getInstance().getPostName(((Long) job.getValue(Post.class)).longValue());
                                if (postName != null) {
                                    posts.put(job.getValue(Post.class), postName);
                                    departs = new StringBuffer().append(departs).append(departName).append("-").append(postName).append(" ").toString();
                                }
                            } else {
                                departs = new StringBuffer().append(departs).append(departName).append("-").append(postName).append(" ").toString();
                            }
                        }
                    }
                    // "depart" is added only when at least one job produced text.
                    if (StringUtils.isNotBlank(departs)) {
                        jo.put("depart", departs);
                    }
                }
                ja.put(jo);
            }
        }

        return ja;
    }

    /**
     * Groups users by department for a picker. Each department ID gets one object with a "users"
     * array of {id, text}. Users with no jobs go into one final group under a fixed label. A user
     * with jobs in several departments appears in each of those groups, and the root manager ID is
     * skipped. Group order follows HashMap iteration.
     */
    public JSONArray getAllUserInfo4D(long userID) throws Exception {
        JSONArray ja = new JSONArray();
        List users = findAllUser(userID);
        Map userDeparts = new HashMap(32);
        Set noDepartUsers = new HashSet();
        if (users != null) {
            for (int i = 0, size = users.size(); i < size; i++) {
                User user = (User) users.get(i);
                if (user.getId() != getSuperManagerID()) {
                    Set js = UserControl.getInstance().getJobs(user.getId());
                    boolean hasDepart = false;
                    if (js != null) {
                        Iterator jit = js.iterator();
                        while (jit.hasNext()) {
                            // Set only while jobs are iterated, so a null or empty job set leaves
                            // the user in noDepartUsers.
                            hasDepart = true;
                            RelationObject job = (RelationObject) jit.next();
                            Set userSet = (Set) userDeparts.get(job.getValue(Department.class));
                            if (userSet == null) {
                                userSet = new HashSet();
                                userDeparts.put(job.getValue(Department.class), userSet);
                            }
                            userSet.add(user);
                        }
                    }

                    if (!hasDepart) {
                        noDepartUsers.add(user);
                    }
                }
            }
        }
        Iterator dit = userDeparts.entrySet().iterator();
        while (dit.hasNext()) {
            JSONObject jo = new JSONObject();
            Map.Entry dentry = (Map.Entry) dit.next();
            jo.put("departmentname", DepartmentControl.getInstance().getDepartmentShowName(((Long) dentry.getKey()).longValue()));
            Set userSet = (Set) dentry.getValue();

            if (userSet != null) {
                JSONArray userArray = new JSONArray();
                jo.put("users", userArray);
                Iterator uit = userSet.iterator();
                while (uit.hasNext()) {
                    JSONObject uo = new JSONObject();
                    User user = (User) uit.next();
                    uo.put("id", user.getId());
                    uo.put("text", user.getUsername());
                    userArray.put(uo);
                }
            }
            ja.put(jo);
        }

        // The no-department group is added only when at least one such user exists, and it always
        // comes after the department groups.
        Iterator uit2 = noDepartUsers.iterator();
        if (uit2.hasNext()) {
            JSONObject jo = new JSONObject();
            jo.put("departmentname", "没有所属部门");
            JSONArray userArray = new JSONArray();
            jo.put("users", userArray);
            while (uit2.hasNext()) {
                JSONObject uo = new JSONObject();
                User user = (User) uit2.next();
                uo.put("id", user.getId());
                uo.put("text", user.getUsername());
                userArray.put(uo);
            }

            ja.put(jo);
        }

        return ja;
    }

    /**
     * Negative IDs, including the root manager's, give null rather than an empty set.
     */
    public Set getJobs(long userID) throws Exception {
        if (userID >= 0L) {
            return FSConfig.getInstance().getControl().getUserDAO().getJobSet(userID);
        } else {
            return null;
        }
    }

    /**
     * Both IDs must be non-negative; otherwise null is returned.
     */
    public Set getDepartPostUsers(long departID, long postID) throws Exception {
        if (departID >= 0L && postID >= 0L) {
            return FSConfig.getInstance().getControl().getUserDAO().getUserSet(departID, postID);
        } else {
            return null;
        }
    }

    public String getCacheDepart(long userID) throws Exception {
        if (userID < 0L) {
            return null;
        }
        // Returns the department show name of whichever job the set's iterator yields first, or
        // null for an empty set. With several jobs, the result depends on the set's order.
        Set js = UserControl.getInstance().getJobs(userID);
        Iterator jit = js.iterator();
        while (jit.hasNext()) {
            RelationObject job = (RelationObject) jit.next();
            String departName = DepartmentControl.getInstance().getDepartmentShowName(((Long) job.getValue(Department.class)).longValue());
            return departName;
        }

        return null;
    }

    /**
     * One {departments, jobTitle} object per job, using the two-argument getDepartmentShowName
     * with ",". Jobs with a null department or post name are dropped. An empty result is returned
     * as null, not as an empty FArray.
     */
    public FArray getUserDP(long userID) throws Exception {
        Set js = UserControl.getInstance().getJobs(userID);
        if (js != null) {
            Iterator jit = js.iterator();
            FArray fa = new FArray();
            while (jit.hasNext()) {
                JSONObject jo = new JSONObject();
                RelationObject job = (RelationObject) jit.next();
                String departName = DepartmentControl.getInstance().getDepartmentShowName(((Long) job.getValue(Department.class)).longValue(), ",");
                if (departName != null) {
                    String postName = PostControl.getInstance().getPostName(((Long) job.getValue(Post.class)).longValue());
                    if (postName != null) {
                        fa.add(jo.put("departments", departName).put("jobTitle", postName));
                    }
                }
            }

            return fa.length() > 0 ? fa : null;
        } else {
            return null;
        }
    }

    /**
     * Stores a department–post pair for the user. Returns the relation ID read from the job after
     * addJob, or -1 when the user ID is negative or the DAO rejects the pair. Department and post
     * IDs are not checked here. A cache failure afterwards drops the user's entry.
     */
    public long addDepartmentAndPost2User(long userID, long departID, long postID) throws Exception {
        if (userID < 0L) {
            return -1L;
        }
        RelationObject job = RelationObject.getInstance(new DAOBean[]{new Department(departID), new Post(postID)});
        if (FSConfig.getInstance().getControl().getUserDAO().addJob(userID, job)) {
            try {
                UserCache.cacheJob(userID, departID, postID);
            } catch (Exception e) {
                UserCache.removeCache(userID);
            }

            return job.getId();
        }
        return -1L;
    }

    public boolean removeDepartmentAndPost2User(long relationID) throws Exception {
        if (relationID < 0L) {
            return false;
        }
        // removeJob returns the owning user's ID, or a negative value when nothing was removed;
        // that ID drives the cache refresh.
        long userID = FSConfig.getInstance().getControl().getUserDAO().removeJob(relationID);
        if (userID >= 0L) {
            try {
                UserCache.refreshCacheJob(userID);
            } catch (Exception e) {
                UserCache.removeCache(userID);
            }

            return true;
        }

        return false;
    }

    public boolean updateDepartmentAndPost2User(long relationID, long departID, long postID) throws Exception {
        // All three IDs must be non-negative. A null relation from updateJob means nothing changed
        // and gives false; otherwise the user and department IDs are read from it for the cache
        // steps.
        if (relationID < 0L || departID < 0L || postID < 0L) {
            return false;
        }
        RelationObject ro = FSConfig.getInstance().getControl().getUserDAO().updateJob(relationID, departID, postID);
        if (ro != null) {
            long userID = ((Long) ro.getValue(User.class)).longValue();
            long old_departID = ((Long) ro.getValue(Department.class)).longValue();
            if (userID != departID) {
                try {
                    UserCache.refreshCacheJob(userID);
                } catch (Exception e) {
                    UserCache.removeCache(userID);
                }
                try {
                    UserCache.cacheJob(departID, old_departID, postID);
                } catch (Exception e) {
                    UserCache.removeCache(departID);
                }
            } else {
                try {
                    UserCache.refreshCacheJob(departID);
                } catch (Exception e) {
                    UserCache.removeCache(departID);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Negative IDs give null, as in getJobs.
     */
    public Set getSRoles(long userID) throws Exception {
        if (userID >= 0L) {
            return FSConfig.getInstance().getControl().getUserDAO().getSRoleSet(userID);
        } else {
            return null;
        }
    }

    public boolean addSRole(long userID, long sRoleID) throws Exception {
        if (userID < 0L) {
            return false;
        }

        // The role is loaded by ID first and passed as is to the DAO and then the cache. The cache
        // gains it only after the DAO add succeeds, and a cache failure drops the user's entry.
        SRole srole = SRoleControl.getInstance().getSRole(sRoleID);
        if (FSConfig.getInstance().getControl().getUserDAO().addSRole(userID, srole)) {
            try {
                UserCache.cacheSRole(userID, srole);
            } catch (Exception e) {
                UserCache.removeCache(userID);
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean removeSRole(long userID, long sRoleID) throws Exception {
        if (userID < 0L) {
            return false;
        }

        // Mirror of addSRole: the role leaves the cache only after the DAO removal succeeds.
        SRole srole = SRoleControl.getInstance().getSRole(sRoleID);
        if (FSConfig.getInstance().getControl().getUserDAO().removeSRole(userID, srole)) {
            try {
                UserCache.removeCacheSRole(userID, srole);
            } catch (Exception e) {
                UserCache.removeCache(userID);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * These privilege queries read only from UserCache, with no DAO call.
     */
    public Set getAllEntryPrivileges(long userID) {
        return UserCache.getAllEntryPrivileges(userID);
    }

    public Set getAllModulePrivileges(long userID) {
        return UserCache.getAllModulePrivileges(userID);
    }

    public boolean hasModulePrivilege(long userID, long moduleID) {
        return UserCache.containModulePrivilege(userID, moduleID);
    }

    public boolean hasProcessPrivilege(long userID, long processID) {
        return UserCache.containProcessPrivilege(userID, processID);
    }

    public boolean hasEntryPrivilege(long userID, int entryType, long entryID) {
        return UserCache.containEntryPrivilege(userID, entryType, entryID);
    }

    /**
     * Root manager favorites come from SystemManagerFavoriteAndADHOC. Other negative IDs give
     * null, and the rest come from the favorite DAO by user ID.
     */
    public List getFavoriteNodes(long userID) throws Exception {
        if (userID == getSuperManagerID()) {
            return SystemManagerFavoriteAndADHOC.getInstance().findSysFavoriteNodes();
        } else if (userID < 0) {
            return null;
        }
        return FSConfig.getInstance().getControl().getFavoriteNodeDAO().findByUserID(userID);
    }

    /**
     * Same split as getFavoriteNodes, for ad hoc report nodes.
     */
    public List getADHOCReportNodes(long userID) throws Exception {
        if (userID == getSuperManagerID()) {
            return SystemManagerFavoriteAndADHOC.getInstance().findSysADHOCReportNodes();
        } else if (userID < 0) {
            return null;
        }
        return FSConfig.getInstance().getControl().getADHOCReportDAO().findByUserID(userID);
    }

    /**
     * Merges favorites and ad hoc reports into one array. Favorites whose entry no longer resolves
     * are skipped. URL entries use their show config and other entries their full config, and each
     * favorite object carries its node id. Ad hoc items carry their config and icon but no id.
     */
    public JSONArray getFavoriteNodesInfo(long userID) throws Exception {
        JSONArray ja = new JSONArray();

        List favoriteNodes = getFavoriteNodes(userID);
        if (favoriteNodes != null) {
            for (int i = 0, size = favoriteNodes.size(); i < size; i++) {
                FavoriteNode fnode = (FavoriteNode) favoriteNodes.get(i);
                Entry entry = EntryControl.getInstance().getEntry(fnode.getType(), fnode.getEntryid());
                if (entry != null) {
                    JSONObject jo = new JSONObject();
                    JSONObject io = entry instanceof URLEntry ? entry.createShowJSONConfig() : entry.createJSONConfig();
                    jo.put("id", fnode.getId());
                    jo.put("entry", io);
                    ja.put(jo);
                }
            }
        }

        List adhocNodes = getADHOCReportNodes(userID);
        if (adhocNodes != null) {
            for (int i = 0, size = adhocNodes.size(); i < size; i++) {
                JSONObject ajo = new JSONObject();

                ADHOCReportNode adhocNode = (ADHOCReportNode) adhocNodes.get(i);
                JSONObject aio = adhocNode.createJSONConfig();

                JSONObject ajoi = new JSONObject();
                ajoi.put("entry", aio).put("icon", adhocNode.getICON());

                ja.put(ajoi);
            }
        }

        return ja;
    }

    /**
     * Root manager favorites are saved through SystemManagerFavoriteAndADHOC without the entryID
     * check. Other users need non-negative user and entry IDs, and the node gets ID -1 so the DAO
     * saves it as new. The assigned ID is returned, or -1 when an input is negative.
     */
    public long addFavoriteNode(long userID, int type, long entryID) throws Exception {
        if (userID == getSuperManagerID()) {
            FavoriteNode favoriteNode = new FavoriteNode(userID, type, entryID);
            SystemManagerFavoriteAndADHOC.getInstance().saveFavoriteNode(favoriteNode);

            return favoriteNode.getId();
        }
        if (userID >= 0L && entryID >= 0L) {
            FavoriteNode favoriteNode = new FavoriteNode(userID, type, entryID);
            favoriteNode.setId(-1);
            FSConfig.getInstance().getControl().getFavoriteNodeDAO().save(favoriteNode);

            return favoriteNode.getId();
        } else {
            return -1;
        }
    }

    /**
     * The root manager deletes by node ID alone. Any other user may delete a node only when it is
     * listed under their own ID.
     */
    public boolean deleteFavoriteNode(long userID, long favoriteNodeID) throws Exception {
        if (userID == getSuperManagerID()) {
            return SystemManagerFavoriteAndADHOC.getInstance().deleteFavoriteNodeById(favoriteNodeID);
        }

        if (!ownsFavoriteNode(userID, favoriteNodeID)) {
            return false;
        }

        return FSConfig.getInstance().getControl().getFavoriteNodeDAO().deleteByID(favoriteNodeID);
    }

    /**
     * Linear scan of the user's favorites for the node ID. Negative user IDs own nothing.
     */
    private boolean ownsFavoriteNode(long userID, long favoriteNodeID) throws Exception {
        if (userID < 0L) {
            return false;
        }
        List nodes = FSConfig.getInstance().getControl().getFavoriteNodeDAO().findByUserID(userID);
        if (nodes != null) {
            for (int i = 0, size = nodes.size(); i < size; i++) {
                if (((FavoriteNode) nodes.get(i)).getId() == favoriteNodeID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh User on each call from the root manager ID and the name and password held by
     * PrivilegeManager. The DAO is not involved.
     */
    private User getSysManagerUser() {
        User user = new User(getSuperManagerID());
        user.setUsername(PrivilegeManager.getInstance().getRootManagerName());
        user.setPassword(PrivilegeManager.getInstance().getRootManagerPassword());
        return user;
    }
}

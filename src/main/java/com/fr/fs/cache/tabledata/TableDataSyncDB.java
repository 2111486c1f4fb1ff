/*
 * Keeps an in-memory cache of users, departments, posts, two kinds of roles (SRole and JRole),
 * their entry, module and process privileges, favorites, tasks and ad hoc report nodes, all loaded
 * through TableDataDAOControl. Users, departments and posts come from a configured data source and
 * are only read here; the other maps come from embedded table data. Most changes edit a map and
 * then rewrite the whole table by passing that map's entry iterator to a TableDataDAOControl write
 * method. The singleton starts with empty maps, so reInit must run before the finders return
 * anything, and it loads users first because department and post ids and the name-based links
 * depend on them.
 */
package com.fr.fs.cache.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.dao.ClassArrayKey;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.DAOException;
import com.fr.data.dao.RelationObject;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.JRoleEntryPrivilege;
import com.fr.fs.base.entity.Module;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.SRoleEntryPrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.FSConstants;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.script.Primitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableDataSyncDB {

    /**
     * Lazily created by getInstance and dropped by release. Construction loads nothing; only
     * reInit fills the maps.
     */
    private static TableDataSyncDB instance;

    /**
     * Users keyed by a Long that is the source row index, mapping to TableDataUser.
     * tdUser_NameListMap holds the same objects keyed by user name; initUser fills both together
     * and skips any repeated user name.
     */
    private Map tdUser_idListMap = new Hashtable();
    private Map tdUser_NameListMap = new Hashtable();

    // id从0开始

    private Map id_dpMap = new Hashtable();
    /**
     * id_dpMap maps a department name to its cached Department, and id_postMap maps a post name to
     * a Long post id. Both get an "all" entry with id 0 and then ids in first-seen order, so each
     * id equals the map size when it was added.
     */
    private Map id_postMap = new Hashtable();

    /**
     * SRole objects keyed by Long id and by role name. Both maps must hold the same instance per
     * role; addSRole, removeSRole and updateSRoleName edit the two maps together.
     */
    private Map srole_idListMap = new Hashtable();
    private Map srole_nameListMap = new Hashtable();

    /**
     * Links between an SRole and a user, keyed by the link's own Long id. Each TableDataSRole_User
     * stores the role id and the user name, not the user id.
     */
    private Map sroleUser_idMap = new Hashtable();

    /**
     * Privilege rows for SRoles keyed by privilege id. Each value is a RoleEntryPrivilege holding
     * role id, type and entry id; the module and process maps below use the same shape with type
     * -1 for rows added at run time.
     */
    private Map sroleprivilege_idMap = new Hashtable();

    private Map sroleModule_idMap = new Hashtable();

    private Map sroleProcess_idMap = new Hashtable();

    // JRole
    private Map jrole_idListMap = new Hashtable();

    /**
     * Privilege rows for JRoles, with the same layout as the SRole privilege maps. jrole_idListMap
     * above holds TableDataJRole records, which name their department and post rather than storing
     * their ids.
     */
    private Map jroleprivilege_idMap = new Hashtable();

    private Map jroleModule_idMap = new Hashtable();

    private Map jroleProcess_idMap = new Hashtable();

    // favorite

    private Map tdFavorite_idMap = new Hashtable();

    // TaskInfoUser

    private Map tdTask_idMap = new Hashtable();

    // ADHOC Report Path Node

    private Map tdADHOCReport_idMap = new Hashtable();

    /**
     * No locking, so the instance is shared only after the first call. It starts empty until
     * reInit runs.
     */
    public static TableDataSyncDB getInstance() {
        if (instance == null)
            instance = new TableDataSyncDB();
        return instance;
    }

    /**
     * The whole rebuild holds the lock on tdUser_idListMap. Each map is cleared before its loader
     * runs. initFavorite, initADHOCReport and initTask load only into an empty map, so without the
     * clear they would keep stale rows. Users go first because initUser sets up the department and
     * post maps that JRole lookups resolve names against.
     */
    public void reInit() throws Exception {
        synchronized (tdUser_idListMap) {
            tdUser_idListMap.clear();
            tdUser_NameListMap.clear();
            id_dpMap.clear();
            id_postMap.clear();
            initUser();

            srole_idListMap.clear();
            srole_nameListMap.clear();
            sroleUser_idMap.clear();
            sroleprivilege_idMap.clear();
            sroleModule_idMap.clear();
            sroleProcess_idMap.clear();
            initSRole();

            jrole_idListMap.clear();
            jroleprivilege_idMap.clear();
            jroleModule_idMap.clear();
            jroleProcess_idMap.clear();
            initJRole();

            tdFavorite_idMap.clear();
            initFavorite();

            tdADHOCReport_idMap.clear();
            initADHOCReport();

            tdTask_idMap.clear();
            initTask();

        }
    }

    /**
     * Reads ad hoc report rows: column 0 is the id (parsed from its text), 1 the user name, 2 the
     * path, 3 the report name and 5 an optional description. Column 4 is not read. The load is
     * skipped when the map already has entries.
     */
    private void initADHOCReport() {
        synchronized (tdADHOCReport_idMap) {
            if (tdADHOCReport_idMap.size() == 0) {
                EmbeddedTableData td = TableDataDAOControl.getInstance().getADHOCReportTabledata();
                int rc = td.getRowCount();
                for (int i = 0; i < rc; i++) {
                    Long id = new Long((String) (td.getValueAt(i, 0).toString()));
                    TableDataADHOCReportNode tdadhocreport = new TableDataADHOCReportNode(id
                            .longValue());
                    tdadhocreport.setUserName(td.getValueAt(i, 1).toString());
                    tdadhocreport.setPath(td.getValueAt(i, 2).toString());
                    tdadhocreport.setReportName(td.getValueAt(i, 3).toString());
                    Object tmpdes = td.getValueAt(i, 5);
                    // A missing description may come as Primitive.NULL or as Java null. Either
                    // leaves the description unset instead of storing text from toString.
                    if (tmpdes != Primitive.NULL && tmpdes != null) {
                        tdadhocreport.setDescription(tmpdes.toString());
                    }
                    tdADHOCReport_idMap.put(id, tdadhocreport);
                }
            }
        }
    }

    /**
     * Favorite rows are read as id, user name, type and entry id. The type cell is cast to
     * Integer, so a table that holds it in another form fails with ClassCastException.
     */
    private void initFavorite() {
        synchronized (tdFavorite_idMap) {
            if (tdFavorite_idMap.size() == 0) {
                EmbeddedTableData td = TableDataDAOControl.getInstance().getFavoriteNodeTableData();
                int rc = td.getRowCount();
                for (int i = 0; i < rc; i++) {
                    Long id = new Long((String) (td.getValueAt(i, 0).toString()));
                    TableDataFavoriteNode tdfavorite = new TableDataFavoriteNode(id.longValue());
                    tdfavorite.setUserName(td.getValueAt(i, 1).toString());
                    tdfavorite.setType(((Integer) td.getValueAt(i, 2)).intValue());
                    tdfavorite.setEntryid(Long.parseLong(td.getValueAt(i, 3).toString()));
                    tdFavorite_idMap.put(id, tdfavorite);
                }
            }
        }
    }

    /**
     * Task rows are read as id, user name and task info id. The third cell is cast straight to
     * Long, unlike the id, which is parsed from its text.
     */
    private void initTask() {
        synchronized (tdTask_idMap) {
            if (tdTask_idMap.size() == 0) {
                EmbeddedTableData td = TableDataDAOControl.getInstance().getTaskTabledata();
                int rc = td.getRowCount();
                for (int i = 0; i < rc; i++) {
                    Long id = new Long((String) (td.getValueAt(i, 0).toString()));
                    TableDataTask tdTask = new TableDataTask();
                    tdTask.setId(id);
                    tdTask.setUserName(td.getValueAt(i, 1).toString());
                    tdTask.setTaskInfoId((Long) td.getValueAt(i, 2));
                    tdTask_idMap.put(id, tdTask);
                }
            }
        }
    }

    /**
     * Builds the user, department and post maps from the data source chosen in
     * TableDataDAOControl, using the column indexes it reports. The "all" department and post are
     * added even when no source is configured. On a cleared cache the "all" department gets id 0
     * with pid -2, and the "all" post gets id 0.
     */
    private void initUser() throws Exception {

        synchronized (tdUser_idListMap) {

            Department defaultDepartment = new Department(id_dpMap.size());

            defaultDepartment.setDescription("");
            defaultDepartment.setPid(-2);
            defaultDepartment.setName(FSConstants.JROLE.DEPARTMENT_ALL_NAME);

            id_dpMap.put(FSConstants.JROLE.DEPARTMENT_ALL_NAME, defaultDepartment);

            id_postMap.put(FSConstants.JROLE.POST_ALL_NAME, new Long(id_postMap.size()));

            if (tdUser_idListMap.size() == 0) {
                // Without a configured source, only the two "all" entries exist and the user maps
                // stay empty.
                if (TableDataDAOControl.getInstance().hasSetTableDataSync()) {
                    TableData notTransFormersource = DatasourceManager.getInstance()
                            .getTableData(TableDataDAOControl.getInstance().getDsName());
                    int userNameIndex = TableDataDAOControl.getInstance().getUserNameIndex();
                    int passwordIndex = TableDataDAOControl.getInstance().getPasswordIndex();
                    int departmentIndex = TableDataDAOControl.getInstance().getDepartmentIndex();
                    int postIndex = TableDataDAOControl.getInstance().getPostIndex();
                    int nameIndex = TableDataDAOControl.getInstance().getNameIndex();
                    // A negative name index means the source has no display-name column, so user
                    // names alone are kept.
                    boolean hasName = nameIndex > -1;
                    DataModel tableData = notTransFormersource.createDataModel(null);
                    int rc = tableData.getRowCount();
                    // The user id is the row index, so ids follow source order. Example: rows
                    // (alice, Sales, Clerk), (bob, HR, Clerk), (alice, IT, Lead) give alice id 0
                    // and bob id 1. The third row is skipped as a repeated name, but it still adds
                    // department IT and post Lead.
                    for (int i = 0; i < rc; i++) {
                        String department = tableData.getValueAt(i, departmentIndex).toString(), post = tableData
                                .getValueAt(i, postIndex).toString();
                        TableDataUser user = new TableDataUser(i,//
                                tableData.getValueAt(i, userNameIndex).toString(),//
                                tableData.getValueAt(i, passwordIndex).toString(),//
                                department,//
                                post);
                        if (hasName) {
                            Object nameObj = tableData.getValueAt(i, nameIndex);
                            // A null name cell becomes an empty string, not null.
                            user.setName(nameObj != null ? nameObj.toString() : "");
                        }
                        // New departments get the next id with pid -1. Continuing the example:
                        // "all" is 0, Sales 1, HR 2, IT 3.
                        if (!id_dpMap.containsKey(department)) {
                            Department tdDepartment = new Department(id_dpMap.size());
                            tdDepartment.setDescription("");
                            tdDepartment.setPid(-1);
                            tdDepartment.setName(department);
                            id_dpMap.put(department, tdDepartment);
                        }
                        if (!id_postMap.containsKey(post)) {
                            id_postMap.put(post, new Long(id_postMap.size()));
                        }

                        // The first row wins for a repeated user name, so the id map can have
                        // gaps, such as ids 0, 1 and 3.
                        if (!tdUser_NameListMap.containsKey(user.getUserName())) {
                            tdUser_NameListMap.put(user.getUserName(), user);
                            tdUser_idListMap.put(new Long(i), user);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads SRoles, then their user links, then their entry, module and process privileges. Unlike
     * the other loaders it does not check for an empty map, so it depends on reInit clearing the
     * maps first.
     */
    private void initSRole() {

        synchronized (srole_idListMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance().getSRoleTableData();
            int rc = td.getRowCount();
            for (int i = 0; i < rc; i++) {
                // Role id in column 0, name in 1 and an optional description in 2; Primitive.NULL
                // and null both leave the description unset.
                Long id = new Long((String) (td.getValueAt(i, 0).toString()));
                SRole tdsrole = new SRole(id.longValue());
                tdsrole.setRolename(td.getValueAt(i, 1).toString());
                Object tmpdes = td.getValueAt(i, 2);
                if (tmpdes != Primitive.NULL && tmpdes != null) {
                    tdsrole.setDescription(tmpdes.toString());
                }
                srole_idListMap.put(id, tdsrole);
                // The name map holds the same SRole object as the id map. Renaming, as
                // updateSRoleName does, moves the role from the old name key to the new one.
                srole_nameListMap.put(tdsrole.getRolename(), tdsrole);
            }
        }
        synchronized (sroleUser_idMap) {
            // Link rows are read as link id, role id and user name. Both ids are parsed from the
            // cells' text.
            EmbeddedTableData td = TableDataDAOControl.getInstance().getSRole_UserTableData();
            int rc = td.getRowCount();
            for (int i = 0; i < rc; i++) {
                Long id = new Long((String) (td.getValueAt(i, 0).toString()));
                Long sroleid = new Long((String) (td.getValueAt(i, 1).toString()));
                String userName = td.getValueAt(i, 2).toString();
                TableDataSRole_User sroleUser = new TableDataSRole_User(id, sroleid, userName);
                sroleUser_idMap.put(id, sroleUser);
            }
        }
        // Each privilege map is filled under its own lock by the shared row reader
        // initRole_privilege.
        synchronized (sroleprivilege_idMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance()
                    .getSRolePrivilegeTableData();
            initRole_privilege(td, sroleprivilege_idMap, true);
        }
        synchronized (sroleModule_idMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance().getSRole_ModuleTableData();
            initRole_privilege(td, sroleModule_idMap, true);
        }
        synchronized (sroleProcess_idMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance().getSRole_ProcessTableData();
            initRole_privilege(td, sroleProcess_idMap, true);
        }
    }

    /**
     * Loads JRole records, then their entry, module and process privilege rows. As with initSRole,
     * there is no empty-map check, so it relies on the clears in reInit.
     */
    private void initJRole() {

        synchronized (jrole_idListMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance().getJRoleTableData();
            int rc = td.getRowCount();
            for (int i = 0; i < rc; i++) {
                // Column 0 is cast to String before parsing, so this table must hold the id as
                // text; the other loaders call toString instead.
                Long id = new Long((String) (td.getValueAt(i, 0)));
                TableDataJRole tdjrole = new TableDataJRole(id);
                // Department and post are kept as names; getJRoleByTdJRole turns them into ids
                // through id_dpMap and id_postMap when a JRole is built.
                tdjrole.setDpName(td.getValueAt(i, 1).toString());
                tdjrole.setPostName(td.getValueAt(i, 2).toString());
                Object tmpdes = td.getValueAt(i, 3);
                if (tmpdes != Primitive.NULL && tmpdes != null) {
                    tdjrole.setDescription(tmpdes.toString());
                }
                jrole_idListMap.put(id, tdjrole);
            }
        }
        synchronized (jroleprivilege_idMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance()
                    .getJRolePrivilegeTableData();
            initRole_privilege(td, jroleprivilege_idMap, true);
        }
        synchronized (jroleModule_idMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance().getJRole_ModuleTableData();
            initRole_privilege(td, jroleModule_idMap, true);
        }
        synchronized (jroleProcess_idMap) {
            EmbeddedTableData td = TableDataDAOControl.getInstance().getJRole_ProcessTableData();
            initRole_privilege(td, jroleProcess_idMap, true);
        }
    }

    /**
     * Reads privilege rows as id, role id, type and entry id into tmpMap, keyed by the row id. The
     * type cell must be an Integer. The flag picks SRoleEntryPrivilege when true and
     * JRoleEntryPrivilege when false.
     */
    private void initRole_privilege(EmbeddedTableData td, Map tmpMap, boolean isSRole) {
        int rc = td.getRowCount();

        for (int i = 0; i < rc; i++) {
            Long id = new Long(td.getValueAt(i, 0).toString());
            long roleid = Long.parseLong(td.getValueAt(i, 1).toString());
            int type = ((Integer) td.getValueAt(i, 2)).intValue();
            long entryid = Long.parseLong(td.getValueAt(i, 3).toString());
            RoleEntryPrivilege prv = isSRole ? (RoleEntryPrivilege) new SRoleEntryPrivilege(id
                    .longValue()) : (RoleEntryPrivilege) new JRoleEntryPrivilege(id.longValue());
            prv.setRoleId(roleid);
            prv.setType(type);
            prv.setEntryid(entryid);
            tmpMap.put(id, prv);
        }
    }

    /**
     * After this, the next getInstance makes a new instance whose maps stay empty until reInit
     * runs on it.
     */
    public static void release() {
        instance = null;
    }

    // SRole
    public SRole findSRoleBySRoleName(String roleName) throws CloneNotSupportedException {
        // Returns a clone so callers cannot change the cached role, or null when no role has that
        // name.
        SRole role = (SRole) srole_nameListMap.get(roleName);
        return (role == null) ? role : (SRole) role.clone();
    }

    public SRole findSRoleBySRoleID(long roleId) throws CloneNotSupportedException {
        // Same as the name lookup but keyed by id, again returning a clone or null.
        SRole role = (SRole) srole_idListMap.get(new Long(roleId));
        return (role == null) ? role : (SRole) role.clone();
    }

    /**
     * Scans every link for the user name and collects the matching cached roles. getSetFromList
     * then clones each one and wraps it in a RelationObject keyed by the role id, with the SRole
     * class as key and the side flag false.
     */
    public Set findSRoleByUserName(String username) throws CloneNotSupportedException {
        Iterator it = sroleUser_idMap.entrySet().iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataSRole_User sroleuser = (TableDataSRole_User) entry.getValue();
            if (sroleuser.getUserName().equals(username)) {
                long getsRoleId = sroleuser.getsRoleId();
                list.add(srole_idListMap.get(new Long(getsRoleId)));
            }
        }
        // The SRole class is resolved on first use and kept in a static field for later calls.
        return getSetFromList(list, ClassArrayKey.getInstance(new Class[] { sRoleClass == null ? sRoleClass = loadClass("com.fr.fs.base.entity.SRole")
                : sRoleClass }), false);
    }

    /**
     * Returns the User built by TableDataUser, or null when no user has that id.
     */
    public User findUserByUserId(long userId) {
        TableDataUser u = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        if (u != null) {
            return u.getUser();
        }
        return null;
    }

    /**
     * Collects the User of every cached user in the id map's iteration order, which Hashtable does
     * not tie to id order.
     */
    public List findAllUser() {
        Iterator it = tdUser_idListMap.entrySet().iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            list.add(((TableDataUser) entry.getValue()).getUser());
        }
        return list;

    }

    public User findUserByUserName(String userName) {
        // Needed because Hashtable.get throws NullPointerException for a null key.
        if (userName == null) {
            return null;
        }
        TableDataUser u = (TableDataUser) tdUser_NameListMap.get(userName);
        if (u != null) {
            return u.getUser();
        }
        return null;
    }

    /**
     * Expects a cached user id whose post name has an id in id_postMap. Returns a new Post built
     * from that id and name.
     */
    public Post findPostByUserId(long userId) {
        TableDataUser u = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        String postName = u.getPostValue();
        Post post = new Post(((Long) id_postMap.get(postName)).longValue());
        post.setPostname(postName);
        return post;
    }

    /**
     * Expects a cached user id. Returns a clone of the cached Department, so the parent id and
     * description match the cached entry.
     */
    public Department findDepartmentByUserId(long userId) throws CloneNotSupportedException {
        TableDataUser u = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        String depName = u.getDepartmentValue();
        return (Department) ((Department) id_dpMap.get(depName)).clone();
    }

    /**
     * Reverse lookup by linear scan over the departments. It works because initUser gives each
     * department a distinct id. Returns null when no department has the id.
     */
    public String findDpNameById(long id) {
        Iterator it = id_dpMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Department dp = (Department) entry.getValue();
            if (dp.getId() == id) {
                return dp.getName();
            }
        }
        return null;
    }

    /**
     * Reverse lookup over post name to id entries. For example, id 0 gives back the "all" post
     * name. Returns null when no post has the id.
     */
    public String findPostNameById(long id) {
        Iterator it = id_postMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            long id_tmp = ((Long) entry.getValue()).longValue();
            if (id_tmp == id) {
                return entry.getKey().toString();
            }
        }
        return null;
    }

    /**
     * Returns the Long ids of users whose department and post names both match. It scans the name
     * map, so rows skipped as repeated names never appear. dpName and postName must be non-null.
     */
    public Set findUserSetByDpAndpost(String dpName, String postName)
            throws CloneNotSupportedException {
        Iterator it = tdUser_NameListMap.entrySet().iterator();
        Set set = new HashSet();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataUser u = (TableDataUser) entry.getValue();
            if (dpName.equals(u.getDepartmentValue()) && postName.equals(u.getPostValue())) {
                set.add(new Long(u.getUser().getId()));
            }
        }
        return set;
    }

    /**
     * Adds a link between the user name and the role id as given; the role is not looked up.
     * Returns false only for a null role.
     */
    public boolean addSRole(String userName, SRole sRole) {
        if (sRole == null) {
            return false;
        }
        addSRoleToMap(userName, sRole);
        return true;
    }

    /**
     * Role names must be unique: a name already cached returns false and nothing changes.
     * Otherwise the role gets the lowest free id, goes into both maps, and the whole SRole table
     * is rewritten.
     */
    public boolean addSRole(SRole sRole) {
        if (srole_nameListMap.containsKey(sRole.getRolename())) {
            return false;
        }
        sRole.setId(generateID(srole_idListMap));
        srole_nameListMap.put(sRole.getRolename(), sRole);
        srole_idListMap.put(new Long(sRole.getId()), sRole);
        TableDataDAOControl.getInstance().writeSRoleTableData(srole_idListMap.entrySet().iterator());
        return true;
    }

    /**
     * Returns the smallest positive Long not used as a key, trying 1, 2, 3 and so on. Example:
     * keys {1, 2, 4} give 3, and an empty map gives 1. Ids freed by removals are reused.
     */
    private long generateID(Map map2consider) {
        long cnt = 1;
        while (map2consider.get(new Long(cnt)) != null) {
            cnt++;
        }
        return cnt;
    }

    /**
     * The new link takes the lowest free link id, and the whole link table is then rewritten.
     */
    private void addSRoleToMap(String userName, SRole sRole) {
        long cnt = generateID(sroleUser_idMap);
        TableDataSRole_User sroleUser = new TableDataSRole_User(cnt, sRole.getId(), userName);
        sroleUser_idMap.put(new Long(cnt), sroleUser);
        TableDataDAOControl.getInstance().writeSRole_UserTableData(sroleUser_idMap.entrySet().iterator());
    }

    /**
     * Removes only the first link that matches both user name and role id. The break also stops
     * the scan right after the removal, so the fail-fast Hashtable iterator is never advanced
     * after the map has changed. The table is written and true is returned whether or not a link
     * matched.
     */
    public boolean removeSRole(String userName, SRole sRole) {
        Iterator it = sroleUser_idMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataSRole_User sroleUser = (TableDataSRole_User) entry.getValue();
            if (userName.equals(sroleUser.getUserName())
                    && sRole.getId() == sroleUser.getsRoleId()) {
                sroleUser_idMap.remove(entry.getKey());
                break;
            }
        }
        TableDataDAOControl.getInstance().writeSRole_UserTableData(sroleUser_idMap.entrySet().iterator());
        return true;
    }

    /**
     * Drops the role from both role maps and drops every link to it, then saves the role and link
     * tables. The name key comes from the passed object, so it must carry the cached name.
     */
    public boolean removeSRole(SRole sRole) {
        srole_nameListMap.remove(sRole.getRolename());
        srole_idListMap.remove(new Long(sRole.getId()));
        removeUsersFromSRole(sRole);
        saveSRole();
        return true;
    }

    /**
     * Keys are gathered first and removed after the scan, since removing during iteration would
     * break the Hashtable iterator. Nothing is written here; callers persist the change.
     */
    private void removeUsersFromSRole(SRole sRole) {
        Iterator it = sroleUser_idMap.entrySet().iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataSRole_User sroleUser = (TableDataSRole_User) entry.getValue();
            if (sRole.getId() == sroleUser.getsRoleId()) {
                list.add(entry.getKey());
            }
        }
        Iterator iit = list.iterator();
        while (iit.hasNext()) {
            sroleUser_idMap.remove(iit.next());
        }
    }

    /**
     * Rewrites both the SRole table and the SRole-user link table from the current maps.
     */
    private void saveSRole() {
        TableDataDAOControl.getInstance().writeSRoleTableData(srole_idListMap.entrySet().iterator());
        TableDataDAOControl.getInstance().writeSRole_UserTableData(sroleUser_idMap.entrySet().iterator());
    }

    /**
     * Clones each bean and wraps it alone in a RelationObject keyed by its id, with the given
     * class key and side flag. Every element must be a non-null DAOBean.
     */
    private Set getSetFromList(List l, ClassArrayKey pk, boolean isLeftSide)
            throws CloneNotSupportedException {
        Iterator it = l.iterator();
        Set set = new HashSet();
        while (it.hasNext()) {
            DAOBean[] beans = new DAOBean[1];
            beans[0] = (DAOBean) ((DAOBean) it.next()).clone();
            set.add(RelationObject.getInstance(beans[0].getId(), pk, beans, isLeftSide));
        }
        return set;
    }

    /**
     * Fails with false when the id is unknown or another role already has the new name. Renaming
     * to the role's current name also returns false, because the name lookup finds the role
     * itself.
     */
    public boolean updateSRoleName(long sroleID, String name) throws CloneNotSupportedException {
        SRole role = (SRole) srole_idListMap.get(new Long(sroleID));
        if (role == null) {
            return false;
        } else {
            SRole role0 = findSRoleBySRoleName(name);
            if (role0 != null) {
                return false;
            } else {
                // This changes the cached role in place, so the id map sees the new name at once.
                // srole_nameListMap drops the old name key and gains an entry for the new name.
                role0 = role;
                srole_nameListMap.remove(role0.getRolename());
                role0.setRolename(name);
                srole_nameListMap.put(name, role0);
                TableDataDAOControl.getInstance().writeSRoleTableData(srole_idListMap.entrySet().iterator());
                return true;
            }
        }
    }

    /**
     * Returns clones of all cached SRoles, so edits to the list leave the cache unchanged.
     */
    public List findAllSRole() throws CloneNotSupportedException {
        Iterator it = srole_idListMap.entrySet().iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            SRole role = (SRole) entry.getValue();
            list.add(role.clone());
        }
        return list;
    }

    /**
     * Finds the role's linked user names and turns each into its User. With the flag true,
     * getSetFromList clones the users and marks them left side. With it false, the cached users
     * are wrapped without cloning. Every linked name must belong to a cached user.
     */
    public Set findUserSetBySRoleId(long sroleID, boolean isSRole2User)
            throws CloneNotSupportedException {
        Iterator it = getUserNameListBySRoleId(sroleID).iterator();

        if (isSRole2User) {
            List list = new ArrayList();
            while (it.hasNext()) {
                list.add(findUserByUserName(it.next().toString()));
            }
            return getSetFromList(list,
                    ClassArrayKey.getInstance(new Class[] { userClass == null ? userClass = loadClass("com.fr.fs.base.entity.User")
                            : userClass }), isSRole2User);
        } else {
            Set set = new HashSet();
            while (it.hasNext()) {
                User user = findUserByUserName(it.next().toString());
                // The array is typed as User[], which is enough here because only User beans are
                // stored in it.
                DAOBean[] beans = new User[1];
                beans[0] = user;
                set.add(RelationObject.getInstance(user.getId(),
                        ClassArrayKey.getInstance(new Class[] { userClass == null ? userClass = loadClass("com.fr.fs.base.entity.User")
                                : userClass }), beans, isSRole2User));
            }
            return set;
        }

    }

    /**
     * Collects the user names linked to the role id. A name appears once for each link it has.
     */
    private List getUserNameListBySRoleId(long sroleID) {
        Iterator it = sroleUser_idMap.entrySet().iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataSRole_User sroleUser = (TableDataSRole_User) entry.getValue();
            if (sroleID == sroleUser.getsRoleId()) {
                list.add(sroleUser.getUserName());
            }
        }
        return list;
    }

    /**
     * Skips users whose id is not cached and users already linked by name. userNames is read once
     * before the loop, but the Set input does not repeat users. generateID runs after each put, so
     * new links get distinct ids, such as 3 and then 5 if 4 is taken.
     */
    public void addUsersToSRole(SRole sRole, Set users) {
        Iterator it = users.iterator();
        List userNames = getUserNameListBySRoleId(sRole.getId());
        while (it.hasNext()) {
            User u = (User) it.next();
            TableDataUser tu = (TableDataUser) tdUser_idListMap.get(new Long(u.getId()));
            if (tu != null) {
                if (!userNames.contains(tu.getUserName())) {
                    long cnt = generateID(sroleUser_idMap);
                    TableDataSRole_User tdsu = new TableDataSRole_User(cnt, sRole.getId(), tu
                            .getUserName());
                    sroleUser_idMap.put(new Long(tdsu.getId()), tdsu);
                }
            }
        }
        // One write stores all links added in this call.
        TableDataDAOControl.getInstance().writeSRole_UserTableData(sroleUser_idMap.entrySet().iterator());
    }

    /**
     * Links are matched by user name and by the given SRole, so these users lose only their links
     * to that role.
     */
    public void removeUsersFromSRole(SRole sroleID, Set users) {
        // First turns the given users' ids into user names, ignoring ids that are not cached.
        Iterator it = users.iterator();
        List list = new ArrayList();
        List removeList = new ArrayList();
        while (it.hasNext()) {
            User u = (User) it.next();
            TableDataUser tu = (TableDataUser) tdUser_idListMap.get(new Long(u.getId()));
            if (tu != null) {
                list.add(tu.getUserName());
            }
        }
        // Collects matching link keys first, then removes them, so the Hashtable is not changed
        // while it is being iterated.
        Iterator eit = sroleUser_idMap.entrySet().iterator();
        while (eit.hasNext()) {
            Map.Entry entry = (Map.Entry) eit.next();
            TableDataSRole_User tempRole = (TableDataSRole_User) entry.getValue();
            if (list.contains(tempRole.getUserName())
                    && sroleID.getId() == tempRole.getsRoleId()) {
                removeList.add(entry.getKey());
            }
        }
        Iterator rit = removeList.iterator();
        while (rit.hasNext()) {
            sroleUser_idMap.remove(rit.next());
        }
        TableDataDAOControl.getInstance().writeSRole_UserTableData(sroleUser_idMap.entrySet().iterator());
    }

    /**
     * Replaces the role's links with exactly the given users. The private removal does not write,
     * so the write in addUsersToSRole stores both steps.
     */
    public void updateUsersFromSRole(SRole sRole, Set users) {
        removeUsersFromSRole(sRole);
        addUsersToSRole(sRole, users);
    }

    /**
     * Builds a new Post from the id and its name, or returns null when no post has that id.
     */
    public Post findPostById(long postId) {
        String postName = findPostNameById(postId);
        Post post = null;
        if (postName != null) {
            post = new Post(postId);
            post.setPostname(postName);
        }
        return post;
    }

    /**
     * Includes the "all" post with id 0, since it sits in id_postMap like any other post.
     */
    public List findAllPost() {
        List list = new ArrayList();
        Iterator it = id_postMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Post post = new Post(((Long) entry.getValue()).longValue());
            post.setPostname(entry.getKey().toString());
            list.add(post);
        }
        return list;

    }

    /**
     * Direct name lookup in id_postMap; null when the name is unknown.
     */
    public Post findPostByPostName(String name) {
        Post post = null;
        Long l = (Long) id_postMap.get(name);
        if (l != null) {
            post = new Post(l.longValue());
            post.setPostname(name);
        }
        return post;
    }

    /**
     * Builds a new Department with parent id -1 and no description. This differs from
     * findDepartmentByDpName, which returns a clone of the cached entry, and for the "all"
     * department that entry has parent -2.
     */
    public Department findDepartmentByID(long id) {
        String dpName = findDpNameById(id);
        Department dp = null;
        if (dpName != null) {
            dp = new Department(id);
            dp.setName(dpName);
            dp.setPid(-1);
        }
        return dp;
    }

    /**
     * Returns clones of every cached department, including the "all" department.
     */
    public List findAllDepartment() throws CloneNotSupportedException {
        List list = new ArrayList();
        Iterator it = id_dpMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            list.add((Department) ((Department) entry.getValue()).clone());
        }
        return list;
    }

    /**
     * Returns a clone of the cached department, or null for an unknown name.
     */
    public Department findDepartmentByDpName(String dpName) throws CloneNotSupportedException {
        Department dp = (Department) id_dpMap.get(dpName);
        if (dp == null) {
            return null;
        }
        return (Department) dp.clone();
    }

    /**
     * For the department with this id, pairs each user in it with the Post named by that user.
     * Each pair goes into a RelationObject keyed by the user id, with the Post and User classes as
     * the key and the given side flag. An unknown department id gives an empty iterator.
     */
    public Iterator findUserAndPostIterator(long dpId,
    boolean isDepartment2User) {
        String dpName = findDpNameById(dpId);
        Set set = new HashSet();
        if (dpName != null) {
            Iterator it = tdUser_idListMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                TableDataUser tdu = (TableDataUser) entry.getValue();
                if (dpName.equals(tdu.getDepartmentValue())) {
                    Post post = findPostByPostName(tdu.getPostValue());
                    User user = tdu.getUser();
                    // Users whose post name has no id are left out of the result.
                    if (post != null && user != null) {
                        DAOBean[] beans = new DAOBean[2];
                        beans[0] = post;
                        beans[1] = user;
                        set.add(RelationObject.getInstance(tdu.getId(),
                                ClassArrayKey.getInstance(new Class[] {
                                        postClass == null ? postClass = loadClass("com.fr.fs.base.entity.Post") : postClass,
                                        userClass == null ? userClass = loadClass("com.fr.fs.base.entity.User") : userClass }), beans,
                                isDepartment2User));
                    }
                }
            }
        }
        return set.iterator();
    }

    /**
     * The task id is set on the passed object before the user check. If the user id is not cached,
     * the object keeps that id but nothing is stored or written.
     */
    public void saveTask(TaskInfoUser taskInfo) {
        long taskInfoId = generateID(tdTask_idMap);
        taskInfo.setId(taskInfoId);
        TableDataTask tdTask = null;
        User user = findUserByUserId(taskInfo.getUserID());
        if (user != null) {
            tdTask = new TableDataTask(user.getUsername(), taskInfo);
            tdTask_idMap.put(new Long(taskInfoId), tdTask);
            TableDataDAOControl.getInstance().writeTaskMap(tdTask_idMap.entrySet().iterator());
        }

    }

    /**
     * Matches on the stored task info id, not the map key. Tasks whose user name is no longer
     * cached are skipped, because the TaskInfoUser needs that user's id.
     */
    public List findTaskByTaskId(long taskId) {
        List list = new ArrayList();
        Iterator tdTaskit = tdTask_idMap.entrySet().iterator();
        while (tdTaskit.hasNext()) {
            Map.Entry entry = (Map.Entry) tdTaskit.next();
            TableDataTask tdTask = (TableDataTask) entry.getValue();
            if (taskId == tdTask.getTaskInfoId()) {
                User user = findUserByUserName(tdTask.getUserName());
                if (user == null) {
                    continue;
                }
                list.add(tdTask.getTaskInfoUser(user.getId()));
            }
        }
        return list;
    }

    /**
     * Matches tasks by the user name of the given id. An unknown id gives an empty list.
     */
    public List findTaskByUserId(long userId) {
        List list = new ArrayList();
        Iterator tdTaskit = tdTask_idMap.entrySet().iterator();
        while (tdTaskit.hasNext()) {
            Map.Entry entry = (Map.Entry) tdTaskit.next();
            TableDataTask tdTask = (TableDataTask) entry.getValue();
            User user = this.findUserByUserId(userId);
            if (user != null && ComparatorUtils.equals(user.getUsername(), tdTask.getUserName())) {
                list.add(tdTask.getTaskInfoUser(userId));
            }
        }
        return list;
    }

    /**
     * Returns every task whose user name resolves to a cached user; tasks whose user cannot be
     * found are skipped.
     */
    public List findAllTask() {
        List list = new ArrayList();
        Iterator tdTaskit = tdTask_idMap.entrySet().iterator();
        while (tdTaskit.hasNext()) {
            Map.Entry entry = (Map.Entry) tdTaskit.next();
            TableDataTask tdTask = (TableDataTask) entry.getValue();
            User user = findUserByUserName(tdTask.getUserName());
            if (user == null) {
                continue;
            }
            list.add(tdTask.getTaskInfoUser(user.getId()));
        }
        return list;
    }

    /**
     * As in saveTask, the node gets its id before the user check, and nothing is stored when the
     * user id is unknown.
     */
    public void saveFavoriteNode(FavoriteNode node) {
        long cnt = generateID(tdFavorite_idMap);
        node.setId(cnt);
        TableDataFavoriteNode tdfn = null;
        User user = findUserByUserId(node.getUserId());
        if (user != null) {
            tdfn = new TableDataFavoriteNode(user.getUsername(), node);
            tdFavorite_idMap.put(new Long(cnt), tdfn);
            TableDataDAOControl.getInstance().writeTableDataFavoriteMap(tdFavorite_idMap.entrySet().iterator());
        }
    }

    /**
     * The key is the map key set by saveTask or loaded from column 0, which is also the
     * TaskInfoUser id. The table is rewritten even when nothing was removed.
     */
    public void removeTask(long taskId) {
        tdTask_idMap.remove(new Long(taskId));
        TableDataDAOControl.getInstance().writeTaskMap(tdTask_idMap.entrySet().iterator());
    }

    /**
     * Rebuilds the FavoriteNode with the current id of its user, found by name. Returns null when
     * the node or its user is missing.
     */
    public FavoriteNode findFavoriteById(long nodeId) {
        TableDataFavoriteNode tdFavorite = (TableDataFavoriteNode) tdFavorite_idMap.get(new Long(
                nodeId));
        if (tdFavorite != null) {
            TableDataUser user = (TableDataUser) tdUser_NameListMap.get(tdFavorite.getUserName());
            if (user != null) {
                return tdFavorite.getFavoriteNode(user.getId());
            }
        }
        return null;
    }

    /**
     * Removes every favorite of the node's user with the same entry id, whatever its type; the
     * other deleteFavoriteNode also matches the type. When the user id is unknown nothing is
     * removed, but the table is still rewritten.
     */
    public void deleteFavoriteNode(FavoriteNode node) {
        List rmFavoriteIDKeyList = new ArrayList();
        Iterator it = tdFavorite_idMap.entrySet().iterator();
        TableDataUser user = (TableDataUser) tdUser_idListMap.get(new Long(node.getUserId()));
        if (user != null) {
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                TableDataFavoriteNode tfn = (TableDataFavoriteNode) entry.getValue();
                if (user.getUserName().equals(tfn.getUserName())
                        && node.getEntryid() == tfn.getEntryid()) {
                    rmFavoriteIDKeyList.add(entry.getKey());
                }
            }
        }
        Iterator rfit = rmFavoriteIDKeyList.iterator();
        while (rfit.hasNext()) {
            tdFavorite_idMap.remove(rfit.next());
        }
        TableDataDAOControl.getInstance().writeTableDataFavoriteMap(tdFavorite_idMap.entrySet().iterator());
    }

    /**
     * Returns the favorites stored under the user's name, each given the passed user id; an
     * unknown id gives an empty list.
     */
    public List findFavoriteNodes(long userId) {
        TableDataUser user = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        List list = new ArrayList();
        if (user != null) {
            Iterator tdFavoriteit = tdFavorite_idMap.entrySet().iterator();
            while (tdFavoriteit.hasNext()) {
                Map.Entry entry = (Map.Entry) tdFavoriteit.next();
                TableDataFavoriteNode node = (TableDataFavoriteNode) entry.getValue();
                if (user.getUserName().equals(node.getUserName())) {
                    list.add(node.getFavoriteNode(userId));
                }
            }
        }
        return list;
    }

    /**
     * Removes favorites that match user, entry id and type, collecting keys before removal.
     * Nothing is written when the user id is unknown.
     */
    public void deleteFavoriteNode(long userId, int type, long entryid) {
        TableDataUser user = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        if (user != null) {
            List rmFavoriteIDKeyList = new ArrayList();
            Iterator it = tdFavorite_idMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                TableDataFavoriteNode tfn = (TableDataFavoriteNode) entry.getValue();
                if (user.getUserName().equals(tfn.getUserName()) && entryid == tfn.getEntryid()
                        && tfn.getType() == type) {
                    rmFavoriteIDKeyList.add(entry.getKey());
                }
            }

            Iterator rfit = rmFavoriteIDKeyList.iterator();
            while (rfit.hasNext()) {
                tdFavorite_idMap.remove(rfit.next());
            }
            TableDataDAOControl.getInstance().writeTableDataFavoriteMap(tdFavorite_idMap.entrySet().iterator());
        }
    }

    /**
     * Unlike saveFavoriteNode, the node gets an id only when its user is found, so an unknown user
     * leaves the node unchanged.
     */
    public void saveADHOCReportNode(ADHOCReportNode node) {
        long userId = node.getUserId();
        TableDataADHOCReportNode tdADHOCReportNode = null;
        TableDataUser user = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        if (user != null) {
            long cnt = generateID(tdADHOCReport_idMap);
            node.setId(cnt);
            tdADHOCReportNode = new TableDataADHOCReportNode(user.getUserName(), node);
            tdADHOCReport_idMap.put(new Long(cnt), tdADHOCReportNode);
            TableDataDAOControl.getInstance().writeTableDataADHOCReportMap(tdADHOCReport_idMap.entrySet().iterator());
        }
    }

    /**
     * Returns the user's ad hoc report nodes, each built with the passed user id; an unknown user
     * gives an empty list.
     */
    public List findADHOCReportNodeByUserId(long userId) {
        List list = new ArrayList();
        TableDataUser user = (TableDataUser) tdUser_idListMap.get(new Long(userId));
        if (user != null) {
            Iterator tdADHOCReportNodeit = tdADHOCReport_idMap.entrySet().iterator();
            while (tdADHOCReportNodeit.hasNext()) {
                Map.Entry entry = (Map.Entry) tdADHOCReportNodeit.next();
                TableDataADHOCReportNode node = (TableDataADHOCReportNode) entry.getValue();
                if (user.getUserName().equals(node.getUserName())) {
                    list.add(node.getADHOCReportNode(userId));
                }
            }
        }
        return list;
    }

    /**
     * Resolves the stored user name to a user id. Returns null when the node or that user is
     * missing.
     */
    public ADHOCReportNode findADHOCReportNodeById(long nodeId) {
        TableDataADHOCReportNode tdADHOCReportNode = (TableDataADHOCReportNode) tdADHOCReport_idMap
                .get(new Long(nodeId));
        TableDataUser user = tdADHOCReportNode == null ? null : (TableDataUser) tdUser_NameListMap.get(tdADHOCReportNode
                .getUserName());
        if (tdADHOCReportNode != null && user != null) {
            return (ADHOCReportNode) tdADHOCReportNode.getADHOCReportNode(user.getId());
        }
        return null;
    }

    /**
     * Removes by node id and rewrites the table even when no node had that id.
     */
    public void deleteADHOCReportNodeById(long nodeId) {

        tdADHOCReport_idMap.remove(new Long(nodeId));
        TableDataDAOControl.getInstance().writeTableDataADHOCReportMap(tdADHOCReport_idMap.entrySet().iterator());
    }

    // JRole

    public void saveJRole(JRole jrole) {
        // Department and post ids must both resolve to names, or the call returns without saving.
        // A JRole with the same department and post names already cached makes it throw
        // DAOException with message "repeat".
        String dpName = findDpNameById(jrole.getDepartmentId());
        String postName = findPostNameById(jrole.getPostId());
        if (dpName == null || postName == null) {
            return;
        }
        boolean found = false;
        Iterator jrole_idListEntryit = jrole_idListMap.entrySet().iterator();
        while (jrole_idListEntryit.hasNext()) {
            Map.Entry entry = (Map.Entry) jrole_idListEntryit.next();
            TableDataJRole tdjrole = (TableDataJRole) entry.getValue();
            if (dpName.equals(tdjrole.getDpName()) && postName.equals(tdjrole.getPostName())) {
                found = true;
            }
        }

        if (found) {
            throw new DAOException("repeat");
        }

        // The new id is written back to the passed JRole before the record is stored and the JRole
        // table is rewritten.
        long cnt = generateID(jrole_idListMap);
        jrole.setId(cnt);
        TableDataJRole tdjrole = new TableDataJRole(cnt);
        tdjrole.setDpName(dpName);
        tdjrole.setPostName(postName);
        tdjrole.setDescription(jrole.getDescription());
        jrole_idListMap.put(new Long(cnt), tdjrole);
        TableDataDAOControl.getInstance().writeJRoleTableData(jrole_idListMap.entrySet().iterator());
    }

    /**
     * Drops only the JRole record and then rewrites the JRole table. Always returns true, even for
     * an unknown id.
     */
    public boolean deleteJRoleById(long JRoleId) {
        jrole_idListMap.remove(new Long(JRoleId));
        // TODO 删除role_entry和role_moduleEntry、role_processEntry...
        TableDataDAOControl.getInstance().writeJRoleTableData(jrole_idListMap.entrySet().iterator());
        return true;
    }

    /**
     * Returns false when the role id, department id or post id is unknown. Otherwise it changes
     * the cached record's names in place and rewrites the table; the description is kept.
     */
    public boolean updateJRole(long JRoleId, Department department, Post post) {

        TableDataJRole role = (TableDataJRole) jrole_idListMap.get(new Long(JRoleId));
        String dpName = findDpNameById(department.getId());
        String postName = findPostNameById(post.getId());
        if (role == null || dpName == null || postName == null) {
            return false;
        }

        role.setDpName(dpName);
        role.setPostName(postName);
        TableDataDAOControl.getInstance().writeJRoleTableData(jrole_idListMap.entrySet().iterator());
        return true;
    }

    /**
     * Turns stored names back into ids through the user-derived maps. Returns null when the record
     * is null or when its department or post name is no longer known, for example after a reInit
     * that loaded different user data.
     */
    private JRole getJRoleByTdJRole(TableDataJRole tdjrole) {
        JRole jrole = null;
        if (tdjrole != null) {
            Department dp = (Department) id_dpMap.get(tdjrole.getDpName());
            Long postId = (Long) id_postMap.get(tdjrole.getPostName());
            if (dp != null && postId != null) {
                jrole = new JRole(tdjrole.getId());
                jrole.setDepartmentId(dp.getId());
                jrole.setPostId(postId.longValue());
                jrole.setDescription(tdjrole.getDescription());
            }
        }
        return jrole;
    }

    public JRole findJRoleByJRoleID(long JRoleID) {
        return getJRoleByTdJRole((TableDataJRole) jrole_idListMap.get(new Long(JRoleID)));
    }

    /**
     * JRoles whose department or post names cannot be resolved are left out.
     */
    public List findAllJRole() {
        Iterator it = jrole_idListMap.entrySet().iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            JRole role = getJRoleByTdJRole((TableDataJRole) entry.getValue());
            if (role != null) {
                list.add(role);
            }
        }
        return list;
    }

    /**
     * Compares the post's name, looked up from its id, with each record's post name. A null post
     * or an unknown id gives an empty list.
     */
    public List findJRoleByPost(Post p) {
        List list = new ArrayList();
        if (p != null) {
            String postName = findPostNameById(p.getId());
            if (postName != null) {
                Iterator it = jrole_idListMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    TableDataJRole trole = (TableDataJRole) entry.getValue();
                    if (postName.equals(trole.getPostName())) {
                        JRole jrole = getJRoleByTdJRole(trole);
                        if (jrole != null) {
                            list.add(jrole);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same as findJRoleByPost but matches on the department name.
     */
    public List findJRoleByDepartment(Department dp) {
        List list = new ArrayList();
        if (dp != null) {
            String dpName = findDpNameById(dp.getId());
            if (dpName != null) {
                Iterator it = jrole_idListMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    TableDataJRole trole = (TableDataJRole) entry.getValue();
                    if (dpName.equals(trole.getDpName())) {
                        JRole jrole = getJRoleByTdJRole(trole);
                        if (jrole != null) {
                            list.add(jrole);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keeps JRoles with the given post whose department id is any of dpIds. An empty array gives
     * an empty list. Both arguments must be non-null.
     */
    public List findJRoleByPostAndDepartment(Long postId, Long[] dpIds) {
        Iterator it = findJRoleByPost(new Post(postId.longValue())).iterator();
        List list = new ArrayList();
        while (it.hasNext()) {
            JRole jrole = (JRole) it.next();
            boolean add = false;
            loop: for (int i = 0, len = dpIds.length; i < len; i++) {
                if (jrole.getDepartmentId() == dpIds[i].longValue()) {
                    add = true;
                    break loop;
                }
            }
            if (add) {
                list.add(jrole);
            }

        }
        return list;
    }

    // RoleEntryPrivilege covered SRole And JRole

    public Set findEntryPrivilegesByJRoleId(long roleId) {
        return getEntryPrivilegeByRoleId(jroleprivilege_idMap.entrySet().iterator(), roleId);
    }

    public Set findEntryPrivilegesBySRoleId(long roleId) {
        return getEntryPrivilegeByRoleId(sroleprivilege_idMap.entrySet().iterator(), roleId);
    }

    /**
     * Returns the cached privilege objects themselves, not copies, so changes made to them change
     * the cache.
     */
    private Set getEntryPrivilegeByRoleId(Iterator roleEntryPrivilegeIt, long roleId) {
        Set set = new HashSet();
        while (roleEntryPrivilegeIt.hasNext()) {
            Map.Entry entry = (Map.Entry) roleEntryPrivilegeIt.next();
            RoleEntryPrivilege pv = (RoleEntryPrivilege) entry.getValue();
            if (pv.getRoleId() == roleId) {
                set.add(pv);
            }
        }
        return set;
    }

    // module privilege

    public Set findModulePrivilegesByJRoleId(long roleId) throws CloneNotSupportedException {
        return getModulePrivilegeByRoldId(jroleModule_idMap.entrySet().iterator(), roleId);
    }

    public Set findModulePrivilegesBySRoleId(long roleId) throws CloneNotSupportedException {
        return getModulePrivilegeByRoldId(sroleModule_idMap.entrySet().iterator(), roleId);
    }

    /**
     * Builds a new Module for each matching row from its entry id. getSetFromList then clones and
     * wraps each Module, with the side flag false.
     */
    private Set getModulePrivilegeByRoldId(Iterator rmpIt, long roleId)
            throws CloneNotSupportedException {
        List list = new ArrayList();
        while (rmpIt.hasNext()) {
            Map.Entry entry = (Map.Entry) rmpIt.next();
            RoleEntryPrivilege pv = (RoleEntryPrivilege) entry.getValue();
            if (pv.getRoleId() == roleId) {
                list.add(new Module(pv.getEntryid()));
            }
        }
        return getSetFromList(list, ClassArrayKey.getInstance(new Class[] { moduleClass == null ? moduleClass = loadClass("com.fr.fs.base.entity.Module")
                : moduleClass }), false);
    }

    // process privilege

    public Set findProcessPrivilegesByJRoleId(long roleId) throws CloneNotSupportedException {
        return getProcessPrivilegesByRoleId(jroleProcess_idMap.entrySet().iterator(), roleId);
    }

    public Set findProcessPrivilegesBySRoleId(long roleId) throws CloneNotSupportedException {
        return getProcessPrivilegesByRoleId(sroleProcess_idMap.entrySet().iterator(), roleId);
    }

    /**
     * Same as the module lookup but builds a ProcessOB for each matching row's entry id.
     */
    private Set getProcessPrivilegesByRoleId(Iterator rmpIt, long roleId)
            throws CloneNotSupportedException {
        List list = new ArrayList();
        while (rmpIt.hasNext()) {
            Map.Entry entry = (Map.Entry) rmpIt.next();
            RoleEntryPrivilege pv = (RoleEntryPrivilege) entry.getValue();
            if (pv.getRoleId() == roleId) {
                list.add(new ProcessOB(pv.getEntryid()));
            }
        }
        return getSetFromList(list,
                ClassArrayKey.getInstance(new Class[] { processOBClass == null ? processOBClass = loadClass("com.fr.process.pdl.processdefine.ProcessOB")
                        : processOBClass }), false);
    }

    /**
     * A JRole id that does not resolve, because of an unknown id or names that no longer map,
     * returns false with no changes.
     */
    public boolean updateJRoleEntryPrivileges(long JRoleId,
            List insertEntityEntryTypeAndID,
            List deleteEntityEntryTypeAndID) {
        return updateRoleEntryPrivileges(findJRoleByJRoleID(JRoleId), insertEntityEntryTypeAndID,
                deleteEntityEntryTypeAndID, jroleprivilege_idMap, true);
    }

    /**
     * The SRole is looked up as a clone; only its id is used to tag and match privilege rows.
     */
    public boolean updateSRoleEntryPrivileges(long sRoleId,
            List insertEntityEntryTypeAndID,
            List deleteEntityEntryTypeAndID) throws CloneNotSupportedException {
        return updateRoleEntryPrivileges(findSRoleBySRoleID(sRoleId), insertEntityEntryTypeAndID,
                deleteEntityEntryTypeAndID, sroleprivilege_idMap, false);
    }

    /**
     * Inserts first, then deletes, then rewrites the table chosen by isJRole. An entry named in
     * both lists is added and then removed again with any older rows that match. Example: role 5
     * with rows {1: entry 9 type 2}, insert [(9, 2)] and delete [(9, 2)] adds row 2 and then
     * removes rows 1 and 2. Returns false only when the role is null.
     */
    private boolean updateRoleEntryPrivileges(DAOBean sR, List insertEntryEntry,
            List deleteEntryEntry, Map idrole_privilege, boolean isJRole) {
        if (sR != null) {
            if (insertEntryEntry != null) {
                Iterator it = insertEntryEntry.iterator();
                while (it.hasNext()) {
                    EntryTypeAndID typeAndID = (EntryTypeAndID) it.next();
                    // Each insert takes the lowest free key, which already counts rows added
                    // earlier in this loop.
                    long cnt = generateID(idrole_privilege);
                    RoleEntryPrivilege prv = isJRole ? (RoleEntryPrivilege) new JRoleEntryPrivilege(
                            cnt) : (RoleEntryPrivilege) new SRoleEntryPrivilege(cnt);
                    prv.setEntryid(typeAndID.getId());
                    prv.setRoleId(sR.getId());
                    prv.setType(typeAndID.getType());
                    idrole_privilege.put(new Long(cnt), prv);
                }
            }
            if (deleteEntryEntry != null) {
                Iterator eit = idrole_privilege.entrySet().iterator();
                List removeList = new ArrayList();
                while (eit.hasNext()) {
                    Map.Entry entry = (Map.Entry) eit.next();
                    RoleEntryPrivilege ppv = (RoleEntryPrivilege) entry.getValue();
                    // Only this role's rows are checked, and a row is deleted when its entry id
                    // and type both match a delete item.
                    if (ppv.getRoleId() == sR.getId()) {
                        Iterator it = deleteEntryEntry.iterator();
                        while (it.hasNext()) {
                            EntryTypeAndID typeAndID = (EntryTypeAndID) it.next();
                            if (typeAndID.getId() == ppv.getEntryid()
                                    && typeAndID.getType() == ppv.getType()) {
                                removeList.add(entry.getKey());
                                break;
                            }
                        }
                    }
                }
                Iterator rit = removeList.iterator();
                while (rit.hasNext()) {
                    idrole_privilege.remove(rit.next());
                }
            }
            if (isJRole) {
                TableDataDAOControl.getInstance().writeJRoleEnrtyPrivilegeTableData(idrole_privilege.entrySet().iterator());
            } else {
                TableDataDAOControl.getInstance().writeSRoleEnrtyPrivilegeTableData(idrole_privilege.entrySet().iterator());
            }
            return true;
        }

        return false;
    }

    /**
     * The shared helper does not write, so the JRole module table is rewritten here only when the
     * role resolved.
     */
    public boolean updateJRoleModulePrivileges(long JRoleId,
            List insertmodulePrivilegeIds,
            List deletemodulePrivilegeIds) {
        if (updateRoleModuleAndProcessPrivileges(findJRoleByJRoleID(JRoleId),
                insertmodulePrivilegeIds, deletemodulePrivilegeIds, jroleModule_idMap, true)) {
            TableDataDAOControl.getInstance().writeJRole_ModulePrivilegeTableData(jroleModule_idMap.entrySet().iterator());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false without writing when the SRole id is unknown; otherwise the SRole module table
     * is rewritten.
     */
    public boolean updateSRoleModulePrivileges(long sRoleId,
            List insertmodulePrivilegeIds,
            List deletemodulePrivilegeIds) throws CloneNotSupportedException {
        if (updateRoleModuleAndProcessPrivileges(findSRoleBySRoleID(sRoleId),
                insertmodulePrivilegeIds, deletemodulePrivilegeIds, sroleModule_idMap, true)) {
            TableDataDAOControl.getInstance().writeSRole_ModulePrivilegeTableData(sroleModule_idMap.entrySet().iterator());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserted rows get type -1 because module and process rows carry only an entry id. Deletion
     * matches this role's rows on entry id alone. Lists hold Long entry ids, and nothing is
     * written here, so callers persist the map.
     */
    private boolean updateRoleModuleAndProcessPrivileges(DAOBean sR, List insertIDList,
            List deleteIDList, Map idrole_privilege, boolean isJRole) {
        if (sR != null) {
            if (insertIDList != null) {
                Iterator it = insertIDList.iterator();
                while (it.hasNext()) {
                    Long entryid = (Long) it.next();
                    long cnt = generateID(idrole_privilege);
                    RoleEntryPrivilege prv = isJRole ? (RoleEntryPrivilege) new JRoleEntryPrivilege(
                            cnt) : (RoleEntryPrivilege) new SRoleEntryPrivilege(cnt);
                    prv.setEntryid(entryid.longValue());
                    prv.setRoleId(sR.getId());
                    prv.setType(-1);
                    idrole_privilege.put(new Long(cnt), prv);
                }
            }
            if (deleteIDList != null) {
                Iterator eit = idrole_privilege.entrySet().iterator();
                List removeList = new ArrayList();
                while (eit.hasNext()) {
                    Map.Entry entry = (Map.Entry) eit.next();
                    RoleEntryPrivilege ppv = (RoleEntryPrivilege) entry.getValue();
                    if (ppv.getRoleId() == sR.getId()) {
                        Iterator it = deleteIDList.iterator();
                        while (it.hasNext()) {
                            Long entryid = (Long) it.next();

                            if (entryid.longValue() == ppv.getEntryid()) {
                                removeList.add(entry.getKey());
                                break;
                            }
                        }
                    }
                }
                Iterator rit = removeList.iterator();
                while (rit.hasNext()) {
                    idrole_privilege.remove(rit.next());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the JRole process table only when the role resolved; an unknown id gives false.
     */
    public boolean updateJRoleProcessPrivileges(long JRoleId,
            List insertProcessPrivilegeIds,
            List deleteProcessPrivilegeIds) {

        if (updateRoleModuleAndProcessPrivileges(findJRoleByJRoleID(JRoleId),
                insertProcessPrivilegeIds, deleteProcessPrivilegeIds, jroleProcess_idMap, true)) {
            TableDataDAOControl.getInstance().writeJRole_ProcessPrivilegeTableData(jroleProcess_idMap.entrySet().iterator());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the SRole process table only when the SRole exists; an unknown id gives false.
     */
    public boolean updateSRoleProcessPrivileges(long sRoleId,
            List insertProcessPrivilegeIds,
            List deleteProcessPrivilegeIds) throws CloneNotSupportedException {

        if (updateRoleModuleAndProcessPrivileges(findSRoleBySRoleID(sRoleId),
                insertProcessPrivilegeIds, deleteProcessPrivilegeIds, sroleProcess_idMap, true)) {
            TableDataDAOControl.getInstance().writeSRole_ProcessPrivilegeTableData(sroleProcess_idMap.entrySet().iterator());
            return true;
        } else {
            return false;
        }
    }

    // Lazily resolved entity classes used as relation keys
    static Class sRoleClass;
    /**
     * Each class field is null until its first use, when the ternary at that call site stores the
     * loaded class here.
     */
    static Class userClass;
    static Class postClass;
    static Class moduleClass;
    static Class processOBClass;

    /**
     * Loads a class by name. A ClassNotFoundException is rethrown as NoClassDefFoundError with the
     * original as its cause, so callers need not declare a checked exception.
     */
    static Class loadClass(String className) {
        Class theClass;
        try {
            theClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
        return theClass;
    }

}

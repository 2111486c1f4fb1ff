/*
 * Read-mostly user DAO backed by the TableDataSyncDB singleton. Lookups, role queries and
 * department/post queries are answered from that store. Every write of users or jobs throws
 * UnsupportedOperationException. Adding or removing a system role is the only change allowed; once
 * TableDataSyncDB accepts it, FSConfig is written back through the current environment so the
 * change is persisted.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.data.dao.ClassArrayKey;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.UserDAO;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableDataUserDAO implements UserDAO {

    /**
     * Lazily created singleton handed out by getInstance.
     */
    private static TableDataUserDAO tud = null;

    public static TableDataUserDAO getInstance() {
        if (tud == null) {
            tud = new TableDataUserDAO();
        }
        return tud;
    }

    @Override
    public void save(User user) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean delete(User user) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean deleteByID(long id) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public User findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findUserByUserId(id);

    }

    @Override
    public List findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllUser();
    }

    @Override
    public List findAllSortByUserName() throws Exception {
        List allUser = findAll();
        // Sorts the list that findAll returned, in place, by String.compareTo on usernames (so
        // "admin" comes before "bob"), and returns that same list. The comparator returns -1
        // whenever either element is not a User.
        Collections.sort(allUser, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof User && o2 instanceof User) {
                    return ((User) o1).getUsername().compareTo(((User) o2).getUsername());
                }

                return -1;
            }
        });

        return allUser;
    }

    @Override
    public boolean update(long id, String truename, String password, String description) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean update(long id, boolean enable, Date expire, String truename, String desctiption) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean updatePassword(long id, String password) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public User findByUserName(String username) throws Exception {
        return TableDataSyncDB.getInstance().findUserByUserName(username);
    }

    @Override
    public User findByUserNameAndPassWord(String username, String password) throws Exception {
        // The password check is an exact String.equals against the stored value; an unknown
        // username and a wrong password both yield null.
        User user = findByUserName(username);
        if (user != null && user.getPassword().equals(password)) {
            return user;
        }
        return null;
    }

    @Override
    public Set getSRoleSet(long id) throws Exception {
        // The id is resolved to a user first because TableDataSyncDB looks roles up by username.
        User user = findByID(id);
        return TableDataSyncDB.getInstance().findSRoleByUserName(user.getUsername());
    }

    @Override
    public Set getJobSet(long id) throws Exception {
        // Builds exactly one RelationObject keyed by the user id. Its class key pairs Department
        // with POST, and its bean array holds the user's department and post in that same order,
        // so index 0 is the department and index 1 the post.
        Set set = new HashSet();
        DAOBean daoBeans[] = new DAOBean[2];
        daoBeans[0] = TableDataSyncDB.getInstance().findDepartmentByUserId(id);
        daoBeans[1] = TableDataSyncDB.getInstance().findPostByUserId(id);
        set.add(RelationObject.getInstance(id, ClassArrayKey.getInstance(new Class[]{Department.class, EntityDAOConstants.POST.class}), daoBeans, false));
        return set;
    }

    @Override
    public Set getUserSet(long dpid, long postid) throws Exception {
        // Both ids are turned into names because the user lookup works on department and post
        // names. If either id has no name, an empty set is returned without querying further.
        String dpname = TableDataSyncDB.getInstance().findDpNameById(dpid);
        String postname = TableDataSyncDB.getInstance().findPostNameById(postid);
        if (dpname == null || postname == null) {
            return new HashSet();
        }
        return TableDataSyncDB.getInstance().findUserSetByDpAndpost(dpname, postname);
    }

    @Override
    public boolean addJob(long id, RelationObject relation) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean removeJob(long id, RelationObject relation) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public long removeJob(long classID) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public RelationObject updateJob(long id, long oldDaoBeanId, long newDaoBeanId) throws Exception {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean addSRole(long id, SRole role) throws Exception {
        // FSConfig is written only when the user exists and TableDataSyncDB reports the role as
        // added. Otherwise false is returned and nothing is persisted.
        User user = findByID(id);
        if (user != null && TableDataSyncDB.getInstance().addSRole(user.getUsername(), role)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
            return true;
        }
        return false;
    }

    @Override
    public boolean removeSRole(long id, SRole role) throws Exception {
        User user = findByID(id);
        // Same rule as addSRole: config is persisted only after a user was found and the store
        // confirms the removal.
        if (user != null && TableDataSyncDB.getInstance().removeSRole(user.getUsername(), role)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
            return true;
        }
        return false;
    }

}

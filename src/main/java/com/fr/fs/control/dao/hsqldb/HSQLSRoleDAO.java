/*
 * Manages SRole records and their user memberships, and fills in HSQLRoleDAO's abstract hooks with
 * the SRole relation constants and entity classes so that the inherited privilege methods work on
 * SRole. One instance is created eagerly when the class loads and is returned by getInstance.
 * Entity classes are looked up by name on first use and cached in static fields shared by every
 * method. Membership changes and deletes run in a transaction that is rolled back and rethrown on
 * failure and always closed. Save, the lookups and the rename use a session without a transaction.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.control.dao.SRoleDAO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HSQL organization对应的role dao
 */
public class HSQLSRoleDAO extends HSQLRoleDAO implements SRoleDAO {

    /**
     * Field name used both to look roles up by name and as the map key for renaming.
     */
    public final String FIELD_ROLENAME = "rolename";

    private static final String FILENAME_SROLE = "com.fr.fs.base.entity.SRole";

    private static final String FILENAME_ROLEENTRYPRIV = "com.fr.fs.base.entity.SRoleEntryPrivilege";

    /**
     * Built during class initialisation, so getInstance never returns null.
     */
    private static final HSQLSRoleDAO instance = new HSQLSRoleDAO();

    static Class sRoleClass;

    static Class sRoleEntryPrivilegeClass;

    public static HSQLSRoleDAO getInstance() {
        return instance;
    }

    private HSQLSRoleDAO() {
    }

    public void save(SRole role) throws Exception {
        createSession().save(role);
    }

    public boolean delete(SRole role) throws Exception {
        if (role == null) {
            return false;
        }
        return deleteByID(role.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        // Negative ids return false without touching the database.
        if (id < 0) {
            return false;
        }

        DAOSession session = null;
        boolean success = false;
        try {
            session = createSession();
            session.beginTransaction();
            success = session.deleteByPrimaryKey(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, id);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }

        return success;
    }

    public SRole findByID(long id) throws Exception {
        DAOSession session = createSession();
        return (SRole) session.load(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, id);
    }

    public boolean updateRoleName(long id, String roleName) throws Exception {
        if (id < 0) {
            return false;
        }

        // The update map holds only the rolename entry; the boolean result comes straight from
        // session.update.
        Map newFieldVal = new HashMap();
        newFieldVal.put(FIELD_ROLENAME, roleName);
        DAOSession session = createSession();
        return session.update(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, id, newFieldVal);
    }

    public List findAll() throws Exception {
        DAOSession session = createSession();
        return session.list(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass);
    }

    public SRole findByRoleName(String roleName) throws Exception {
        List roleList = createSession().listByFieldValue(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, FIELD_ROLENAME, roleName);
        // Returns the first match, or null when no role has that name.
        if (roleList.size() > 0) {
            return (SRole) roleList.get(0);
        } else {
            return null;
        }
    }

    public Set getUserSet(long roleID, boolean isRead) throws Exception {

        // Negative ids give null, not an empty set.
        if (roleID < 0) {
            return null;
        }

        DAOHashSet set = new DAOHashSet(createSession(), EntityDAOConstants.SROLE.RELATION_USER, sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, new Long(roleID));
        // isRead is passed straight to DAOHashSet.toSet.
        return set.toSet(isRead);
    }

    public void addUsers(long roleID, Set users) throws Exception {
        addOrRemoveUsers(roleID, users, true);
    }

    public void removeUsers(long roleID, Set users) throws Exception {
        addOrRemoveUsers(roleID, users, false);
    }

    public void updateUsers(long roleID, Set users) throws Exception {
        if (roleID < 0) {
            return;
        }

        DAOSession session = null;
        try {

            session = createSession();
            session.beginTransaction();
            // A missing role throws RuntimeException, which the catch below rolls back and
            // rethrows.
            if ((SRole) session.load(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, roleID) == null) {
                throw new RuntimeException("The role don't exist!");
            }

            DAOHashSet set = new DAOHashSet(session, EntityDAOConstants.SROLE.RELATION_USER, sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, new Long(roleID));
            // The set is cleared before the null check, so passing null removes every user from
            // the role. For example, a role with users 3 and 7 that is given {9} ends with only 9.
            set.clear();
            if (users != null) {
                Iterator i = users.iterator();
                while (i.hasNext()) {
                    set.add(i.next());
                }
            }


            session.commit();
        } catch (Exception exp) {
            rollbackSession(session);
            throw exp;
        } finally {
            closeSession(session);
        }
    }

    protected RelationFCMapper getEntryRelation() {
        return EntityDAOConstants.SROLE.RELATION_ENTRY;
    }

    protected RelationFCMapper getModuleRelation() {
        return EntityDAOConstants.SROLE.RELATION_MODULE;
    }

    protected Class getRoleClass() {
        // Used by the inherited privilege methods; it shares the same static cache as the SRole
        // methods here.
        return sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass;
    }

    protected Class getRoleEntryPrivilegeClass() {
        // Class that HSQLRoleDAO uses to build entry privilege rows by reflection.
        return sRoleEntryPrivilegeClass == null ? (sRoleEntryPrivilegeClass = classForName(FILENAME_ROLEENTRYPRIV)) : sRoleEntryPrivilegeClass;
    }

    protected RelationFCMapper getProcessRelation() {
        return EntityDAOConstants.SROLE.RELATION_PROCESS;
    }


    private void addOrRemoveUsers(long roleID, Set users, boolean isAdd) throws Exception {
        // Unlike updateUsers, a null set returns without any change and without checking that the
        // role exists.
        if (roleID < 0 || users == null) {
            return;
        }

        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            if ((SRole) session.load(sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, roleID) == null) {
                throw new RuntimeException("The role don't exist!");
            }

            DAOHashSet set = new DAOHashSet(session, EntityDAOConstants.SROLE.RELATION_USER, sRoleClass == null ? (sRoleClass = classForName(FILENAME_SROLE)) : sRoleClass, new Long(roleID));
            // isAdd picks the direction for the whole set. Each element goes through the relation
            // set one at a time inside the one transaction, so a failure part way through triggers
            // a rollback of the whole batch.
            if (isAdd) {
                Iterator i = users.iterator();
                while (i.hasNext()) {
                    set.add(i.next());
                }
            } else {
                Iterator i = users.iterator();
                while (i.hasNext()) {
                    set.remove(i.next());
                }
            }


            session.commit();
        } catch (Exception exp) {
            rollbackSession(session);
            throw exp;
        } finally {
            closeSession(session);
        }
    }

    /*
     * 按类名加载实体类, 找不到时抛出NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Being an Error rather than an Exception, it passes by the callers' catch (Exception)
            // blocks, so only their finally blocks run.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }
}

/*
 * Shared base for the entry DAOs. Each subclass supplies its mapped class through getEntryClass,
 * and the finders and deletes here run against that class. Deleting an entry runs in one
 * transaction in deleteByID, which calls dealSeasion so that a subclass can add its own cleanup to
 * the same session. Mapped classes are resolved by name on first use and kept in static fields.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EntryDAO
        extends FSDAO {

    /**
     * Property name matched by findByDisplayName.
     */
    public static final String FIELD_DISPLAYNAME = "displayName";

    /**
     * Property name matched by findByParentID.
     */
    public static final String FIELD_PARENTID = "parentId";

    /**
     * Deletes a entry with the entryID.
     *
     * @return Whether the entry is deleted.
     */
    public boolean deleteByID(long id) throws Exception {

        // A negative id is treated as never persisted, so false is returned without opening a
        // session.
        if (id < 0) {
            return false;
        }
        boolean isDeleted = false;

        DAOSession session = null;

        session = this.createSession();
        session.beginTransaction();

        try {
            // dealSeasion may be overridden, and whatever it deletes is committed or rolled back
            // together with the entry row.
            isDeleted = dealSeasion(session, id);

            session.commit();
        } catch (Exception e) {

            this.rollbackSession(session);

            throw e;
        } finally {

            this.closeSession(session);
        }

        return isDeleted;
    }

    /**
     * Deletes the entry row by primary key. Only when a row was actually removed does it also
     * delete rows of the three linked classes whose entryid equals the id and whose type is 0. It
     * neither begins nor commits a transaction, so the caller owns it.
     */
    public boolean dealSeasion(DAOSession session, long id) {
        boolean isDeleted;
        isDeleted = session.deleteByPrimaryKey(this.getEntryClass(), id);
        if (isDeleted) {

            // Remove the privileges and favorites bound to the entry.

            Map condition = new HashMap(2);
            condition.put("entryid", new Long(id));
            condition.put("type", new Integer(0));
            session.deleteByFields(sRoleEntryPrivilegeClass == null
                    ? (sRoleEntryPrivilegeClass = classForName("com.fr.fs.base.entity.SRoleEntryPrivilege"))
                    : sRoleEntryPrivilegeClass, condition);
            session.deleteByFields(jRoleEntryPrivilegeClass == null
                    ? (jRoleEntryPrivilegeClass = classForName("com.fr.fs.base.entity.JRoleEntryPrivilege"))
                    : jRoleEntryPrivilegeClass, condition);
            session.deleteByFields(favoriteNodeClass == null
                    ? (favoriteNodeClass = classForName("com.fr.fs.base.entity.FavoriteNode"))
                    : favoriteNodeClass, condition);
        }
        return isDeleted;
    }

    /**
     * @return All the entries.
     */
    public List findAll() throws Exception {
        List list = this.createSession().list(this.getEntryClass());

        return list;
    }

    /**
     * @return The entries whose displayName is specified
     * as the displayName parameter.
     */
    public List findByDisplayName(String displayName)
            throws Exception {
        List list = this.createSession().listByFieldValue(
                this.getEntryClass(), FIELD_DISPLAYNAME, displayName);

        return list;
    }

    /**
     * @return The entries whose parentID is specified as
     * the parentID parameter.
     */
    public List findByParentID(long parentID) throws Exception {
        List list = this.createSession().listByFieldValue(
                this.getEntryClass(), FIELD_PARENTID, new Long(parentID));

        return list;
    }

    /**
     * Sort the entries by their ids.
     */
    public abstract void sortByID(long[] ids) throws Exception;

    protected abstract Class getEntryClass();

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need not
     * handle ClassNotFoundException.
     */
    static Class classForName(String string) {
        Class class1 = null;
        try {
            class1 = Class.forName(string);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
        return class1;
    }

    /**
     * Lazily filled class caches used by dealSeasion.
     */
    static Class sRoleEntryPrivilegeClass;

    static Class jRoleEntryPrivilegeClass;

    static Class favoriteNodeClass;
}

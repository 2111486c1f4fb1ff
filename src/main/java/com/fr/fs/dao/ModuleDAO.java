package com.fr.fs.dao;

import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.Module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the dao class of the Module class.
 */
public class ModuleDAO
        extends FSDAO {

    private static final String FIELD_PARENTID = "parentId";

    private static final String FIELD_MNAME = "name";

    private static final ModuleDAO SC = new ModuleDAO();

    private ModuleDAO() {
        super();
    }

    public static ModuleDAO getInstance() {

        return SC;
    }

    public void save(Module module) throws Exception {

        this.createSession().save(module);
    }

    /**
     * Deletes a module.
     *
     * @return Whether the module is deleted.
     */
    public boolean delete(Module module) throws Exception {

        // A null module counts as nothing deleted rather than an error.
        if (module == null) {
            return false;
        }

        return this.deleteByID(module.getId());
    }

    /**
     * Deletes a module.
     *
     * @return Whether the module is deleted.
     */
    public boolean deleteByID(long id) throws Exception {

        // Negative ids are never stored, so nothing is deleted and no session is opened.
        if (id < 0) {
            return false;
        }

        DAOSession session = null;

        try {
            session = this.createSession();

            session.beginTransaction();
            // The primary-key delete goes through the same session whose transaction is begun
            // above.
            boolean isDeleted = session.deleteByPrimaryKey(
                    moduleClass == null
                            ? (moduleClass = classForName("com.fr.fs.base.entity.Module"))
                            : moduleClass, id);

            // Children are removed only when the parent row existed; only direct children whose
            // parentId equals id are deleted, not deeper descendants.
            if (isDeleted) {

                // Delete the child modules of the deleted module.

                Map condition = new HashMap(2);
                condition.put(FIELD_PARENTID, new Long(id));
                session.deleteByFields(moduleClass == null
                        ? (moduleClass = classForName("com.fr.fs.base.entity.Module"))
                        : moduleClass, condition);
            }
            // Reached for both outcomes, so an unmatched id still commits an empty transaction and
            // returns false.
            session.commit();
            return isDeleted;
        } catch (Exception e) {

            this.rollbackSession(session);

            throw e;
        } finally {

            this.closeSession(session);
        }
    }

    /**
     * @param id The primary key of the module.
     * @return The module is matched the id.
     */
    public Module findByID(long id) throws Exception {

        return (Module) this.createSession().load(
                moduleClass == null
                        ? (moduleClass = classForName("com.fr.fs.base.entity.Module"))
                        : moduleClass, id);
    }

    public List findAll() throws Exception {
        return this.createSession().list(
                moduleClass == null
                        ? (moduleClass = classForName("com.fr.fs.base.entity.Module"))
                        : moduleClass);
    }

    /**
     * @return The module are the children of the module specified by id.
     */
    public List findByParentId(long id) throws Exception {
        return this.createSession().listByFieldValue(
                moduleClass == null
                        ? (moduleClass = classForName("com.fr.fs.base.entity.Module"))
                        : moduleClass,
                FIELD_PARENTID, new Long(id));
    }

    /**
     * @return The module is matched the name.
     */
    public Module findByPostName(String name) throws Exception {
        List list = this.createSession().listByFieldValue(
                moduleClass == null
                        ? (moduleClass = classForName("com.fr.fs.base.entity.Module"))
                        : moduleClass,
                FIELD_MNAME, name);

        // When several modules share a name, the first one the list returns wins; no match gives
        // null.
        if (list.size() > 0) {

            return (Module) list.get(0);
        } else {

            return null;
        }
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so callers need not declare
     * ClassNotFoundException.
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

    static Class moduleClass;
}

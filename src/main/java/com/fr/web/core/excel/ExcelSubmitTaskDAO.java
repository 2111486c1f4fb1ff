/*
 * Gives singleton access to stored ExcelSubmitTask records. Each method opens a fresh DAOSession
 * from ExcelSubmitDAOManager and performs one operation keyed by the task class and id. Partial
 * updates pass a map from field name to new value. Negative ids return false before any session is
 * created.
 */
package com.fr.web.core.excel;

import com.fr.data.dao.DAOSession;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelSubmitTaskDAO {

    private DAOSession createSession() {
        return ExcelSubmitDAOManager.createSession();
    }

    /**
     * These keys must match the field names declared in ExcelSubmitTask.TABLE_MAPPER, or the
     * partial updates name unknown fields.
     */
    private static final String FIELD_NAME = "name";
    private static final String FIELD_SUBMITTIME = "submitTime";

    private static final ExcelSubmitTaskDAO INSTANCE = new ExcelSubmitTaskDAO();

    public static ExcelSubmitTaskDAO getInstance() {
        return INSTANCE;
    }

    private ExcelSubmitTaskDAO() {

    }

    /**
     * Returns the long produced by the session's save, unchanged.
     */
    public long save(ExcelSubmitTask st) throws Exception {
        return this.createSession().save(st);
    }

    public boolean delete(ExcelSubmitTask st) throws Exception {
        // A null task returns false. An unsaved task with id -1 also returns false, through
        // deleteByID.
        if (st == null) {
            return false;
        }
        return this.deleteByID(st.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        if (id < 0) {
            return false;
        }
        return this.createSession().deleteByPrimaryKey(excelSubmitTaskClass == null ? (excelSubmitTaskClass = classForName("com.fr.web.core.excel.ExcelSubmitTask")) : excelSubmitTaskClass, id);
    }

    public ExcelSubmitTask findByID(long id) throws Exception {
        return (ExcelSubmitTask) this.createSession().load(excelSubmitTaskClass == null ? (excelSubmitTaskClass = classForName("com.fr.web.core.excel.ExcelSubmitTask")) : excelSubmitTaskClass, id);
    }

    public List findAll() throws Exception {
        return this.createSession().list(excelSubmitTaskClass == null ? (excelSubmitTaskClass = classForName("com.fr.web.core.excel.ExcelSubmitTask")) : excelSubmitTaskClass);
    }

    public boolean updateName(long id, String key) throws Exception {
        if (id < 0) {
            return false;
        }
        // Only the name column is changed; other fields of the record are left as stored.
        Map struct = new HashMap();
        struct.put(FIELD_NAME, key);
        return this.createSession().update(excelSubmitTaskClass == null ? (excelSubmitTaskClass = classForName("com.fr.web.core.excel.ExcelSubmitTask")) : excelSubmitTaskClass, id, struct);
    }

    public boolean updateSubmitTime(long id, Date time) throws Exception {
        if (id < 0) {
            return false;
        }
        Map struct = new HashMap();
        // A null time is put into the map as is, so the session receives a null submitTime.
        struct.put(FIELD_SUBMITTIME, time);
        return this.createSession().update(excelSubmitTaskClass == null ? (excelSubmitTaskClass = classForName("com.fr.web.core.excel.ExcelSubmitTask")) : excelSubmitTaskClass, id, struct);
    }

    /**
     * The Class object is resolved on first use and reused by every session call.
     */
    static Class excelSubmitTaskClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

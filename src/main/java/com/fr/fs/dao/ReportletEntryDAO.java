/*
 * Persists ReportletEntry rows and keeps the schedule tasks grouped under each entry in step with
 * it. Deleting an entry also deletes the tasks whose groupId equals its id, by extending
 * dealSeasion inside the transaction that EntryDAO.deleteByID opens. sortByID rotates entry ids
 * the same way AnalysisEntryDAO does and moves each entry's tasks to the entry's new id in the
 * same transaction, updating EntryCache as it goes.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOException;
import com.fr.data.dao.DAOSession;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.schedule.dao.ScheduleTaskSearchDAO;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作报表节点表的数据库的dao类
 */
public class ReportletEntryDAO extends EntryDAO {

    /**
     * Property name matched by findByReportletPath.
     */
    private static final String FIELD_REPORTLETPATH = "reportletPath";

    private static final ReportletEntryDAO SC = new ReportletEntryDAO();

    public static ReportletEntryDAO getInstance() {

        return SC;
    }

    private ReportletEntryDAO() {

        super();
    }

    /**
     * 保存报表节点
     *
     * @param rentry ReportletEntry
     * @throws Exception 保存失败
     */
    public void save(ReportletEntry rentry) throws Exception {

        this.createSession().save(rentry);
    }

    /**
     * 获取报表列表
     *
     * @return List
     * @throws Exception DAO异常
     */
    public List getReports() throws Exception {
        DAOSession session = this.createSession();
        try {
            session.beginTransaction();
            // The returned list comes from a second createSession() call. The session opened
            // above, with its begun transaction, is closed in finally whether the list call
            // succeeds or throws.
            return this.createSession().list(
                    reportletEntryClass == null
                            ? (reportletEntryClass = classForName("com.fr.fs.schedule.entry.ReportletEntry"))
                            : reportletEntryClass);
        } catch (Exception exe) {
            // The exception is printed and then rethrown unchanged.
            exe.printStackTrace();
            throw exe;
        } finally {
            this.closeSession(session);
        }
    }

    public boolean saveOrUpdate(ReportletEntry rentry)
            throws Exception {

        return this.createSession().saveOrUpdate(rentry);
    }

    /**
     * @return whether the entry is deleted.
     */
    public boolean delete(ReportletEntry rentry)
            throws Exception {

        long id = rentry.getId();

        // A negative id was never persisted, so this throws instead of letting deleteByID return
        // false.
        if (id < 0) {
            throw new DAOException(
                    "The object is not a persistent Object. Can not find a right id.");
        }

        return this.deleteByID(id);
    }

    @Override
    public boolean dealSeasion(DAOSession session, long id) {
        boolean isDeleted;
        // Runs the base cleanup first, which removes the entry row and its privilege and favorite
        // rows.
        isDeleted = super.dealSeasion(session, id);
        Map condition = new HashMap(2);
        // Tasks grouped under the entry are deleted whether or not the entry row was found. The
        // returned value reports only the entry row.
        condition.put("groupId", new Long(id));
        session.deleteByFields(scheduleTaskClass == null
                ? (scheduleTaskClass = classForName("com.fr.fs.schedule.task.ScheduleTask"))
                : scheduleTaskClass, condition);
        return isDeleted;
    }

    /**
     * Rotates the ids of the entries and moves their schedule tasks along.
     */
    public void sortByID(long[] ids) throws Exception {
        if (ids.length < 2) {
            return;
        }
        DAOSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            ReportletEntry[] entrys = new ReportletEntry[ids.length];
            // list[i] holds the tasks grouped under ids[i]. They are read through
            // ScheduleTaskSearchDAO before any id changes, so each task is matched to its entry's
            // old id.
            List list[] = new List[ids.length];
            for (int i = 0; i < ids.length; i++) {
                entrys[i] = (ReportletEntry) session.load(reportletEntryClass == null ? (reportletEntryClass = classForName("com.fr.fs.schedule.entry.ReportletEntry")) : reportletEntryClass,
                        ids[i]);
                list[i] = ScheduleTaskSearchDAO.getInstance().findByGroupId(ids[i]);
            }
            // For ids {4, 8}, entry 4 becomes 8 here and its tasks get groupId 8. Entry 8 then
            // becomes 4 below and its tasks get groupId 4.
            for (int i = 0; i < ids.length - 1; i++) {
                ReportletEntry entry = entrys[i];
                entry.setId(ids[i + 1]);
                session.saveOrUpdate(entry);
                EntryCache.cache(entry);
                // Null or empty task lists are skipped.
                if (list[i] != null && list[i].size() > 0) {
                    for (int j = 0; j < list[i].size(); j++) {
                        ScheduleTask st = (ScheduleTask) list[i].get(j);
                        st.setGroupId(ids[i + 1]);
                        // Only groupId is written: this session does not map the task's output.
                        session.update(ScheduleTask.class, st.getId(), Collections.singletonMap("groupId", new Long(st.getGroupId())));
                    }
                }
            }
            // Wrap-around step: the last entry takes the first id, and its tasks follow it.
            ReportletEntry entry = entrys[ids.length - 1];
            entry.setId(ids[0]);
            session.saveOrUpdate(entry);
            EntryCache.cache(entry);
            if (list[ids.length - 1] != null && list[ids.length - 1].size() > 0) {
                for (int i = 0; i < list[ids.length - 1].size(); i++) {
                    ScheduleTask st = (ScheduleTask) list[ids.length - 1].get(i);
                    st.setGroupId(ids[0]);
                    session.update(ScheduleTask.class, st.getId(), Collections.singletonMap("groupId", new Long(st.getGroupId())));
                }
            }
            session.commit();
        } catch (Exception e) {

            // Undoes every id and groupId change made in this transaction before rethrowing.
            this.rollbackSession(session);
            throw e;
        } finally {

            this.closeSession(session);
        }
    }

    public ReportletEntry findByID(long id) throws Exception {

        return (ReportletEntry) this.createSession().load(
                reportletEntryClass == null
                        ? (reportletEntryClass = classForName("com.fr.fs.schedule.entry.ReportletEntry"))
                        : reportletEntryClass, id);
    }

    public List findByReportletPath(String path)
            throws Exception {

        return this.createSession().listByFieldValue(
                reportletEntryClass == null
                        ? (reportletEntryClass = classForName("com.fr.fs.schedule.entry.ReportletEntry"))
                        : reportletEntryClass,
                FIELD_REPORTLETPATH, path);
    }

    protected Class getEntryClass() {
        // Used by the inherited finders and deletes, and shares the static reportletEntryClass
        // cache with the methods above.
        return reportletEntryClass == null
                ? (reportletEntryClass = classForName("com.fr.fs.schedule.entry.ReportletEntry"))
                : reportletEntryClass;
    }

    /**
     * Same by-name lookup as EntryDAO.classForName; calls made in this class resolve to this copy.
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

    static Class reportletEntryClass;

    static Class scheduleTaskClass;
}

/*
 * Persists AnalysisEntry rows through the session calls inherited from EntryDAO, using one shared
 * instance. Delete goes through EntryDAO.deleteByID, which also removes linked privilege and
 * favorite rows. sortByID is the only multi-step operation here. It loads every listed entry,
 * rotates their ids and refreshes EntryCache, all in one transaction that is rolled back if any
 * step throws.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOException;
import com.fr.data.dao.DAOSession;
import com.fr.fs.cache.EntryCache;
import com.fr.web.platform.entry.AnalysisEntry;

/**
 * This class is to operate the AnalysisEntrys.
 */
public class AnalysisEntryDAO extends EntryDAO {


    /**
     * Built eagerly; the private constructor makes getInstance the only way to obtain it.
     */
    private static final AnalysisEntryDAO SC = new AnalysisEntryDAO();

    public static AnalysisEntryDAO getInstance() {
        return AnalysisEntryDAO.SC;
    }


    private AnalysisEntryDAO() {
        super();
    }


    public void save(AnalysisEntry reportletEntry) throws Exception {
        this.createSession().save(reportletEntry);
    }


    public boolean saveOrUpdate(AnalysisEntry reportletEntry) throws Exception {

        return this.createSession().saveOrUpdate(reportletEntry);
    }


    /**
     * @return whether the entry is deleted.
     */
    public boolean delete(AnalysisEntry reportletEntry)
            throws Exception {

        long id = reportletEntry.getId();

        // A negative id marks an object that was never persisted, so this throws, whereas
        // deleteByID would only return false; an id of 0 passes through.
        if (id < 0) {
            throw new DAOException("The object is not a persistent Object. Can not find a right id.");
        }

        return this.deleteByID(id);
    }


    public AnalysisEntry findByID(long id) throws Exception {

        return (AnalysisEntry) this.createSession().load(
                this.getEntryClass(), id);
    }

    protected Class getEntryClass() {
        // The class is resolved by name once and kept in the static analysisEntryClass field, so
        // later calls skip the lookup.
        return this.analysisEntryClass == null
                ? (this.analysisEntryClass = EntryDAO
                .classForName("com.fr.web.platform.entry.AnalysisEntry"))
                : this.analysisEntryClass;
    }

    /**
     * Rotates the ids of the AnalysisEntries.
     * The entry with id ids[i] gets the id ids[i + 1],
     * the entry with the last id gets the id ids[0].
     */
    public void sortByID(long[] ids) throws Exception {
        // With zero or one id there is nothing to rotate.
        if (ids.length < 2) {
            return;
        }
        DAOSession session = null;

        try {
            session = this.createSession();

            session.beginTransaction();
            AnalysisEntry[] entrys = new AnalysisEntry[ids.length];
            // Every entry is loaded before any id changes, so slot i holds the object that
            // originally had ids[i]. For ids {3, 7, 9}, entry 3 becomes 7 and entry 7 becomes 9 in
            // the next loop, and entry 9 becomes 3 in the wrap-around below.
            for (int i = 0; i < ids.length; i++) {

                entrys[i] = (AnalysisEntry) session.load(this
                        .getEntryClass(), ids[i]);
            }
            for (int i = 0; i < ids.length - 1; i++) {

                AnalysisEntry entry = entrys[i];
                entry.setId(ids[i + 1]);
                // saveOrUpdate runs on the session whose transaction was begun above.
                session.saveOrUpdate(entry);
                EntryCache.cache(entry);
            }
            AnalysisEntry entry = entrys[ids.length - 1];
            entry.setId(ids[0]);
            session.saveOrUpdate(entry);
            EntryCache.cache(entry);
            session.commit();
        } catch (Exception e) {

            // A failure undoes every id change in the transaction before the exception is
            // rethrown; the session is closed in finally either way.
            this.rollbackSession(session);

            throw e;
        } finally {

            this.closeSession(session);
        }
    }

    static Class analysisEntryClass;
}

/*
 * Stores, looks up, deletes and reorders URL entries through sessions from the inherited EntryDAO,
 * with one shared instance reached through getInstance. Save, saveOrUpdate, delete and findByID
 * each open their own session per call. sortByID works in a single transaction: it loads every
 * listed entry first, then rotates the ids so each entry takes the next id in the array and the
 * last takes the first, refreshing EntryCache with each rewritten entry.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOException;
import com.fr.data.dao.DAOSession;
import com.fr.fs.cache.EntryCache;
import com.fr.web.platform.entry.URLEntry;

public class URLEntryDAO extends EntryDAO {

	private static final URLEntryDAO INSTANCE = new URLEntryDAO();

	public static URLEntryDAO getInstance() {
		return INSTANCE;
	}

	private URLEntryDAO() {
	}

	public void save(URLEntry reportletEntry) throws Exception {
		this.createSession().save(reportletEntry);
	}

	public boolean saveOrUpdate(URLEntry reportletEntry) throws Exception {
		return this.createSession().saveOrUpdate(reportletEntry);
	}

	public boolean delete(URLEntry fileEntryDAOEntry) throws Exception {
		long id = fileEntryDAOEntry.getId();
		// A negative id means the entry carries no persistent id, so it is rejected before
		// deleteByID is reached.
		if (id < 0) {
			throw new DAOException(
					"The object is not a persistent Object. Can not find a right id.");
		}

		return deleteByID(id);
	}

	/**
	 * 根据ID找到实体类对象
	 * 
	 * @param id
	 *            主键id
	 * @return 实体对象
	 */
	public URLEntry findByID(long id) throws Exception {
		DAOSession session = createSession();
		return (URLEntry) session.load(getEntryClass(), id);
	}

	/**
	 * 得到要管理的实体类
	 */
	protected Class getEntryClass() {
		return URLEntry.class;
	}

	/**
	 * 功能：对传入的组件id，进行排序，成功后，数据库以及实体类
	 * @param id
	 * id数组，数组中的id按存储顺序的number值升序排序。
     * @throws Exception     
     */
    public void sortByID(long[] id) throws Exception {
    	// Fewer than two ids leaves nothing to rotate, so it returns before any session is opened.
    	if (id.length < 2) {
    		return;
    	}
        DAOSession session = null;
        try {
			session = createSession();
			session.beginTransaction();
			URLEntry[] entry = new URLEntry[id.length];
			for(int i = 0; i < id.length; i++) {
				// All entries are loaded before any id changes, so every load still uses the
				// original ids.
				entry[i] = (URLEntry) session.load(URLEntry.class, id[i]);
			}
			
			// For ids {5, 8, 3}: the entry loaded as 5 becomes 8 and the one loaded as 8 becomes
			// 3.
			for(int i = 0; i < id.length - 1; i++) {
				entry[i].setId(id[i+1]);				
				session.saveOrUpdate(entry[i]);
				EntryCache.cache(entry[i]);
			}
			
			// The wrap-around step: in the example above, the entry loaded as 3 takes 5.
			entry[id.length-1].setId(id[0]);			
			session.saveOrUpdate(entry[id.length-1]);
			session.commit();
			EntryCache.cache(entry[id.length-1]);
        } catch (Exception ex) {
        	// Any failure rolls back the whole rotation and rethrows; the finally block then
        	// closes the session either way.
        	this.rollbackSession(session);
            throw ex;
        } finally {
        	this.closeSession(session);
        }
    }
}

/*
 * Generic data access for one mapped class: each call opens a session from the FSDAO base and
 * saves, updates, deletes by primary key, or lists rows of the class given at construction.
 */
package com.fr.process.dao;

import com.fr.data.dao.DAOSession;
import com.fr.fs.dao.FSDAO;

import java.util.List;
import java.util.Map;

public class DaoAccess extends FSDAO {
	protected Class cl;
	public DaoAccess(Class cl) {
		super();
		this.cl = cl;//应该是DaoObject。
	}

	public long save(DaoObject daoObject) {
		return createSession().save(daoObject);
	}

	public boolean update(DaoObject daoObject) {
		return createSession().update(daoObject);
	}

	/**
	 * Negative ids are rejected at once. The delete runs in a transaction that is committed only
	 * on success; any exception is printed and reported as false, and the session is closed in
	 * every case.
	 */
	public boolean removeByID(long id) {
		if (id<0){
			return false;
		}
		DAOSession sess=createSession();
		try {
			sess.beginTransaction();
			boolean t = sess.deleteByPrimaryKey(cl, id);
			sess.commit();
			return t;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			closeSession(sess);
		}
	}

	public List findAll() {
		return createSession().list(cl);
	}

	public List findByKey(String key,Object value){
		return createSession().listByFieldValue(cl, key, value);
	}

	public List findByMap(Map map){
		return createSession().listByFieldValues(cl, map);
	}
}

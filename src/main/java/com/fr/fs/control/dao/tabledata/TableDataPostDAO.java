package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.PostDAO;

import java.util.List;

/**
 * 岗位DAO: 岗位取自同步的表数据, 所以只能读.
 */
public class TableDataPostDAO implements PostDAO {

	private static TableDataPostDAO instance;

	public static TableDataPostDAO getInstance() {
		if (TableDataPostDAO.instance == null) {
			TableDataPostDAO.instance = new TableDataPostDAO();
		}
		return TableDataPostDAO.instance;
	}

	/**
	 * Posts are read-only through this DAO; every write method throws.
	 */
	public void save(Post post) throws Exception {
		throw new UnsupportedOperationException();
	}

	public boolean delete(Post post) throws Exception {
		throw new UnsupportedOperationException();
	}

	public boolean deleteByID(long id) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Post findByID(long id) throws Exception {
		return TableDataSyncDB.getInstance().findPostById(id);
	}

	public List findAll() throws Exception {
		return TableDataSyncDB.getInstance().findAllPost();
	}

	public Post findByPostName(String postName) throws Exception {
		return TableDataSyncDB.getInstance().findPostByPostName(postName);
	}
}

package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.FavoriteNodeDAO;

import java.util.List;

/**
 * 收藏夹DAO: 收藏存在表数据同步的缓存中, 每次修改后写回平台配置.
 */
public class TableDataFavoriteNodeDAO implements FavoriteNodeDAO {

	private static TableDataFavoriteNodeDAO instance;

	public static TableDataFavoriteNodeDAO getInstance() {
		if (TableDataFavoriteNodeDAO.instance == null) {
			TableDataFavoriteNodeDAO.instance = new TableDataFavoriteNodeDAO();
		}
		return TableDataFavoriteNodeDAO.instance;
	}

	public void save(FavoriteNode favoriteNode) throws Exception {
		TableDataSyncDB.getInstance().saveFavoriteNode(favoriteNode);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	public boolean delete(FavoriteNode favoriteNode) throws Exception {
		if (favoriteNode == null) {
			return false;
		}
		TableDataSyncDB.getInstance().deleteFavoriteNode(favoriteNode);
		return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	/**
	 * A node that is not stored gives false and nothing is written.
	 */
	public boolean deleteByID(long id) throws Exception {
		return delete(TableDataSyncDB.getInstance().findFavoriteById(id));
	}

	public boolean deleteByUserAndEntry(long userID, int type, long entryid) throws Exception {
		if (userID < 0 || type < 0 || entryid < 0) {
			return false;
		}
		TableDataSyncDB.getInstance().deleteFavoriteNode(userID, type, entryid);
		return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	public List findByUserID(long userID) throws Exception {
		return TableDataSyncDB.getInstance().findFavoriteNodes(userID);
	}
}

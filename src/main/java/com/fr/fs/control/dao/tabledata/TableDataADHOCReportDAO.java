/*
 * Keeps ad hoc report nodes in the shared TableDataSyncDB. After a save or delete it writes the
 * FSConfig resource through the current environment, while lookups go straight to TableDataSyncDB
 * with no write.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.ADHOCReportDAO;

import java.util.List;

public class TableDataADHOCReportDAO implements ADHOCReportDAO {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static TableDataADHOCReportDAO instance;
	
	public static TableDataADHOCReportDAO getInstance(){
		if(TableDataADHOCReportDAO.instance==null){
			TableDataADHOCReportDAO.instance = new TableDataADHOCReportDAO();
		}
		return TableDataADHOCReportDAO.instance;
	}

	public void save(ADHOCReportNode node) throws Exception {
		TableDataSyncDB.getInstance().saveADHOCReportNode(node);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	public List findByUserID(long userid) throws Exception {
		return TableDataSyncDB.getInstance().findADHOCReportNodeByUserId(userid);
	}

	public ADHOCReportNode findByID(long id) throws Exception {
		return TableDataSyncDB.getInstance().findADHOCReportNodeById(id);
	}

	public boolean delete(ADHOCReportNode node) throws Exception {
		if(node==null){
			// A null node throws instead of returning false.
			throw new RuntimeException("The node don't exist!");
		}
		return this.deleteByID(node.getId());
	}
	
	public boolean deleteByID(long id) throws Exception {
		TableDataSyncDB.getInstance().deleteADHOCReportNodeById(id);
		// The returned flag is the result of writeResource, not of the delete itself.
		return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}
}

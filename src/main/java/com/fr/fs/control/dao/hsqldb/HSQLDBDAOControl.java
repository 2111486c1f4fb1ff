/*
 * Acts as the HSQLDB-backed Control that hands out DAO singletons for users, roles, departments,
 * posts, favorites, ad hoc reports and task users. Each getter returns the matching HSQL DAO
 * class's getInstance result, so every caller shares one DAO per kind. The JSON and XML hooks do
 * nothing and createJSON returns null, so this control carries no serialized state.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.FSConfig;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.JRoleDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.SRoleDAO;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.control.dao.UserDAO;

public class HSQLDBDAOControl implements Control {
	private static final long serialVersionUID = 3789717489139819038L;
    private static HSQLDBDAOControl hc;
    /**
     * Lazily creates the single control on the first call; later calls return that same object.
     */
    public static HSQLDBDAOControl getInstance() {
        if (hc == null) {
            hc = new HSQLDBDAOControl();
        }
        return hc;
    }

	/**
	 * Returns the fixed type code 0 for this control.
	 */
	public int getControlType() {
		return 0;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void parseJSON(JSONObject jo) throws Exception {
	}

	public JSONObject createJSON() throws Exception {
		return null;
	}

	public void readXML(XMLableReader reader) {

	}

	public void writeXML(XMLPrintWriter writer) {

	}

	public JRoleDAO getJRoleDAO() {
		return HSQLJRoleDAO.getInstance();
	}

	public SRoleDAO getSRoleDAO() {
		return HSQLSRoleDAO.getInstance();
	}

	public UserDAO getUserDAO() {
		return HSQLUserDAO.getInstance();
	}

    /**
     * Releases the TableDataSyncDB cache and clears the FSConfig cache, then reports success
     * unconditionally; no other setup happens here.
     */
    public boolean init() {
        // 清理缓存
        TableDataSyncDB.release();
        FSConfig.getInstance().clearCache();
        return true;
    }
    
    /**
     * 获取favoriteNode的DAO
     */
    public FavoriteNodeDAO getFavoriteNodeDAO() {
        return HSQLFavoriteNodeDAO.getInstance();
    }
    
    /**
     * 获取ADHOCReportNodeDAO
     */
    public ADHOCReportDAO getADHOCReportDAO() {
    	return HSQLADHOCReportDAO.getInstance();
    }

    /**
     * 返回部门DAO.
     * @return 部门DAO
     */
    public DepartmentDAO getDepartmentDAO() {
        return HSQLDepartmentDAO.getInstance();
    }
    
    /**
     * 获取岗位DAO
     */
   public PostDAO getPostDAO() {
        return HSQLPostDAO.getInstance();
   }


    /**
     * 审批流程待办任务查询
     */
    public TaskInfoUserDAO getTaskInfoUserDAO() {
        return HSQLTaskUserInfoDAO.getInstance();
    }    
}

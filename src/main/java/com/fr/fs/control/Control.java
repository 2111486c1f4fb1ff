package com.fr.fs.control;

import com.fr.base.XMLable;
import com.fr.base.core.json.TransJSON;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.JRoleDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.SRoleDAO;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.control.dao.UserDAO;

/**
 * Control 接口
 */
public interface Control extends XMLable, TransJSON {
	/**
	 * 获取控制器的类型
	 * 0:packageControl
	 * 1:dbControl
	 * @return 控制器类型
	 */
	public int getControlType();
	
    /**
     * 获取角色DAO
     * @return 角色DAO
     */
    public JRoleDAO getJRoleDAO();
	
    /**
     * 获取角色DAO
     * @return 角色DAO
     */
    public SRoleDAO getSRoleDAO();
    
    /**
     * 获取用户DAO
     * @return 用户DAO
     */
    public UserDAO getUserDAO();
    
    /**
     * 获取部门DAO
     * @return 部门DAO
     */
    public DepartmentDAO getDepartmentDAO();
    
    /**
     * 获取职务DAO
     * @return 职务DAO
     */
    public PostDAO getPostDAO();
    
    /**
     * 获取收藏夹DAO
     * @return 收藏夹DAO
     */
    public FavoriteNodeDAO getFavoriteNodeDAO();
    
    /**
     * 获取即时查询DAO
     * @return 即时查询DAO
     */
    public ADHOCReportDAO getADHOCReportDAO();
    
    /**
     * 获取协同信息用户DAO
     * @return 协同信息用户DAO
     */
    public TaskInfoUserDAO getTaskInfoUserDAO();
    
    /**
     * 初始化
     * @return 初始化是否成功
     */
    public boolean init();
}

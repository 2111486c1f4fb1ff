package com.fr.fs.control.dao;

import com.fr.fs.base.entity.SRole;

import java.util.List;
import java.util.Set;

/**
 * Role DAO that also manages the set of users assigned to a role, on top of the privilege
 * operations inherited from RoleDAO.
 */
public interface SRoleDAO extends RoleDAO{
	/**
	 * 保存实体
	 * @param r 实体
	 * @throws Exception
	 */	
    void save(SRole r) throws Exception;

    /**
     * 删除实体
     * 
     * @param r
     *            实体
     * @return 是否删除成功
     * @throws Exception
     */
    boolean delete(SRole r) throws Exception;
    
	/**
	 * 根据id删除实体
	 * @param id 实体的id
	 * @return 是否删除成功
	 * @throws Exception
	 */	
	boolean deleteByID(long id)throws Exception;

	/**
	 * 根据id找到实体
	 * @param id 实体的id
	 * @return 实体
	 * @throws Exception
	 */	
	SRole findByID(long id)throws Exception;

	/**
	 * 根据id修改角色名
	 * @param id 角色ID
	 * @param roleName 新角色名
	 * @throws Exception
	 */	    
    boolean updateRoleName(long id, String roleName) throws Exception;
	
	/**
	 * 返回所有实体的List
	 * @return 实体的List
	 * @throws Exception
	 */	
	List findAll()throws Exception;
	
    /**
     * Looks up a role by its name. Unlike the other methods here, it carries no documented
     * contract.
     */
    SRole findByRoleName(String roleName) throws Exception; 
    
	/**
	 * 获得用户
	 * @param roleID SRole的id
	 * @param open 结果集的打开方式
	 * @return 用户的set
	 * @throws Exception
	 */
	Set getUserSet(long roleID,boolean open) throws Exception;
	
	/**
	 * 增加用户
	 * @param roleID SRole的id
	 * @param userSet 所有待增加的User集合
	 */
	void addUsers(long roleID, Set userSet) throws Exception;
	
	/**
	 * 删除用户
	 * @param roleID SRole的id
	 * @param userSet 所有待删除的User集合
	 */
	void removeUsers(long roleID, Set userSet) throws Exception;
	
	/**
	 * 更新用户列表
	 * @param roleID  SRole的id
	 * @param setAdd  用户集合
	 */
	void updateUsers(long roleID, Set setAdd) throws Exception;
	
}

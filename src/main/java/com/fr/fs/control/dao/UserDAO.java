package com.fr.fs.control.dao;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.User;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * User相关DAO的接口
 */
public interface UserDAO {
	
	/**
	 * 保存实体
	 * @param u 实体
	 * @throws Exception
	 */	
	void save(User u)throws Exception;
	
	/**
	 * 删除User
	 * @param u 实体
	 * @return 是否删除成功
	 * @throws Exception
	 */	
	boolean delete(User u)throws Exception;
	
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
	User findByID(long id)throws Exception;
	
	/**
	 * 返回所有实体的List
	 * @return 实体的List
	 * @throws Exception
	 */	
	List findAll()throws Exception;
	
	/**
	 * 返回按userName排序的所有实体的List
	 * @return 所有实体的List
	 * @throws Exception
	 */	
	List findAllSortByUserName() throws Exception;
	
	/**
	 * 根据id修改实体的realName、tel、description
	 * @param id 实体的id
	 * @return 是否修改成功
	 * @throws Exception
	 */	
	boolean update(long id, String realName, String tel, String description)throws Exception;
	
	/**
	 * 根据id修改实体的enabled、expireDate、realName、tel
	 * @param id 实体的id	
	 * @return 是否修改成功
	 * @throws Exception
	 */	
	boolean update(long id, boolean enabled, Date expireDate, String realName, String tel)throws Exception;
	
	/**
	 * 根据id修改密码
	 * @param id 实体的id
	 * @return 是否修改成功
	 * @throws Exception
	 */	
	boolean updatePassword(long id, String password)throws Exception;
	
	/**
	 * 根据userName得到账号
	 * @param name 用户名
	 * @return 实体
	 * @throws Exception
	 */
	User findByUserName(String name)throws Exception;
	
	/**
	 * 根据username与password得到账号
	 * @param name 用户名
	 * @param password 密码
	 * @return 实体
	 * @throws Exception
	 */
	User findByUserNameAndPassWord(String name, String password)throws Exception; 
	
	/**
	 * 获得角色列表
	 * @param userID  ReportUser的id
	 * @return 角色列表set
	 * @throws Exception
	 */
	Set getSRoleSet(long userID) throws Exception;
	
	/**
	 * 获得岗位列表
	 * @param userID  ReportUser的id
	 * @return 岗位列表set
	 * @throws Exception
	 */
	Set getJobSet(long userID) throws Exception;
	
	/**
	 * 获得同组用户
	 * @param userID ReportUser的id
	 * @param groupID group的id
	 * @return 用户列表set
	 * @throws Exception
	 */
	Set getUserSet(long userID, long groupID) throws Exception;
	
	/**
	 * 添加岗位到用户
	 * @param userID  ReportUser的id
	 * @param job 岗位
	 * @return 是否添加成功
	 * @throws Exception
	 */
	boolean addJob(long userID, RelationObject job)throws Exception;
	
	/**
	 * 删除用户岗位
	 * @param userID User的id
	 * @return 是否删除成功
	 * @throws Exception
	 */
	boolean removeJob(long userID,RelationObject job)throws Exception; 
	
	/**
	 * 删除岗位下所有人的岗位
	 * @param oldRO  旧的岗位
	 * @throws Exception
	 */
	long removeJob(long oldRO)throws Exception; 
	
	/**
	 * 修改用户所在部门及岗位
	 * @param userID  ReportUser的id
	 * @param dId 所属部门ID
	 * @param pId 所属岗位ID
	 * @return 岗位
	 * @throws Exception
	 */
	RelationObject updateJob(long userID, long dId, long pId)throws Exception; 
	
	/**
	 * 添加角色到用户
	 * @param userID  ReportUser的id
	 * @param sRole 角色role
	 * @return 是否添加成功
	 * @throws Exception
	 */	
	boolean addSRole(long userID, SRole sRole)throws Exception; 
	
	/**
	 * 删除用户角色
	 * @param userID  ReportUser的id
	 * @param sRole 角色role
	 * @return 是否删除成功
	 * @throws Exception
	 */	
	boolean removeSRole(long userID, SRole sRole)throws Exception; 	
}

package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.Post;

import java.util.List;

/**
 * JRole相关DAO的接口
 */
public interface JRoleDAO extends RoleDAO{

    /**
     * 保存实体
     * 
     * @param r
     *            实体
     * @throws Exception
     */
    void save(JRole r) throws Exception;

    /**
     * 删除实体
     * 
     * @param r
     *            实体
     * @return 是否删除成功
     * @throws Exception
     */
    boolean delete(JRole r) throws Exception;

    /**
     * 根据id删除实体
     * 
     * @param id
     *            实体的id
     * @return 是否删除成功
     * @throws Exception
     */
    boolean deleteByID(long id) throws Exception;

    /**
     * 更新该Jrole的岗位和部门信息
     * @param id
     *          该Jrole的ID
     * @param d
     *          该Jrole的新部门
     * @param p
     *          该Jrole的新岗位
     *         
     * @return 是否修改成功
     * @throws Exception
     */
    boolean update(long id, Department d, Post p) throws Exception;
    
    /**
     * 根据id找到实体
     * 
     * @param id
     *            实体的id
     * @return 实体
     * @throws Exception
     */
    JRole findByID(long id) throws Exception;

    /**
     * 返回所有实体的List
     * 
     * @return 实体的List
     * @throws Exception
     */
    List findAll() throws Exception;

    /**
     * 根据岗位查询角色列表
     * @param p 岗位
     * @return List 查询到的列表
     * @throws Exception
     */
    List findByPost(Post p) throws Exception;
    
    /**
     * 根据部门查询角色列表
     * @param d 部门
     * @return List 查询到的列表
     * @throws Exception
     */
    List findByDepartMent(Department d) throws Exception;
    
    /**
     * 根据IDS查询角色列表
     * @param pId 岗位ID
     * @param dIds 部门ID数组
     * @return 查询到的列表
     * @throws Exception
     */
    List findByPostAndDepartment(Long pId, Long[] dIds) throws Exception;
}

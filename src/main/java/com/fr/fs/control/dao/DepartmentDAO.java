package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Department;

import java.util.Iterator;
import java.util.List;

/**
 *  Department相关DAO的接口
 */
public interface DepartmentDAO {
	
	/**
	 * 保存实体
	 * @param d 实体
	 * @throws Exception
	 */	
	void save(Department d)throws Exception;
	
	/**
	 * 删除实体
	 * @param d 实体
	 * @return 是否删除成功
	 * @throws Exception
	 */	
	boolean delete(Department d)throws Exception;

	/**
	 * 根据id删除实体
	 * @param id 实体的id
	 * @throws Exception
	 */	
	boolean deleteByID(long id)throws Exception;

	/**
	 * 根据id找到实体
	 * @param id 实体的id
	 * @return 实体
	 * @throws Exception
	 */	
	Department findByID(long id)throws Exception;
	
	/**
	 * 返回所有实体的List
	 * @throws Exception
	 */	
	List findAll()throws Exception;
	
	/**
	 * 根据id修改DepartmentName
	 * @param id 实体的id
	 * @throws Exception
	 */	
	boolean updateDepartmentName(long id, String dName)throws Exception;
	
	/**
	 * 根据名称查询
	 * @param dName 名称
	 * @return 部门
	 */
	Department findByDepartmentName(String dName) throws Exception;
	
	/**
	 * 获取相关岗位用户的迭代器
	 * @param id 实体id
	 * @param open 迭代器的打开方式
	 * @return 迭代器
	 * @throws Exception
	 */	
	Iterator getUserAndPostIterator(long id, boolean open)throws Exception;
}

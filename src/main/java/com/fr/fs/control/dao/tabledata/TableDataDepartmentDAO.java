/*
 * Gives read-only access to departments held in TableDataSyncDB. Each write method throws
 * UnsupportedOperationException, and each lookup passes straight through to the shared
 * TableDataSyncDB instance with no change to FSConfig.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.Department;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.DepartmentDAO;

import java.util.Iterator;
import java.util.List;

/**
 * 部门DAO。
 */
public class TableDataDepartmentDAO implements DepartmentDAO {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static TableDataDepartmentDAO instance;
	
	public static TableDataDepartmentDAO getInstance(){
		if(TableDataDepartmentDAO.instance==null){
			TableDataDepartmentDAO.instance = new TableDataDepartmentDAO();
		}
		return TableDataDepartmentDAO.instance;
	}
	
	public void save(Department department) throws Exception {
		// Writes are rejected here, so callers that save, delete or rename through this DAO get
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	public boolean delete(Department department) throws Exception {
		throw new UnsupportedOperationException();
	}
	
	public boolean deleteByID(long id) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Department findByID(long id) throws Exception {
		return TableDataSyncDB.getInstance().findDepartmentByID(id);
	}

	public boolean updateDepartmentName(long id, String departmentName) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Department findByDepartmentName(String departmentName) throws Exception {
		return TableDataSyncDB.getInstance().findDepartmentByDpName(departmentName);
	}
	
	/*
	 * 迭代该部门对应的User-Post对，childDepartment决定是否包括下级部门。
	 */
	public Iterator getUserAndPostIterator(long departmentid, boolean childDepartment) throws Exception {
		// The flag is passed on unchanged and decides whether child departments are included.
		return TableDataSyncDB.getInstance().findUserAndPostIterator(departmentid, childDepartment);
	}
	
	/**
	 * 返回所有部门。
	 */
	public List findAll() throws Exception {
		// Returns whatever list TableDataSyncDB holds for departments, with no filtering or
		// sorting here.
		return TableDataSyncDB.getInstance().findAllDepartment();
	}
}

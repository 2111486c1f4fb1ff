/*
 * Keeps job roles and their entry, module and process privileges in TableDataSyncDB. Every change
 * is followed by a write of FSConfig through the current environment. Except for save, that write
 * happens only when TableDataSyncDB reports the change as applied, so a failed or no-op change
 * skips it. Lookups return whatever TableDataSyncDB gives back without writing.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.JRoleDAO;

import java.util.List;
import java.util.Set;

/**
 * 岗位角色DAO。
 */
public class TableDataJRoleDAO implements JRoleDAO {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static TableDataJRoleDAO instance;
	
	public static TableDataJRoleDAO getInstance(){
		if(TableDataJRoleDAO.instance==null){
			TableDataJRoleDAO.instance = new TableDataJRoleDAO();
		}
		return TableDataJRoleDAO.instance;
	}
	
	public void save(JRole role) throws Exception {
		TableDataSyncDB.getInstance().saveJRole(role);
		// Written unconditionally, unlike the other changes in this class.
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	public boolean delete(JRole role) throws Exception {
		// A null role yields false; otherwise deleteByID decides the result.
		if(role==null) {
			return false;
		} else {
			return this.deleteByID(role.getId());
		}
	}
	
	public boolean deleteByID(long id) throws Exception {
		// False when nothing was deleted; otherwise the result is that of the configuration write.
		if(TableDataSyncDB.getInstance().deleteJRoleById(id)) {
			return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		} else {
			return false;
		}
	}
	
	public boolean update(long jroleID, Department department, Post post) throws Exception {
		// Same pattern: false when TableDataSyncDB reports no update, otherwise the result of the
		// write.
		if (TableDataSyncDB.getInstance().updateJRole(jroleID, department, post)) {
			return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		} else {
			return false;
		}
	}

	public JRole findByID(long id) throws Exception {
		return TableDataSyncDB.getInstance().findJRoleByJRoleID(id);
	}
	
	public List findAll() throws Exception {
		return TableDataSyncDB.getInstance().findAllJRole();
	}

	public List findByPost(Post post) throws Exception {
		return TableDataSyncDB.getInstance().findJRoleByPost(post);
	}

	public List findByDepartMent(Department department) throws Exception {
		return TableDataSyncDB.getInstance().findJRoleByDepartment(department);
	}

	public List findByPostAndDepartment(Long postId, Long[] departmentIds)
			throws Exception {
		// A null post id or department array gives null rather than an empty list.
		if (postId == null || departmentIds == null) {
			return null;
		}
		
		return TableDataSyncDB.getInstance().findJRoleByPostAndDepartment(postId, departmentIds);
	}

	public Set getEntryPrivileges(long jroleId) throws Exception {
		return TableDataSyncDB.getInstance().findEntryPrivilegesByJRoleId(jroleId);
	}

	public Set getModulePrivileges(long jroleId) throws Exception {
		return TableDataSyncDB.getInstance().findModulePrivilegesByJRoleId(jroleId);
	}

	public Set getProcessPrivileges(long jroleId) throws Exception {
		return TableDataSyncDB.getInstance().findProcessPrivilegesByJRoleId(jroleId);
	}

	public void updateEntryPrivileges(long jroleId, List addedEntryPrivileges,
			List removedEntryPrivileges) throws Exception {
		// The caller is told neither whether the privileges changed nor whether the write
		// succeeded; the write happens only on a true result.
		if (TableDataSyncDB.getInstance().updateJRoleEntryPrivileges(jroleId, addedEntryPrivileges, removedEntryPrivileges)) {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		}
	}

	public void updateModulePrivileges(long jroleId,
			List addedModulePrivileges, List removedModulePrivileges)
			throws Exception {
		// Writes only when the module privilege change is reported as applied.
		if (TableDataSyncDB.getInstance().updateJRoleModulePrivileges(jroleId, addedModulePrivileges, removedModulePrivileges)) {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		}
		
	}

	public void updateProcessPrivileges(long jroleId,
			List addedProcessPrivileges, List removedProcessPrivileges)
			throws Exception {
		// Writes only when the process privilege change is reported as applied.
		if (TableDataSyncDB.getInstance().updateJRoleProcessPrivileges(jroleId, addedProcessPrivileges, removedProcessPrivileges)) {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		}
	}
}

/*
 * Keeps roles, their user membership and their entry, module and process privileges in
 * TableDataSyncDB, writing FSConfig through the current environment after each change. Membership
 * methods look the role up by id first and throw a RuntimeException when it is missing, so an
 * unknown id causes no write. Renames and privilege updates write only when TableDataSyncDB
 * reports a change. Save, delete and membership changes write unconditionally.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.SRoleDAO;

import java.util.List;
import java.util.Set;

/**
 * 角色DAO。
 */
public class TableDataSRoleDAO implements SRoleDAO {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static TableDataSRoleDAO instance;
	
	public static TableDataSRoleDAO getInstance(){
		if(TableDataSRoleDAO.instance==null){
			TableDataSRoleDAO.instance = new TableDataSRoleDAO();
		}
		return TableDataSRoleDAO.instance;
	}
	
	public void save(SRole role) throws Exception{
		TableDataSyncDB.getInstance().addSRole(role);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}
	
	public boolean delete(SRole role) throws Exception {
		// Only a null role gives false; otherwise true is returned after removal and the write,
		// whatever writeResource returns.
		if (role == null) {
			return false;
		} else {
			TableDataSyncDB.getInstance().removeSRole(role);
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
			return true;
		}
	}
	
    public boolean deleteByID(long id) throws Exception {
    	// An id that findByID resolves to null ends as false through delete's null check.
    	return delete(findByID(id));
    }
    
    public SRole findByID(long id) throws Exception{
    	return TableDataSyncDB.getInstance().findSRoleBySRoleID(id);
    }
    
	public boolean updateRoleName(long id, String roleName) throws Exception {
		// Returns true after a reported rename even though the write's own result is not checked.
		if (TableDataSyncDB.getInstance().updateSRoleName(id, roleName)) {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
			return true;
		} else {
			return false;
		}
	}
    
    public List findAll() throws Exception{
    	return TableDataSyncDB.getInstance().findAllSRole();
    }
    
	public SRole findByRoleName(String roleName) throws Exception{
		return TableDataSyncDB.getInstance().findSRoleBySRoleName(roleName);
	}
	
	public Set getUserSet(long roleid, boolean recursion) throws Exception {
		// The recursion flag is handed to TableDataSyncDB unchanged.
		return TableDataSyncDB.getInstance().findUserSetBySRoleId(roleid, recursion);
	}

	public void addUsers(long sroleid, Set users) throws Exception {
		// The lookup doubles as an existence check, and the role object rather than the id is
		// passed on.
		SRole role = findByID(sroleid);
		if(role==null){
			throw new RuntimeException("The role don't exist!");
		}
		TableDataSyncDB.getInstance().addUsersToSRole(role, users);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}
	
	public void removeUsers(long sroleid, Set users) throws Exception {
		// Same existence check as addUsers before the users are removed.
		SRole role = findByID(sroleid);
		if(role==null){
			throw new RuntimeException("The role don't exist!");
		}
		TableDataSyncDB.getInstance().removeUsersFromSRole(role, users);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}
	
	public void updateUsers(long sroleid, Set addUser) throws Exception {
		// The given set goes to updateUsersFromSRole, which decides how it combines with the
		// current members.
		SRole role = findByID(sroleid);
		if(role==null){
			throw new RuntimeException("The role don't exist!");
		}
		TableDataSyncDB.getInstance().updateUsersFromSRole(role, addUser);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}
	
	public Set getEntryPrivileges(long roleId) throws Exception {
		return TableDataSyncDB.getInstance().findEntryPrivilegesBySRoleId(roleId);
	}

	public Set getModulePrivileges(long roleId) throws Exception {
		return TableDataSyncDB.getInstance().findModulePrivilegesBySRoleId(roleId);		
	}

	public Set getProcessPrivileges(long roleId) throws Exception {
		return TableDataSyncDB.getInstance().findProcessPrivilegesBySRoleId(roleId);		
	}

	public void updateEntryPrivileges(long roleId, List addedEntryPrivileges,
			List removedEntryPrivileges) throws Exception {
		// Writes only when the entry privilege change is reported as applied; nothing is returned
		// to the caller.
		if (TableDataSyncDB.getInstance().updateSRoleEntryPrivileges(roleId, addedEntryPrivileges, removedEntryPrivileges)) {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		}		
	}

	public void updateModulePrivileges(long roleId,
			List addedModulePrivileges, List removedModulePrivileges)
			throws Exception {
		// Writes only when the module privilege change is reported as applied.
		if (TableDataSyncDB.getInstance().updateSRoleModulePrivileges(roleId, addedModulePrivileges, removedModulePrivileges)) {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		}
	}

	public void updateProcessPrivileges(long roleId,
			List addedProcessPrivileges, List removedProcessPrivileges)
			throws Exception {
		// Writes only when the process privilege change is reported as applied.
		if (TableDataSyncDB.getInstance().updateSRoleProcessPrivileges(roleId, addedProcessPrivileges, removedProcessPrivileges))  {
			FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		}		
	}
}

package com.fr.fs.control.dao;

import java.util.List;
import java.util.Set;

/**
 * RoleDAO 接口
 */
public interface RoleDAO {

    /**
     * 获得报表权限
     * @param roleID role的id
     * @return 报表权限set
     * @throws Exception
     */
    Set getEntryPrivileges(long roleID) throws Exception;
    
    /**
     * 获得模块访问权限
     * @param roleID JRole的id
     * @return 模块访问权限set
     * @throws Exception
     */
    Set getModulePrivileges(long roleID) throws Exception;
    
    /**
     * 获得审批流程权限
     * @param roleID JRole的id
     * @return 流程权限set
     * @throws Exception
     */
    Set getProcessPrivileges(long roleID) throws Exception;

    /**
     * 更新报表权限,增加/删除权限列表
     * 
     * @param roleID
     *            role的id
     * @param setAdd
     * 			  增加权限
     * @param setRemove
     * 			  删除权限
     * @throws Exception
     */
    void updateEntryPrivileges(long roleID, List setAdd, List setRemove)
            throws Exception;
    
    /**
     * 更新模块访问权限,增加/删除权限列表
     * 
     * @param roleID
     *            JRole的id
     * @param setAdd
     * 			  增加权限
     * @param setRemove
     * 			  删除权限
     * @throws Exception
     */
    void updateModulePrivileges(long roleID, List setAdd, List setRemove)throws Exception;
    
    /**
     * 更新审批流程权限,增加/删除权限列表
     * 
     * @param roleID
     *            JRole的id
     * @param setAdd
     * 			  增加权限
     * @param setRemove
     * 			  删除权限
     * @throws Exception
     */
    void updateProcessPrivileges(long roleID, List setAdd, List setRemove)throws Exception;
}

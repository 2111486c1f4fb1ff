package com.fr.fs.control.dao;

import com.fr.fs.adhoc.ADHOCReportNode;

import java.util.List;

/**
 * Persistence contract for user ad hoc reports. The HSQL implementation returns null or false for
 * negative ids instead of querying.
 */
public interface ADHOCReportDAO{
    
    /**
     * 保存一个实体
     * @param report 用户自由报表
     * @throws Exception
     */
    void save(ADHOCReportNode report)throws Exception;
    
    /**
     * 根据userId查询相关的实体列表(List)
     * @param userId 用户Id
     * @return 搜索到List
     */
    List findByUserID(long userId)throws Exception;
    
    /**
     * 根据Id查询实体
     * @param id 用户自由报表ID
     * @return ADHOCReportNode 搜索实体
     * @throws Exception
     */
    ADHOCReportNode findByID(long id)throws Exception;
    
    /**
     * 删除实体
     * @param report 用户自由报表
     * @return 是否删除成功
     * @throws Exception
     */
    boolean delete(ADHOCReportNode report)throws Exception;
    
    /**
     * 根据Id删除
     * @param resID 用户自由报表ID
     * @return 是否删除成功
     */
    boolean deleteByID(long resID)throws Exception;
}

/*
 * Stores and fetches ADHOCReportNode records through sessions from the inherited createSession,
 * behind one eagerly built shared instance. Saves and lookups run on a fresh session each call,
 * while deletes go through deleteByID, which wraps the primary-key delete in its own transaction.
 * Negative ids are treated as absent and short-circuit before any session is opened.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOSession;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.dao.FSDAO;

import java.util.List;

public class HSQLADHOCReportDAO extends FSDAO implements ADHOCReportDAO{
    
    private static HSQLADHOCReportDAO instance = new HSQLADHOCReportDAO();
    public static HSQLADHOCReportDAO getInstance(){
        return instance;
    }
    
    /*
     * 保存实体
     * @see com.fr.fs.control.dao.ADHOCReportDAO#save(com.fr.fs.adhoc.ADHOCReportNode)
     */
    public void save(ADHOCReportNode report)throws Exception{
        createSession().save(report);
    }
    
    /*
     * 获取实体
     * @see com.fr.fs.control.dao.ADHOCReportDAO#findByUserID(long)
     */
    public List findByUserID(long userId)throws Exception{
        // A negative user id yields null rather than an empty list, so callers must check for
        // null.
        if(userId < 0) return null;
        return createSession().listByFieldValue(ADHOCReportNode.class, "userId", new Long(userId));
    }
    
    /*
     * 获取实体
     * @see com.fr.fs.control.dao.ADHOCReportDAO#findByID(long)
     */
    public ADHOCReportNode findByID(long id)throws Exception{
        return (ADHOCReportNode)createSession().load(ADHOCReportNode.class, id);
    }
    
    /*
     * 删除实体
     * @see com.fr.fs.control.dao.ADHOCReportDAO#delete(com.fr.fs.adhoc.ADHOCReportNode)
     */
    public boolean delete(ADHOCReportNode report)throws Exception{
        if(report == null) return false;
        return deleteByID(report.getId());
    }
    
    /*
     * 根据Id删除
     * @see com.fr.fs.control.dao.ADHOCReportDAO#deleteByID(long)
     */
    public boolean deleteByID(long id)throws Exception{
        if(id < 0) return false;
        DAOSession session = null;
        try{
            session = createSession();
            session.beginTransaction();
            boolean b = session.deleteByPrimaryKey(ADHOCReportNode.class, id);
            session.commit();

            return b;
        }
        catch(Exception ex){
            // On any failure the transaction is rolled back and the same exception rethrown; the
            // finally block closes the session on both the success and failure paths.
            rollbackSession(session);
            throw ex;
        }
        finally{
            closeSession(session);
        }
    }
    
}

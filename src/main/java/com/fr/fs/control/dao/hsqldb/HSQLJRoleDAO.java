/*
 * Persists JRole records, each linked to a department and a post, on top of HSQLRoleDAO, which
 * supplies the RoleDAO privilege methods since this concrete class does not declare them. Saves,
 * lookups and updates open a fresh session per call, while deleteByID runs a transaction that
 * rolls back and rethrows on failure. Queries by post, department or both match the stored postId
 * and departmentId fields. The protected getters return JRole-specific relation mappers from
 * EntityDAOConstants.JROLE and the JRole entity classes.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.JRoleEntryPrivilege;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.dao.JRoleDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSQLJRoleDAO extends HSQLRoleDAO implements JRoleDAO {
	
    private static final HSQLJRoleDAO instance = new HSQLJRoleDAO();

    public static HSQLJRoleDAO getInstance() {
        return instance;
    }

    private HSQLJRoleDAO() {
    }

	/*
	 * 保存实体
	 * @see com.fr.fs.control.dao.JRoleDAO#save(com.fr.fs.base.entity.JRole)
	 */
    public void save(JRole r) throws Exception {
        createSession().save(r);
    }

    /* 
     * 删除实体
     * @see com.fr.fs.control.dao.JRoleDAO#delete(com.fr.fs.base.entity.JRole)
     */
    public boolean delete(JRole r) throws Exception {
        if(r==null) return false;
        return deleteByID(r.getId());
    }

    /*
     * 根据Id删除
     * @see com.fr.fs.control.dao.JRoleDAO#deleteByID(long)
     */
    public boolean deleteByID(long id) throws Exception {
        // Negative ids return false before a session is created; the finally block closes the
        // session whether the commit succeeds or the rollback path rethrows.
        if(id<0) return false;
        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            boolean b = session.deleteByPrimaryKey(JRole.class, id);
            session.commit();
            return b;
        } catch (Exception ex) {
            rollbackSession(session);
            throw ex;
        } finally {
            closeSession(session);
        }
    }

    /*
     * 根据id更新相关信息
     */
    public boolean update(long id, Department d, Post p)
        throws Exception {
          // Returns false for a negative id or a missing department or post. Only the two
          // reference fields are rewritten, each taken from the entity's id, so d with id 4 and p
          // with id 9 store departmentId 4 and postId 9.
          if(id<0 || d==null || p==null) return false;
          Map updateMap = new HashMap();
          updateMap.put("departmentId", new Long(d.getId()));
          updateMap.put("postId", new Long(p.getId()));
          return createSession().update(JRole.class, id, updateMap);
      }
    
    /*
     * 根据Id找到实体
     * @see com.fr.fs.control.dao.JRoleDAO#findByID(long)
     */
    public JRole findByID(long id) throws Exception {
    	return (JRole)createSession().load(JRole.class, id);
    }

    /*
     * 得到所有角色
     * @see com.fr.fs.control.dao.JRoleDAO#findAll()
     */
	public List findAll() throws Exception{
		return createSession().list(JRole.class);
	}

	/*
	 * 根据岗位获得角色
	 */
    public List findByPost(Post p) throws Exception {
        if(p == null) return null;
        // The post id is passed as a Long, matching how update stores the postId field.
        return createSession().listByFieldValue(JRole.class, "postId", new Long(p.getId()));
    }
    
    /*
     * 根据部门获得角色
     */
    public List findByDepartMent(Department d) throws Exception {
        // A null department returns null instead of an empty list.
        if(d == null) return null;
        return createSession().listByFieldValue(JRole.class, "departmentId", new Long(d.getId()));
    }

    /*
     * 根据部门和岗位获取角色列表
     */
    public List findByPostAndDepartment(Long pID, Long[] dIDs) throws Exception {
		// Either argument null returns null. The post id is a single Long while the department ids
		// stay an array in the condition map, both handed to listByFieldValues4MVFilter in one
		// query.
		if(pID== null || dIDs== null) return null;
		Map condition = new HashMap();
          condition.put("postId", pID);
          condition.put("departmentId", dIDs);
          return createSession().listByFieldValues4MVFilter(JRole.class, condition);
    }

    /*
     * 获得报表权限实体
     */
	protected RelationFCMapper getEntryRelation(){
		return EntityDAOConstants.JROLE.RELATION_ENTRY;
	}
	
	/*
	 * 获得模块权限实体
	 */
	protected RelationFCMapper getModuleRelation(){
		return EntityDAOConstants.JROLE.RELATION_MODULE;
	}
	
	/*
	 * 获得流程权限实体
	 */
	protected RelationFCMapper getProcessRelation(){
		return EntityDAOConstants.JROLE.RELATION_PROCESS;
	}
	
	/*
	 * 获得hsqldb中JRole实体类
	 */
	protected Class getRoleClass(){
		return JRole.class;
	}
	
	/*
	 * 获得hsqldb中JRoleEntryPrivilege实体类
	 */
	protected Class getRoleEntryPrivilegeClass(){
		return JRoleEntryPrivilege.class;
	}
}

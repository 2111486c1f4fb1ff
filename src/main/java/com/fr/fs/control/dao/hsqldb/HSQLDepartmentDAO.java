/*
 * Persists Department records through sessions created per call, behind a lazily created singleton
 * with a private constructor. Saves, lookups and the name update each use a fresh session without
 * an explicit transaction. deleteByID runs a transactional delete that also removes departments
 * whose pid points at the deleted one. getUserAndPostIterator exposes a department's user and post
 * relations by wrapping the session in a DAOHashSet.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.dao.FSDAO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HSQLDepartmentDAO extends FSDAO implements DepartmentDAO {
	
    private static HSQLDepartmentDAO instance = null;

    /**
     * Creates the instance on first use; the constructor is private, so this is the only way to
     * obtain one.
     */
    public static HSQLDepartmentDAO getInstance() {
        if (instance == null) {
            instance = new HSQLDepartmentDAO();
        }
        return instance;
    }
    
    private HSQLDepartmentDAO() {
    }
    
	/*
	 * 保存实体(non-Javadoc)
	 * @see com.fr.fs.control.dao.DepartmentDAO#save(com.fr.fs.base.entity.Department)
	 */

	public void save(Department department) throws Exception {
		createSession().save(department);
	}

	/*
	 * 删除实体
	 * @see com.fr.fs.control.dao.DepartmentDAO#delete(com.fr.fs.base.entity.Department)
	 */
	public boolean delete(Department department) throws Exception {
		if (department == null) return false;
		return deleteByID(department.getId());

	}

	/*
	 * 根据id删除实体
	 * @see com.fr.fs.control.dao.DepartmentDAO#deleteByID(long)
	 */
	public boolean deleteByID(long id) throws Exception {
		if (id < 0) return false;
        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();

    		// Child departments are removed only when the parent row was actually deleted, and
    		// both deletes share one transaction, so a failure in either rolls back the pair.
    		// Example: deleting id 5 removes row 5 and every Department whose pid is 5.
    		boolean b = session.deleteByPrimaryKey(Department.class, id);
    		if (b) {
    			HashMap condition = new HashMap(2);
    			condition.put("pid", new Long(id));
    			session.deleteByFields(Department.class, condition);
    		}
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
	 * 根据id找到实体
	 * @see com.fr.fs.control.dao.DepartmentDAO#findByID(long)
	 */
	public Department findByID(long id) throws Exception {
		return (Department) (createSession().load(Department.class, id));
	}

	/*
	 * 返回所有实体的集合
	 * @see com.fr.fs.control.dao.DepartmentDAO#findAll()
	 */
	public List findAll() throws Exception {
		return createSession().list(Department.class);
	}

	/*
	 * 更新实体name
	 * @see com.fr.fs.control.dao.DepartmentDAO#updateDepartmentName(long, java.lang.String)
	 */
	public boolean updateDepartmentName(long id, String dName)
		throws Exception {
		// The update map holds field name to new value, here only name; a negative id returns
		// false without touching storage.
		if (id < 0) return false;
		Map updateMap = new HashMap();
		updateMap.put("name", dName);
		return createSession().update(Department.class, id, updateMap);
	}

    /*
     * 根据名字查找部门
     */
    public Department findByDepartmentName(String dName) throws Exception {
        List list = createSession().listByFieldValue(Department.class, "name",
                dName);
        // When several departments share a name, the first listed one is returned; no match gives
        // null.
        if (list.size() > 0) {
            return (Department) list.get(0);
        } else {
            return null;
        }
    }

    /*
     * 得到相关岗位用户iterator
     */
	public Iterator getUserAndPostIterator(long id, boolean intorol) throws Exception {
		// A negative id returns null; otherwise the boolean is passed through as the iterator's
		// open mode.
		if(id<0) return null;
		return (new DAOHashSet(this.createSession(),
					EntityDAOConstants.DEPARTMENT.USER_POST_RELATION_MAPPER,
					Department.class, new Long(id))).iterator(intorol);
	}

}

/*
 * Saves, deletes and lists a user's favorite report nodes, each call opening its own session from
 * the inherited createSession. Both delete paths wrap their work in a begin, commit,
 * rollback-on-error and close sequence. Negative ids or type codes return false or null before any
 * session exists. The single instance is built eagerly and the constructor is private.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.dao.FSDAO;

import java.util.HashMap;
import java.util.List;

/**
 * 报表收藏夹DAO
 */
public class HSQLFavoriteNodeDAO extends FSDAO implements FavoriteNodeDAO{
    private static final HSQLFavoriteNodeDAO instance = new HSQLFavoriteNodeDAO();
    
    public static HSQLFavoriteNodeDAO getInstance(){
        return instance;
    }
    private HSQLFavoriteNodeDAO(){
    }

	/*
	 * 保存报表节点（non-Javadoc）
	 * @see com.fr.fs.control.dao.FavoriteNodeDAO#save(com.fr.fs.base.entity.FavoriteNode)
	 */
	public void save(FavoriteNode favoriteNode) throws Exception {
		createSession().save(favoriteNode);
	}

	/*
	 *  删除该节点
	 * @see com.fr.fs.control.dao.FavoriteNodeDAO#delete(com.fr.fs.base.entity.FavoriteNode)
	 */
	public boolean delete(FavoriteNode favoriteNode2) throws Exception {
		if(favoriteNode2==null) return false;
		return deleteByID(favoriteNode2.getId());
	}

	/*
	 * 根据id删除报表节点
	 * @see com.fr.fs.control.dao.FavoriteNodeDAO#deleteByID(long)
	 */
	public boolean deleteByID(long id) throws Exception {
        if (id<0) return false;
        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            boolean b = session.deleteByPrimaryKey(FavoriteNode.class, id);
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
	 * 根据用户ID和报表节点ID和类型删除报表节点
	 */
	public boolean deleteByUserAndEntry(long userID, int type, long entryid)
	throws Exception {
		// Any negative argument returns false. The three fields form one condition, so only nodes
		// matching user, type and entry together are removed; for userID 3, type 1, entryid 10, a
		// node of user 3 with entryid 10 but type 2 stays.
		if(userID<0 || type<0 || entryid<0) return false;
        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            HashMap condition = new HashMap(4);
            condition.put("userId", new Long(userID));
            condition.put("type", new Integer(type));
            condition.put("entryid", new Long(entryid));
            boolean b = session.deleteByFields(FavoriteNode.class, condition);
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
	 * 根据userid查询
	 */
	public List findByUserID(long userID) throws Exception {
		// A negative user id returns null rather than an empty list.
		if(userID<0) 	 return null;
		return createSession().listByFieldValue(FavoriteNode.class, "userId", new Long(userID));
	}

}

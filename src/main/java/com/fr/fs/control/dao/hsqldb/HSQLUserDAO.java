/*
 * Stores and queries User records through sessions from the inherited session helpers, and manages
 * each user's role and job relations. Simple reads, saves and column updates call a fresh session
 * directly. deleteByID, removeJob, updateJob and the shared addOrRemove helper instead open a
 * transaction and commit on success. On any exception they roll back and rethrow, and they close
 * the session in finally. Most id-taking methods reject a negative id up front with false, null or
 * -1 before any session is created.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.RelationObject;
import com.fr.data.dao.SortInfo;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.dao.FSDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户DAO。
 */
public class HSQLUserDAO extends FSDAO implements UserDAO {
	
	/**
	 * Field names passed to the session as keys of update maps, lookup conditions and the sort
	 * order.
	 */
	private final static String FIELD_USERNAME = "username";
	private final static String FIELD_PASSWORD = "password";
	private final static String FIELD_REALNAME = "realname";
	private final static String FIELD_MALE = "male";
	private final static String FIELD_BIRTHDAY = "birthday";
	private final static String FIELD_MOBILE = "mobile";
	private final static String FIELD_EMAIL = "email";
    
	/**
	 * Created eagerly once; the private constructor leaves getInstance as the only way to reach
	 * it.
	 */
	private final static HSQLUserDAO instance = new HSQLUserDAO();
	
	public static HSQLUserDAO getInstance(){
		return HSQLUserDAO.instance;
	}
	
	/**
	 * Constructor.
	 * 私有的默认构造函数。
	 */
	private HSQLUserDAO(){
		
	}
	
	/**
	 * Saves without an explicit transaction, unlike deleteByID.
	 */
	public void save(User user) throws Exception{
		createSession().save(user);
	}
	
	/**
	 * A null user yields false; otherwise the deletion goes through deleteByID, so a negative id
	 * also yields false.
	 */
	public boolean delete(User user) throws Exception{
		if(user==null){
			return false;
		}
		return this.deleteByID(user.getId());
	}
	
    public boolean deleteByID(long id) throws Exception {
        if(id<0) return false;
    	
    	DAOSession session = null;
    	try{
    		session = createSession();
    		session.beginTransaction();
			// The delete result is held until commit succeeds; if commit throws, the catch rolls
			// back and the caller sees the exception instead of the result.
			boolean result = session.deleteByPrimaryKey(User.class, id);
    		session.commit();
    		return result;
    	}catch(Exception e){
    		rollbackSession(session);
    		throw e;
    	}finally{
    		closeSession(session);
    	}
    }
	
    /**
     * No id check here, so a negative id is handed straight to the session.
     */
    public User findByID(long userid) throws Exception{
    	return (User)createSession().load(User.class, userid);
    }
    
	public List findAll() throws Exception{
		return createSession().list(User.class);
	}
	
	public List findAllSortByUserName() throws Exception{
		SortInfo sortInfo = new SortInfo();
		sortInfo.addSortInfo(FIELD_USERNAME, true);
		return createSession().list(User.class, sortInfo);
	}
	
	/**
	 * All three columns are overwritten together; a null argument still goes into the map, so it
	 * is passed on as a null value rather than left out.
	 */
	public boolean update(long userid, String username, String password, String realname) throws Exception{
        if(userid<0) return false;
		
		Map m = new HashMap();
		m.put(FIELD_USERNAME, username);
		m.put(FIELD_PASSWORD, password);
		m.put(FIELD_REALNAME, realname);
		return createSession().update(User.class, userid, m);
	}
	
    public boolean update(long userid, boolean male, Date birthday, String mobile, String email) throws Exception{
        if(userid<0) return false;
    	
		Map m = new HashMap();
		// Boxed because the map holds objects only.
		m.put(FIELD_MALE, new Boolean(male));
		m.put(FIELD_BIRTHDAY, birthday);
		m.put(FIELD_MOBILE, mobile);
		m.put(FIELD_EMAIL, email);
		return createSession().update(User.class, userid, m);
    }
    
	/**
	 * Only the password column is in the map, so the other columns are not part of this update.
	 */
	public boolean updatePassword(long userid, String password) throws Exception{
        if(userid<0) return false;
		
		Map m = new HashMap();
		m.put(FIELD_PASSWORD, password);
		return createSession().update(User.class, userid, m);
	}
	
    /**
     * When several rows share the name, the first in the returned list wins; no match gives null.
     */
    public User findByUserName(String userName) throws Exception{
    	List list = createSession().listByFieldValue(User.class, FIELD_USERNAME, userName);
    	if(list.size()>0){
    		return (User)list.get(0);
    	}else{
    		return null;
    	}
    }
	
    /**
     * Both fields must match the given values; the first match is returned, or null if the list is
     * empty.
     */
    public User findByUserNameAndPassWord(String userName, String passWord) throws Exception{
    	Map m = new HashMap();
    	m.put(FIELD_USERNAME, userName);
    	m.put(FIELD_PASSWORD, passWord);
    	List list =  createSession().listByFieldValues(User.class, m);
    	if(list.size()>0){
    		return (User)list.get(0);
    	}else{
			return null;
    	}
    }
    
  	public Set getSRoleSet(long userid) throws Exception{
  		return getSet(userid, EntityDAOConstants.USER.RELATION_ROLE);
  	}
    
	public Set getJobSet(long userid) throws Exception{
		return getSet(userid, EntityDAOConstants.USER.RELATION_JOB);
	}
	
	/**
	 * Returns null, not an empty set, when either id is negative. Each matching RelationObject
	 * contributes its User-side value, and the HashSet drops duplicates.
	 */
	public Set getUserSet(long departmentid, long postid) throws Exception{
		if(departmentid<0 || postid<0){
			return null;
		}
		Map cond = new HashMap();
		cond.put("Department", new Long(departmentid));
		cond.put("Post", new Long(postid));
		List list = createSession().getRelationByMap(User.class, EntityDAOConstants.USER.RELATION_JOB, cond);
		Set set = new HashSet();
		RelationObject ro = null;
		for(Iterator iterator=list.iterator(); iterator.hasNext(); ){
			ro = (RelationObject)iterator.next();
			set.add(ro.getValue(User.class));
		}
		return set;
	}
	
	/**
	 * Builds a DAOHashSet for this user's side of the given relation on a new session and copies
	 * it with toSet; returns null for a negative id.
	 */
	private Set getSet(long userid, RelationFCMapper mapper) throws Exception{
		if(userid<0){
			return null;
		}
		return new DAOHashSet(
			createSession(), 
			mapper, 
			User.class, 
			new Long(userid)
		).toSet();
	}
	
	/**
	 * addJob
	 */
	public boolean addJob(long userid, RelationObject job) throws Exception{
		return addOrRemove(userid, EntityDAOConstants.USER.RELATION_JOB, job, true);
	}
	
	/**
	 * removeJob
	 */
	public boolean removeJob(long userid, RelationObject job) throws Exception{
		return addOrRemove(userid, EntityDAOConstants.USER.RELATION_JOB, job, false);
	}
	
	/**
	 * removeJob
	 */
	public long removeJob(long userid) throws Exception{
        // Returns -1 for a negative id, when the user has no job relation, or when removal reports
        // false; otherwise returns the value the relation holds for User.class.
        if(userid<0) return -1;
		DAOSession session = null;
		try{
			session=createSession();
			session.beginTransaction();
			
			RelationObject rel = session.getRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userid);
			boolean removed = false;
			// Removal is tried only when a relation exists, so rel is non-null whenever removed is
			// true and the getValue call below is reached.
			if(rel!=null){
				removed = session.removeRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userid);
			}
			
			// Commits even when nothing was removed, then turns that case into -1.
			session.commit();
			if(!removed){
				return -1;
			}
			return ((Long)rel.getValue(User.class)).longValue();
		}catch(Exception e){
			rollbackSession(session);
			throw e;
		}finally{
			closeSession(session);
		}
	}
	
	/**
	 * updateJob
	 */
	public RelationObject updateJob(long userid, long newDepartmentID, long newPostID) throws Exception{
        // Returns null for a negative id, a user without a job relation, or a false updateRelation
        // result; otherwise returns the relation object read before the update.
        if(userid<0) return null;
        
		DAOSession session = null;
		try{
			session=createSession();
			session.beginTransaction();

			RelationObject rel = session.getRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userid);
			boolean update = false;
			if(rel!=null){
				Map cond = new HashMap();
				cond.put(User.class, new Long(newDepartmentID));
				cond.put(Post.class, new Long(newPostID));
				update = session.updateRelation(User.class, EntityDAOConstants.USER.RELATION_JOB, userid, cond);
			}
			
			session.commit();
			if(!update){
				return null;
			}
			return rel;
		}catch(Exception e){
			rollbackSession(session);
			throw e;
		}finally{
			closeSession(session);
		}
	}
	
	/**
	 * addRole to user.
	 */
	public boolean addSRole(long userid, SRole role) throws Exception{
		return addOrRemove(userid, EntityDAOConstants.USER.RELATION_ROLE, role, true);
	}

	/**
	 * removeRole from user.
	 */
	public boolean removeSRole(long userid, SRole role) throws Exception{
		return addOrRemove(userid, EntityDAOConstants.USER.RELATION_ROLE, role, false);
	}
	
	/*
	 * add or remove
	 */
	private boolean addOrRemove(long userid, RelationFCMapper mapper, Object role, boolean addOrReomve) throws Exception{
		// The flag picks add or remove on the user's side of the given relation. Loading the user
		// first turns a missing user into a RuntimeException, which the catch block rolls back and
		// rethrows.
		if(userid<0){
			return false;
		}
		DAOSession session = null;
		try{
			session = createSession();
			session.beginTransaction();
			User user = (User)session.load(User.class, userid);
			if(user==null){
				throw new RuntimeException("The user don't exist!");
			}
			
			// The set is built on a session from its own createSession call, separate from the one
			// that holds the transaction.
			DAOHashSet set = new DAOHashSet(
					createSession(),
					mapper,
					User.class,
					new Long(userid)
				);
			boolean result;
			if(addOrReomve){
				result = set.add(role);
			}else{
				result = set.remove(role);
			}
			session.commit();
			return result;
		}catch(Exception e){
			rollbackSession(session);
			throw e;
		}finally{
			closeSession(session);
		}
	}
}

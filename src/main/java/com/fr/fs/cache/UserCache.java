/*
 * Keeps, for the life of the running system, each user's system roles, jobs (department plus post)
 * and the job roles those jobs bring, plus a per-user history list of IDText items. Every
 * privilege query first calls cache(userId), which builds a UserCacheInfo through
 * createUserCacheInfo from the user DAO and JRoleControl and stores it in userMap once. The query
 * then walks the entry's sroleSet and jroleSet while holding that entry's monitor, asking
 * SRoleControl or JRoleCache about each role. The refresh methods are called after departments,
 * posts or roles change, and they patch every cached entry in place. All state is held in static
 * fields, so every caller shares it.
 */
package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.JRoleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.control.UserControl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *<p>
 *职责：缓存当前系统运行期间用户的角色、岗位信息以及历史记录
 * 
 */

public class UserCache
{
	/**
	 * Hands out a lock object per user id, so that loading and removal for one user are
	 * serialized. Each getIDLock call is matched by a releaseIDLock call in a finally block.
	 */
	private static final com.fr.fs.cache.IDLockCreator userIDLockCreator = new IDLockCreator();
	
	/**
	 * Maps a Long user id to that user's ArrayList of IDText history items, in the order they were
	 * added.
	 */
	private static Map historyMap = new Hashtable();
    /**
     * Maps a Long user id to its UserCacheInfo. An entry is added only by cache() and removed by
     * removeCache or removeAllCache.
     */
    private static Map userMap = new Hashtable(128);

	/**
	 * Appends idText to the user's history and creates the list on first use. Duplicates are
	 * matched by IDText.equals, which compares only the id string.
	 */
	public static void addToHistory(long id, IDText idText) 
	{
		Long key = new Long(id);
		List userHistoryList = (ArrayList)historyMap.get(key);
		if (userHistoryList == null) {
			userHistoryList = new ArrayList();
			historyMap.put(key, userHistoryList);
		}
		// An item with the same id is not added again, even when its text or showType differ, so
		// the first entry stays in place.
		if (userHistoryList.contains(idText)) {
			return;
		}
		userHistoryList.add(idText);
	}
	
	/**
	 * Returns 0 for a user with no history list, so callers can loop from 0 to the count without a
	 * null check.
	 */
	public static int getHistoryCount(long id)
	{
		List historyList = (List)historyMap.get(new Long(id));
		if (historyList == null) {
			return 0;
		} else {
			return historyList.size();
		}
	}
	
	/**
	 * Returns null for an out-of-range index. Because the count is 0 when the list is absent, a
	 * missing list also returns null and never reaches historyList.get.
	 */
	public static IDText getHistory(long id, int index) 
	{
		List historyList = (List)historyMap.get(new Long(id));

		if (index < 0 || index > getHistoryCount(id) - 1) {
			return null;
		} else {
			return (IDText)historyList.get(index);
		}
	}
	
	/**
	 * Does nothing when the user has no history. Removal matches on the IDText id alone.
	 */
	public static void removeHistory(long id, IDText idText) {
		List historyList = (List)historyMap.get(new Long(id));
		if (historyList != null) {
			historyList.remove(idText);
		}
	}
	
	/**
	 * Reports whether an item with idText's id is already in the user's history, and returns false
	 * when no list exists.
	 */
	public static boolean checkHistory(long id, IDText idText) {
		List historyList = (List)historyMap.get(new Long(id));
		if (historyList == null) {
			return false;
		}
		return historyList.contains(idText);
	}
	
	/**
	 * Loads the user's UserCacheInfo into userMap if it is not there yet. Failures from the DAO
	 * propagate to the caller.
	 */
	public static void cache(long userId) throws Exception {
		// A negative id is accepted only when it equals the super manager id. Any other negative
		// id is ignored without loading anything.
		if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()){
			return;
		}

		Object obj = userIDLockCreator.getIDLock(userId);

		try {
			synchronized (obj) {
				// This check is repeated inside the per-id lock. Two threads that both saw a
				// missing entry build it only once, and the second one returns here.
				if (userMap.containsKey(new Long(userId))) return;
				
				UserCacheInfo cache = createUserCacheInfo(userId);
				// createUserCacheInfo returns null for an unknown user. Nothing is stored in that
				// case, so the next call tries the lookup again.
				if (cache != null) {
					userMap.put(new Long(userId), cache);
				}
			}
		} finally {
			// Runs even when loading throws, so the lock taken from userIDLockCreator is always
			// handed back.
			userIDLockCreator.releaseIDLock();
		}
	}
	
	/**
	 * @param userId       用户id
	 * @param DepartmentId 部门id
	 * @param PostId       岗位id
	 */
	public static void cacheJob(long userId, long DepartmentId, long PostId) throws Exception {
		// Adds one job to an already cached user and merges in the job roles that JRoleControl
		// returns for it. An uncached user, or any negative id, is skipped.
		if (userId < 0 || DepartmentId < 0 || PostId < 0) return;
		
		UserCacheInfo cache = (UserCacheInfo)userMap.get(new Long(userId));
		
		if (cache != null) {
			synchronized (cache) {
				// Set.add returns false for a job the user already holds, so the job-role lookup
				// runs only for a new job.
				if (cache.jobSet.add(new Job(DepartmentId, PostId))) {
					List list = JRoleControl.getInstance().getJRole(DepartmentId, PostId);
					if (list != null) {
						for (int i = 0, count = list.size(); i < count; i ++) {
							JRole jrole = (JRole)list.get(i);
							cache.jroleSet.add(jrole);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds jobSet and jroleSet for a cached user from the DAO's current job relations.
	 * sroleSet is left unchanged, and an uncached user is skipped.
	 */
	public static void refreshCacheJob(long userId) throws Exception {
		if (userId < 0) return;
			
		UserCacheInfo cache = (UserCacheInfo)userMap.get(new Long(userId));
	
		if (cache != null) {
			synchronized (cache) {
				// Both sets are cleared first, so jobs and job roles the user no longer holds do
				// not survive the reload.
				cache.jobSet.clear();
				cache.jroleSet.clear();
				
				Set jobSet = FSConfig.getInstance().getControl().getUserDAO().getJobSet(userId);
				
				for (Iterator iterator = jobSet.iterator(); iterator.hasNext();) {
					RelationObject job = (RelationObject)iterator.next();
					
					// The Class arguments are loaded lazily through classForName and kept in
					// static fields. Each relation value is read keyed by the entity class and
					// unboxed to a long id.
					long PostId = ((Long)job.getValue(postClass == null ?
                            (postClass = classForName("com.fr.fs.base.entity.Post")) : postClass)).longValue();
					long DepartmentId = ((Long)job.getValue(departmentClass == null ?
                            (departmentClass = classForName("com.fr.fs.base.entity.Department")) : departmentClass)).longValue();;

					cache.jobSet.add(new Job(DepartmentId, PostId));
					
					List list = JRoleControl.getInstance().getJRole(DepartmentId, PostId);
					if (list != null) {
						for (int i = 0, count = list.size(); i < count; i ++) {
							JRole jrole = (JRole)list.get(i);
							cache.jroleSet.add(jrole);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Records the system role's id for a cached user. A null role or a role with a negative id is
	 * ignored.
	 */
	public static void cacheSRole(long userId, SRole srole) {
		if (srole == null || srole.getId() < 0) return;
			
		UserCacheInfo cache = (UserCacheInfo)userMap.get(new Long(userId));
		
		if (cache != null) {
			synchronized (cache) {
				cache.sroleSet.add(new Long(srole.getId()));
			}
		}
	}
	
	/**
	 * Removes the system role's id from a cached user's sroleSet. Null and negative-id roles are
	 * ignored, as are users with no cache entry.
	 */
	public static void removeCacheSRole(long userId, SRole srole) {
		if (srole == null || srole.getId() < 0) return;
		
		UserCacheInfo cache = (UserCacheInfo)userMap.get(new Long(userId));

		if (cache != null) {
			synchronized (cache) {
				cache.sroleSet.remove(new Long(srole.getId()));
			}
		}
	}
	
	/**
	 * Builds a fresh cache entry. The super manager gets only the super system role. Any other
	 * user gets all system roles and jobs from the DAO, and for each job the job roles from
	 * JRoleControl.
	 */
	private static UserCacheInfo createUserCacheInfo(long userId) throws Exception {
		// The super manager is not looked up through the DAO. Its entry always holds exactly one
		// role id, the super SRole id.
		if (userId == UserControl.getInstance().getSuperManagerID()) {
			UserCacheInfo userCache = new UserCacheInfo();
			userCache.sroleSet.add(new Long(SRoleControl.getInstance().getSuperSRoleID()));
			
			return userCache;
		} else {
			User user = (User)FSConfig.getInstance().getControl().getUserDAO().findByID(userId);
			if (user != null) {
				UserCacheInfo userCache = new UserCacheInfo();
				
				Set sroleSet = FSConfig.getInstance().getControl().getUserDAO().getSRoleSet(user.getId());
				for (Iterator iterator = sroleSet.iterator(); iterator.hasNext();) {
					RelationObject relation = (RelationObject)iterator.next();
					
					// Stores the relation's value keyed by the SRole class, and the query methods
					// later cast each sroleSet element to Long.
					userCache.sroleSet.add(relation.getValue(sroleClass == null ?
                            (sroleClass = classForName("com.fr.fs.base.entity.SRole")) : sroleClass));
				}
				
				Set jobSet = FSConfig.getInstance().getControl().getUserDAO().getJobSet(user.getId());
				for (Iterator iterator = jobSet.iterator(); iterator.hasNext();) {
					RelationObject job = (RelationObject)iterator.next();
					
					long PostId = ((Long)job.getValue(postClass == null ?
                            (postClass = classForName("com.fr.fs.base.entity.Post")) : postClass)).longValue();
					long DepartmentId = ((Long)job.getValue(departmentClass == null ?
                            (departmentClass = classForName("com.fr.fs.base.entity.Department")) : departmentClass)).longValue();;

					userCache.jobSet.add(new Job(DepartmentId, PostId));
					
					List list = JRoleControl.getInstance().getJRole(DepartmentId, PostId);
					if (list != null) {
						for (int i = 0, count = list.size(); i < count; i ++) {
							JRole jrole = (JRole)list.get(i);
							userCache.jroleSet.add(jrole);
						}
					}
				}
				return userCache;
			}
		}
		// Reached only when the DAO finds no user for a non-super id. cache() then stores nothing.
		return null;
	
	}
	
	/**
	 * Clears only role data. historyMap is left as it is, unlike removeCache, which drops both for
	 * one user.
	 */
	public static void removeAllCache() {
		synchronized (userMap) {
			userMap.clear();
		}
	}
	
	/**
	 * @param userId 用户id
	 */
	public static void removeCache(long userId) {
		// Removes both the history and the role cache for one user, under the same per-id lock
		// that cache() uses, so a removal does not interleave with a load for that user.
		if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) return;
		
		Object obj = userIDLockCreator.getIDLock(userId);
		
		try {
			synchronized (obj) {
				historyMap.remove(new Long(userId));
				userMap.remove(new Long(userId));
			}
		} finally {
			userIDLockCreator.releaseIDLock();
		}
	}
	
	/**
	 * 获取用户角色集合
	 * @param userId 用户id
	 * @return 用户角色名字集合
	 */
	public static Set getAllSRoleNames(long userId)
	{
		// Returns the names of the user's system roles, or null when the id is rejected or the
		// user cannot be loaded.
		if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) return null;
		
		try {
			// A loading failure is only logged. The lookup below then finds no entry, and the
			// method returns null.
			cache(userId);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userId));
		if (userCache != null) {
			synchronized (userCache) {
				Set set = new HashSet();
		
				for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
					Long roleIdLong = (Long)iterator.next();
					
                    //全局超级管理员以外已失效的角色从缓存中移除
					if (roleIdLong.longValue() != SRoleControl.getInstance().getSuperSRoleID() && !SRoleCache.containCache(roleIdLong.longValue())) {
						iterator.remove();
					}
					String roleName = SRoleControl.getInstance().getSRoleName(roleIdLong.longValue());
					if (roleName != null) {
						set.add(roleName);
					}
				}
				return set;
			}
		}
		return null;
	}

	/**
	 * 获取用户流程权限集合
	 */
	public static Set getAllProcessPrivileges(long userId) {
		// Collects the process privileges of every system role and every job role the user holds
		// into one set. Duplicates collapse in the HashSet, and null is returned for a rejected id
		// or a user that cannot be loaded.
		if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) return null;
		
		try {
			cache(userId);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userId));
		if (userCache != null) {
			synchronized (userCache) {
				Set set = new HashSet();
		
				for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
					Long roleIdLong = (Long)iterator.next();
					// Any role other than the super role that SRoleCache no longer holds is
					// dropped from the user's cache. Because this happens under the entry's
					// monitor, later queries skip it.
					if (roleIdLong.longValue() != SRoleControl.getInstance().getSuperSRoleID() && !SRoleCache.containCache(roleIdLong.longValue())) {
						iterator.remove();
					}
					List privileges = SRoleControl.getInstance().getAllProcessPrivileges(roleIdLong.longValue());
					if (privileges != null) {
						for (int i = 0, count = privileges.size(); i < count; i ++) {
							set.add(privileges.get(i));
						}
					}
				}
				
				for (Iterator iterator = userCache.jroleSet.iterator(); iterator.hasNext();) {
					JRole jrole = (JRole)iterator.next();
					
					// Job roles that JRoleCache no longer holds are removed in the same way as the
					// stale system roles above.
					if (!JRoleCache.containCache(jrole.getId())) {
						iterator.remove();
					}
					List privileges = JRoleCache.getAllProcessPrivileges(jrole.getId());
					if (privileges != null) {
						for (int i = 0, count = privileges.size(); i < count; i ++) {
							set.add(privileges.get(i));
						}
					}
				}
				return set;
			}
		}
		return null;
	}
	
	/**
	 * 获取用户fb文件权限集合
	 * @param userId 用户id
	 * @return 用户fb文件权限集合
	 */
	public static Set getAllEntryPrivileges(long userId) {
		// Gathers the user's entry privileges in the same way, taking from each system role its
		// object form and from each job role the list returned with the true flag.
		if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) return null;

		try {
			cache(userId);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userId));
		if (userCache != null) {
			synchronized (userCache) {
				Set set = new HashSet();
		
				for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
					Long roleIdLong = (Long)iterator.next();
					if (roleIdLong.longValue() != SRoleControl.getInstance().getSuperSRoleID() && !SRoleCache.containCache(roleIdLong.longValue())) {
						iterator.remove();
					}
					List privileges = SRoleControl.getInstance().getAllEntryPrivileges4Obj(roleIdLong.longValue());
					if (privileges != null) {
						for (int i = 0, count = privileges.size(); i < count; i ++) {
							set.add(privileges.get(i));
						}
					}
				}
				for (Iterator iterator = userCache.jroleSet.iterator(); iterator.hasNext();) {
					JRole jrole = (JRole)iterator.next();
					
					if (!JRoleCache.containCache(jrole.getId())) {
						iterator.remove();
					}
					List privileges = JRoleCache.getAllEntryPrivileges(jrole.getId(), true);
					if (privileges != null) {
						for (int i = 0, count = privileges.size(); i < count; i ++) {
							set.add(privileges.get(i));
						}
					}
				}
				return set;
			}
		}
		return null;
	}

	public static Set getAllModulePrivileges(long userId) {
		// Gathers the user's module privileges, merged over system roles and job roles in the same
		// way as the process privileges.
		if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) return null;
		
		try {
			cache(userId);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userId));
		if (userCache != null) {
			synchronized (userCache) {
				Set set = new HashSet();
		
				for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
					Long roleIdLong = (Long)iterator.next();
					if (roleIdLong.longValue() != SRoleControl.getInstance().getSuperSRoleID() && !SRoleCache.containCache(roleIdLong.longValue())) {
						iterator.remove();
					}
					List privileges = SRoleControl.getInstance().getAllModulePrivileges(roleIdLong.longValue());
					if (privileges != null) {
						for (int i = 0, count = privileges.size(); i < count; i ++) {
							set.add(privileges.get(i));
						}
					}
				}
				
				for (Iterator iterator = userCache.jroleSet.iterator(); iterator.hasNext();) {
					JRole jrole = (JRole)iterator.next();
					
					if (!JRoleCache.containCache(jrole.getId())) {
						iterator.remove();
					}
					List privileges = JRoleCache.getAllModulePrivileges(jrole.getId());
					if (privileges != null) {
						for (int i = 0, count = privileges.size(); i < count; i ++) {
							set.add(privileges.get(i));
						}
					}
				}
				return set;
			}
		}
		return null;
	
	}
	
	/**
	 * 判断用户是否有privilegeId的模块权限
	 * @param userId 用户id
	 * @param privilegeId 模块权限id
	 * @return true/false
	 */
	public static boolean containModulePrivilege(long userId, long privilegeId) {
		// The super manager is checked before the negative-id test, so it passes even when its id
		// is negative.
		if (userId == UserControl.getInstance().getSuperManagerID()) {
			return true;
		}

		if (userId < 0 || privilegeId < 0) return false;
		
		try {
			cache(userId);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userId));
		// The search stops at the first role that grants the privilege. System roles are checked
		// before job roles.
		if (userCache != null) {
			synchronized (userCache) {
				for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
					Long roleIdLong = (Long)iterator.next();
					
					if (SRoleControl.getInstance().containModulePrivilege(roleIdLong.longValue(), privilegeId)) {
						return true;
					}
				}
				
				for (Iterator iterator = userCache.jroleSet.iterator(); iterator.hasNext();) {
					JRole jrole = (JRole)iterator.next();
					
					if (JRoleCache.containModulePrivilege(jrole.getId(), privilegeId)) {
						return true;
					}
				}
			}
		} else {
			// A missing entry after cache() means the user was not found or loading failed, and
			// this is reported as an unchecked exception instead of false.
			throw new RuntimeException("No user exist!");
		}

		return false;
	}	

	/**
	 * 判断用户是否有privilegeId的流程权限
	 * @param userId 用户id
	 * @param privilegeId 流程权限id
	 * @return true/false
	 */
	public static boolean containProcessPrivilege(long userId, long privilegeId) {
		// Follows the same order as containModulePrivilege: the super manager shortcut first, then
		// system roles, then job roles, and an exception when the user has no cache entry.
		if (userId == UserControl.getInstance().getSuperManagerID()) {
			return true;
		}
		
		if (userId < 0 || privilegeId < 0) return false;
		
		try {
			cache(userId);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userId));
		if (userCache != null) {
			synchronized (userCache) {
				for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
					Long roleIdLong = (Long)iterator.next();
					
					if (SRoleControl.getInstance().containProcessPrivilege(roleIdLong.longValue(), privilegeId)) {
						return true;
					}
				}
				
				for (Iterator iterator = userCache.jroleSet.iterator(); iterator.hasNext();) {
					JRole jrole = (JRole)iterator.next();
					
					if (JRoleCache.containProcessPrivilege(jrole.getId(), privilegeId)) {
						return true;
					}
				}
			}
		} else {
			throw new RuntimeException("No user exist!");
		}

		return false;
	}	
	
	/**
	 * 判断用户是否有fb文件的处理权限
	 * @param userID    用户id
	 * @param entryType fb文件类型
	 * @param entryID   fb文件id
	 * @return true/false
	 */
	public static boolean containEntryPrivilege(final long userID, final int entryType, final long entryID) {
		// entryID -1 is still accepted, while anything lower returns false at once.
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			return true;
		}

		if (userID < 0 || entryID < -1) return false;
		
		try {
			cache(userID);
		} catch (Exception e) {
			FRContext.getLogger().error("User Cached Failed : " + e.getMessage(), e);
		}
		
		UserCacheInfo userCache = (UserCacheInfo)userMap.get(new Long(userID));
		if (userCache != null) {
			synchronized (userCache) {
				// The whole folder walk in containPrivilegeInCache runs under this entry's
				// monitor, so the role sets cannot change during the walk.
				return containPrivilegeInCache(userCache, entryType, entryID);
			}
		} else {
			throw new RuntimeException("No user exist!");
		}
	}

    //递归来获取数据文件夹的权限
	private static boolean containPrivilegeInCache(UserCacheInfo userCache, final int entryType, final long entryID) {
		// Checks the entry itself against every role, then repeats the check on its parent folder,
		// passing entry type 0. For example, if entry 42 is in folder 7 and folder 7 has a
		// negative parent id, a grant on 42 or on 7 returns true, and otherwise the result is
		// false.
		for (Iterator iterator = userCache.sroleSet.iterator(); iterator.hasNext();) {
			Long roleIdLong = (Long)iterator.next();

			if (SRoleControl.getInstance().containEntryPrivilege(roleIdLong.longValue(), entryType, entryID)) {
				return true;
			}
		}
		for (Iterator iterator = userCache.jroleSet.iterator(); iterator.hasNext();) {
			JRole jrole = (JRole)iterator.next();

			if (JRoleCache.containEntryPrivilege(jrole.getId(), entryType, entryID)) {
				return true;
			}
		}
		
		long parentId = EntryCache.getParentFolderID(entryType, entryID);
		
		// A negative parent id ends the walk.
		if (parentId < 0) {
			return false;
		} else {
			return containPrivilegeInCache(userCache, 0, parentId);
		}
	}
	
	/**
	 * Removes, from every cached user, the jobs and job roles whose department id matches the
	 * given one. Other jobs in the same post are kept.
	 */
	public static void refreshAfterDelDepartment(long DepartmentId) {
		List list = getAllCacheList();
		
		for (int i = 0, count = list.size(); i < count; i ++) {
			UserCacheInfo cache = (UserCacheInfo)list.get(i);
			if (cache != null) {
				synchronized (cache) {
					for (Iterator iterator = cache.jobSet.iterator(); iterator.hasNext();) {
						Job job = (Job)iterator.next();
						
						if (job.getDepartmentid() == DepartmentId) iterator.remove();
					}
					for (Iterator iterator = cache.jroleSet.iterator(); iterator.hasNext();) {
						JRole jrole = (JRole)iterator.next();
						
						if (jrole.getDepartmentId() == DepartmentId) iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * The same clean-up, matched on post id instead of department id.
	 */
	public static void refreshAfterDelPost(long PostId) {
		List list = getAllCacheList();
		
		for (int i = 0, count = list.size(); i < count; i ++) {
			UserCacheInfo cache = (UserCacheInfo)list.get(i);
			if (cache != null) {
				synchronized (cache) {
					for (Iterator iterator = cache.jobSet.iterator(); iterator.hasNext();) {
						Job job = (Job)iterator.next();
						
						if (job.getPostid() == PostId) iterator.remove();
					}
					for (Iterator iterator = cache.jroleSet.iterator(); iterator.hasNext();) {
						JRole jrole = (JRole)iterator.next();
						
						if (jrole.getPostId() == PostId) iterator.remove();
					}
				}
			}
		}
	}
	
	/**
	 * Copies the cache entries while holding userMap's lock. The refresh methods can then lock
	 * each entry one at a time without holding the map lock.
	 */
	private static List getAllCacheList() {
		List list = null;
		
		synchronized (userMap) {
			list = new ArrayList(userMap.size());
			for (Iterator iterator = userMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Object value = entry.getValue();
				list.add(value);
			}
		}
		
		return list;
	}
	
	public static void refreshAfterDelJRole(long id) {
		if (id < 0) return;
		
		// The JRole built from the id alone is used only as the argument to remove, which finds
		// the matching entry through JRole equality.
		JRole delJRole = new JRole(id);
		
		List list = getAllCacheList();
		for (int i = 0, count = list.size(); i < count; i ++) {
			UserCacheInfo cache = (UserCacheInfo)list.get(i);
			if (cache != null) {
				synchronized (cache) {
					cache.jroleSet.remove(delJRole);
				}
			}
		}
	}
	
	/**
	 * 
	 * 更新部门角色信息后,对缓存内容进行刷新
	 * @param jrole
	 */
	public static void refreshAfterUpdateJRole(JRole jrole) {
		// Decides for each cached user whether the updated job role still applies, and adds it or
		// removes it to match.
		if (jrole == null) return;
		
		List list = getAllCacheList();
		for (int i = 0, count = list.size(); i < count; i ++) {
			UserCacheInfo cache = (UserCacheInfo)list.get(i);
			if (cache != null) {
				synchronized (cache) {
					boolean can = false;
					for (Iterator iterator = cache.jobSet.iterator(); iterator.hasNext();) {
						Job job = (Job)iterator.next();

						// A department id of 0 on the role matches any job with the same post, and
						// a post id of 0 matches any job in the same department. For example, a
						// role with department 0 and post 5 applies to a job in department 3 with
						// post 5.
						if ((jrole.getDepartmentId() == 0 && job.getPostid() == jrole.getPostId()) ||
									(jrole.getPostId() == 0 && job.getDepartmentid() == jrole.getDepartmentId()) ||
									(job.getDepartmentid() == jrole.getDepartmentId() && job.getPostid() == jrole.getPostId())) {
							can = true;
							break;
						}
					}
					
					if (can) {
						cache.jroleSet.add(jrole);
					} else {
						cache.jroleSet.remove(jrole);
					}
				}
			}
		}
	}
	
	/**
	 * Drops the deleted system role's id from every cached user. The id is boxed to a Long so that
	 * it matches the elements stored in sroleSet.
	 */
	public static void refreshAfterDelSRole(long id) {
		if (id < 0) return;
		
		List list = getAllCacheList();
		for (int i = 0, count = list.size(); i < count; i ++) {
			UserCacheInfo cache = (UserCacheInfo)list.get(i);
			if (cache != null) {
				synchronized (cache) {
					cache.sroleSet.remove(new Long(id));
				}
			}
		}
	}
	
	static Class postClass;
	static Class departmentClass;
	static Class sroleClass;
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so
	 * callers need not declare the checked exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	

	/**
	 * A history item. Equality and the hash code use only the id, so text and showType play no
	 * part in matching within the history lists.
	 */
	public static class IDText
	{
		private String id;
		
		private String text;
		
		private long showType;

		public IDText(String id)
		{
			// A history item made from only an id gets empty text and a showType of -1.
			this(id, "", -1L);
		}

		public IDText(String id, String text, long showType)
		{
			this.id = id;
			this.text = text;
			this.showType = showType;
		}

		public String getId()
		{
			return id;
		}

		public String getText() {
			return text;
		}

		public long getShowType() {
			return showType;
		}

		public boolean equals(Object obj)
		{
			return (obj instanceof IDText)
					&& ComparatorUtils.equals(((IDText) obj).id, id);

		}

		public int hashCode()
		{
			return id.hashCode();
		}
	}
}

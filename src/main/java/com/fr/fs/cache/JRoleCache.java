/*
 * Holds a process-wide static cache of each role's privileges, keyed by role id. initCache fills
 * it once from the role DAO, building a RoleCacheInfo per role with entry keys, modules and
 * processes. cacheNew and removeCache serialise work on one role through per-id locks from
 * IDLockCreator. Readers copy a role's sets under that RoleCacheInfo's monitor. The contain and
 * refresh calls hand the shared map to RoleCacheUtils.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.base.entity.Module;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.process.pdl.processdefine.ProcessOB;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JRoleCache {

	/**
	 * Hashtable, so each single get or put is synchronized; the key is the role id as a Long.
	 */
	private static Map roleMap = new Hashtable(128);	// key=>JRole的Id
	private static final IDLockCreator jroleIDLockCreator = new IDLockCreator();
	
	public static boolean containCache(long roleid){
		return roleMap.containsKey(new Long(roleid));
	}
	
	public static void initCache() throws Exception {
		//检查是否已经初始化
		synchronized (roleMap) {
			
			// Loads only when the map is empty, so repeated calls are cheap; on failure the
			// partial data is cleared and the exception rethrown, so a later call tries again.
			if (roleMap.size() == 0) {
				try {
					List roleList = FSConfig.getInstance().getControl().getJRoleDAO().findAll();
					if (roleList != null) {
						JRole role = null;
						for (int i = 0, sz = roleList.size(); i < sz; i++) {
							role = (JRole) roleList.get(i);
							cache(role);
						}
					}
				} catch (Exception e) {
					roleMap.clear();
					throw e;
				}
			}
		}

	}
	
	public static void reInitCache() throws Exception {
		// The roleMap lock is held across clear and reload, and initCache re-enters it. Lookups
		// that don't take this lock can get null for a role while the reload runs.
		synchronized (roleMap) {
			roleMap.clear();

			initCache();

		}
	}

	/**
	 * 将所有的Privilege加入进来（Module,Entry,Process）
	 * @param role
	 * @throws Exception
	 */
	private static void cache(JRole role) throws Exception {
		// Null roles and negative ids are skipped.
		if (role == null || role.getId()<0) {
			return;
		}
		
		RoleCacheInfo cacheInfo = createJRoleCacheInfo(role);			
		roleMap.put(new Long(role.getId()), cacheInfo);
	}
	
	public static void cacheNew(JRole role) throws Exception {
		if (role == null || role.getId() < 0) {
			return;
		}
		
		// The lock is released in finally, so it runs on the early return and on exceptions too.
		final Object lock = jroleIDLockCreator.getIDLock(role.getId());
		
		try{
			
			synchronized(lock) {
				
				// An already cached role is left as it is. A new role gets an empty RoleCacheInfo,
				// meaning no privileges, and the DAO is not read.
				if (roleMap.containsKey(new Long(role.getId()))) {
					return;
				}
							
				RoleCacheInfo cacheInfo = new RoleCacheInfo();			
				roleMap.put(new Long(role.getId()), cacheInfo);
			}
		} finally {
		
			jroleIDLockCreator.releaseIDLock();
		
		}
	}
	
	
	/**
	 * Makes three DAO calls, one each for entry, module and process privileges; a null set simply
	 * adds nothing.
	 */
	private static RoleCacheInfo createJRoleCacheInfo(JRole role) throws Exception{
		RoleCacheInfo rci = new RoleCacheInfo();
		
		Set entrySet = FSConfig.getInstance().getControl().getJRoleDAO().getEntryPrivileges(role.getId());
		
		RoleEntryPrivilege rep = null;
		if (entrySet!=null) {
			for(Iterator iter = entrySet.iterator(); iter.hasNext();) {
				rep = (RoleEntryPrivilege)iter.next();
				rci.entryPrivilegeSet.add(EntryTypeAndID.getInstance(rep.getType(),rep.getEntryid()));
			}
		}
		
		
		//module
		Set moduleSet = FSConfig.getInstance().getControl().getJRoleDAO().getModulePrivileges(role.getId());
		
		RelationObject ro = null;
		if (moduleSet!=null) {
			for(Iterator iter = moduleSet.iterator(); iter.hasNext();) {
				ro = (RelationObject)iter.next();
				// Stores the related Module object itself, not its id.
				rci.moduleSet.add(ro.getValue(Module.class));
			}
		}
		
		//process
		Set processSet = FSConfig.getInstance().getControl().getJRoleDAO().getProcessPrivileges(role.getId());
		if (processSet!=null) {
			for(Iterator iter = processSet.iterator(); iter.hasNext();) {
				ro = (RelationObject)iter.next();
				rci.processSet.add(ro.getValue(ProcessOB.class));
			}
		}
		
		return rci;
	}
	
	public static void removeCache(long roleid) {
		if (roleid<0) {
			return;
		}
		
		final Object lock = jroleIDLockCreator.getIDLock(roleid);
		try{
			synchronized(lock) {
				roleMap.remove(new Long(roleid));	
			}
		} finally {		
			jroleIDLockCreator.releaseIDLock();
		}
	}	
	
	/**
	 * Returns a fresh list, or null for a role that is not cached. With asID false each key
	 * becomes the type followed directly by the id, so type 1 and id 25 give "125".
	 */
	public static List getAllEntryPrivileges(long roleId,boolean asID){
		RoleCacheInfo mapObj = (RoleCacheInfo) roleMap.get(new Long(roleId)) ;
		
		if (mapObj == null) {
			return null;
		}

		synchronized (mapObj) {
			
			List set = new ArrayList();
			EntryTypeAndID et = null;
			for (Iterator iter = mapObj.entryPrivilegeSet.iterator(); iter.hasNext();) {
				et = (EntryTypeAndID) iter.next();
				if (asID) {
					set.add(EntryTypeAndID.getInstance(et.getType(), et.getId()));
				} else {
					set.add(new StringBuffer().append(et.getType()).append("").append(et.getId()).toString());
				} 
			}
			return set;
		}
	}
	
	/**
	 * Returns a copy of the module set taken under the role's monitor, or null if the role is not
	 * cached.
	 */
	public static List getAllModulePrivileges(long roleId){
		RoleCacheInfo mapObj = (RoleCacheInfo) roleMap.get(new Long(roleId)) ;
		
		if (mapObj == null) {
			return null;
		}

		synchronized (mapObj) {
			
			List set = new ArrayList();
			Object et = null;
			for (Iterator iter = mapObj.moduleSet.iterator(); iter.hasNext();) {
				et = iter.next();
				set.add(et);
			}
			return set;
		}
	}
	/**
	 * Same copy-under-lock pattern as for modules, applied to process privileges.
	 */
	public static List getAllProcessPrivileges(long roleId){
		RoleCacheInfo mapObj = (RoleCacheInfo) roleMap.get(new Long(roleId)) ;
		
		if (mapObj == null) {
			return null;
		}

		synchronized (mapObj) {
			
			List set = new ArrayList();
			Object et = null;
			for (Iterator iter = mapObj.processSet.iterator(); iter.hasNext();) {
				et = iter.next();
				set.add(et);
			}
			return set;
		}
	}
	
	/**
	 * RoleCacheUtils does the lookup against the shared map.
	 */
	public static boolean containModulePrivilege(long roleId, long moduleId) {
		return RoleCacheUtils.containModulePrivilege(roleMap,roleId,moduleId);
	}

	public static boolean containEntryPrivilege(long roleId, int entryType, long entryId) {
		return RoleCacheUtils.containEntryPrivilege(roleMap,roleId,entryType,entryId);
	}
	
	public static boolean containProcessPrivilege(long roleId, long processId){
		
		return RoleCacheUtils.containProcessPrivilege(roleMap, roleId, processId);
	}
	
	/**
	 * Replacement of the cached set is done by RoleCacheUtils on the shared map.
	 */
	public static void refreshModulePrivileges(final long roleId, final Set modulePrivileges) {
		RoleCacheUtils.refreshModulePrivileges(roleMap,roleId,modulePrivileges);
	}
	
	public static void refreshProcessPrivileges(final long roleId, final Set processPrivileges){
		RoleCacheUtils.refreshProcessPrivileges(roleMap, roleId, processPrivileges);
	}
	
	public static void refreshEntryPrivileges(final long roleId, final Set entryPrivileges){
		RoleCacheUtils.refreshEntryPrivileges(roleMap,roleId,entryPrivileges);
	}
}

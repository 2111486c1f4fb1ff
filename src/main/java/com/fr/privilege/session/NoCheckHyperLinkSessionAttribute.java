/*
 * Records, for each user name, the last time each operation was recorded, so callers can ask how
 * recently a user did a given op. putHyperLinkInfo writes a timestamp and checkAlive reads it
 * back; both are synchronized on the instance, so they share the lazily created map under one
 * lock. The reportlet path is only checked for blankness and is not stored, so entries are keyed
 * by user and then by op.
 */
package com.fr.privilege.session;

import com.fr.base.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 维护无权限校验的SESSION点击 
 */
public class NoCheckHyperLinkSessionAttribute {
	/**
	 *Key是比较USER NAME
	 *VALUE是MAP
	 *KEY是FULL URL，VALUE是最新访问的时间
	 */
	private Map reportletMap = null;
	
	/**
	 * 用户名和报表路径都不为空。
	 * @param userName
	 * @param reportletName
	 * @param op
	 */
	public NoCheckHyperLinkSessionAttribute(String userName, String reportletName, String op) {
		// With a blank user name or path nothing is recorded, and the outer map stays null until a
		// later successful put.
		putHyperLinkInfo(userName, reportletName, op);//初始化。
	}
	
	public synchronized void putHyperLinkInfo(String userName, String reportletPath, String op) {
		if(StringUtils.isBlank(userName)||StringUtils.isBlank(reportletPath)){
			return;
		}
		if(reportletMap == null) {
			reportletMap = new HashMap();
		}
		CompareUserName cp = new CompareUserName(userName);
		//op返回空时直接返回的，比较一下就会空指针。
		op = (op == null? OP_NULL : op);
		Map thisMap = null;
		if((thisMap = (Map)reportletMap.get(cp)) == null) {
			thisMap = new HashMap(4);
			reportletMap.put(cp, thisMap);
		}
		// Putting again for the same user and op replaces the earlier time, so only the latest
		// visit is kept.
		thisMap.put(op, new Long(System.currentTimeMillis()));
	}
	
	private static final String OP_NULL = "NULL";
	
	/**
	 * 返回最近的SESSION操作时间，如果不存在则返回-1
	 * @param userName
	 * @param reportletPath
	 * @param op
	 * @return long
	 */
	public synchronized long checkAlive(String userName, String reportletPath, String op) {
		if(reportletMap == null) {
			return -1l;
		}
		// Returns -1 when nothing has ever been recorded, or when the user name or op is blank.
		if(StringUtils.isBlank(userName)||StringUtils.isBlank(op)){
			return -1l;
		}
		Map mMap = (Map)reportletMap.get(new CompareUserName(userName));
		if(mMap == null) {
			return -1l;
		}
		Long lo = (Long)mMap.get(op == null ? OP_NULL : op);
		// Example: a put at time 1000 for user "a" and op "x" makes checkAlive("a", path, "x")
		// return 1000, while an op never put for "a" gives -1.
		return lo == null ? -1l : lo.longValue();
	}
	
	/**
	 * Map key that compares user names by value, with two null names counted as equal; equals
	 * assumes the other object is also a CompareUserName.
	 */
	private static class CompareUserName {
		private String username;
		
		public CompareUserName(String username){
			this.username = username;
		}
		
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result + ((username == null) ? 0 : username.hashCode());
			return result;
		}

		public boolean equals(Object obj) {
			if(obj == null) {
				return false;
			}
			CompareUserName lcu = (CompareUserName)obj;
			return this.username == null ? lcu.username == null : this.username.equals(lcu.username);
		}
	}
}

/*
 * Holds one process-wide privilege filter. Registering a filter replaces the old one and runs its
 * init4Server, and doPrivilegeFilter hands each request to whichever filter is current.
 */
package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;

/**
 * Privilege过滤注册器
 *
 */
public class PrivilegeFilterRegister {
	public  static PrivilegeFilter PF = null;
	
	public static synchronized void registPrivilegeFilter(PrivilegeFilter pivilegeFilter){
		// A null argument is ignored and the current filter is kept; removePrivilegeFilter is the
		// way to clear it.
		if(pivilegeFilter != null){
			PrivilegeFilterRegister.PF = pivilegeFilter;
			PF.init4Server();
		}
	}
	
	public static synchronized void removePrivilegeFilter(){
		PF = null;
	}

	public static PrivilegeVote doPrivilegeFilter(HttpServletRequest httpReq, String[] array)
		throws Exception{
		
		return applyPrivilegeFilter(PF, httpReq, array);
	}
	
	private static PrivilegeVote applyPrivilegeFilter(PrivilegeFilter pivilegeFilter, HttpServletRequest httpReq, String[] array) throws Exception{
		if (pivilegeFilter != null){
			return pivilegeFilter.filter(httpReq, array);
		} 
		// With no filter registered, the result is null rather than a vote.
		return null;
	}
	
}

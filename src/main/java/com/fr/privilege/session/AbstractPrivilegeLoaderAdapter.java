/*
 * Holds a user name and an authority array that are fixed at construction and returns them
 * unchanged; subclasses supply logout and the department and post lookup.
 */
package com.fr.privilege.session;

import com.fr.script.core.FArray;

/**
* 仅保存用户名与权限.
*/
public abstract class AbstractPrivilegeLoaderAdapter implements PrivilegeLoaderAdapter{
	private String username;
	private FArray authorites;
	
	public AbstractPrivilegeLoaderAdapter(String username,FArray authorites){
		this.username=username;
		this.authorites=authorites;
	}

	public FArray getAuthorities() {
		return this.authorites;
	}

	public String getUserName() {
		return this.username;
	}
}

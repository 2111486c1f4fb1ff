package com.fr.privilege;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * 需要权限的对象: 记录访问它所需要的权限(角色).
 */
public interface Privilege extends Serializable, Cloneable {

	/**
	 * 访问所需的权限
	 */
	public Authority[] neededAuthority();

	public void addAuthority(Authority a);

	public int getAuthorityCount();

	public Authority getAuthority(int i);

	public void clearAuthority();

	public Object clone() throws CloneNotSupportedException;
}

package com.fr.web;

/**
 * 没有权限访问weblet时抛出; 权限判断已把响应写出.
 */
public class NoPrivilegeException extends Exception {

	public NoPrivilegeException() {
		super();
	}
}

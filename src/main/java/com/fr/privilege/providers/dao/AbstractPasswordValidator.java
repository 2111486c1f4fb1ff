package com.fr.privilege.providers.dao;

/**
 * PasswordValidator的公共部分
 */
public abstract class AbstractPasswordValidator implements PasswordValidator {

	private static final long serialVersionUID = 2149457640567402281L;

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

/*
 * Holds one user's row: id, login name, password, department, post and display name. getUser turns
 * it into a User entity with id, user name, password and real name set, and it leaves department
 * and post behind. Id, user name and password are set only through the constructor, while the
 * other fields keep public setters.
 */
package com.fr.fs.cache.tabledata;

import com.fr.fs.base.entity.User;

/**
 * 用户表数据类
 */
public class TableDataUser extends TableDataDAOBean implements Cloneable {
	private String userName; // 名称
	private String password;

	private String department;
	private String post;

	private String name;

	public TableDataUser(long id, String userName, String password,
			String department, String post, String name) {
		this.setId(id);
		this.setUserName(userName);
		this.setPassword(password);
		this.setDepartmentValue(department);
		this.setPostValue(post);
		this.setName(name);
	}

	public TableDataUser(long id, String userName, String password,
			String department, String post) {
		// The five-argument form leaves the display name null, so getUser then gives a User whose
		// real name is null.
		this(id, userName, password, department, post, null);
	}

	public User getUser() {
		User user = new User(this.id);
		user.setUsername(this.userName);
		user.setPassword(this.password);
		user.setRealname(this.name);
		return user;
	}

	public String getUserName() {
		return userName;
	}

	private void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	private void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Delegates to the superclass clone, so the copy's fields point to the same String values as
	 * the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getPostValue() {
		return post;
	}

	public void setPostValue(String post) {
		this.post = post;
	}

	public String getDepartmentValue() {
		return department;
	}

	public void setDepartmentValue(String department) {
		this.department = department;
	}
}

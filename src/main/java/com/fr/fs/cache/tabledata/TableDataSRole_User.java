package com.fr.fs.cache.tabledata;

/**
 * 表数据同步中系统角色与用户的关系: 用户以用户名保存
 */
public class TableDataSRole_User extends TableDataDAOBean {

	private long sRoleId;
	private String userName;

	public TableDataSRole_User(long id, long sRoleId, String userName) {
		this.setId(id);
		this.sRoleId = sRoleId;
		this.userName = userName;
	}

	public long getsRoleId() {
		return sRoleId;
	}

	public String getUserName() {
		return userName;
	}
}

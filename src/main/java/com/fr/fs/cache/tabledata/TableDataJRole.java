package com.fr.fs.cache.tabledata;

/**
 * 表数据同步中的岗位角色: 以部门名和岗位名保存, 编号由同步的表数据给出
 */
public class TableDataJRole extends TableDataDAOBean {

	private String dpName;
	private String postName;
	private String description;

	public TableDataJRole(long id) {
		this.setId(id);
	}

	public String getDpName() {
		return dpName;
	}

	public void setDpName(String dpName) {
		this.dpName = dpName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

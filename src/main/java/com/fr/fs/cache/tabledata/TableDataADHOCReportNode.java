package com.fr.fs.cache.tabledata;

import com.fr.fs.adhoc.ADHOCReportNode;

import java.util.Date;

/**
 * 表数据同步中的决策报表节点: 用户以用户名保存, 取出时换回用户编号
 */
public class TableDataADHOCReportNode extends TableDataDAOBean {

	private String userName;
	private String path;
	private String reportName;
	private long parentId = -1;
	private Date createTime;
	private String description;

	public TableDataADHOCReportNode(long id) {
		this.setId(id);
	}

	/**
	 * The id is taken from the node, which must already have been given one.
	 */
	public TableDataADHOCReportNode(String userName, ADHOCReportNode node) {
		this(node.getId());
		this.userName = userName;
		this.path = node.getPath();
		this.reportName = node.getReportName();
		this.parentId = node.getParentId();
		this.createTime = node.getCreateTime();
		this.description = node.getDescription();
	}

	/**
	 * Builds a new ADHOCReportNode with this id and path for the given user id.
	 */
	public ADHOCReportNode getADHOCReportNode(long userId) {
		ADHOCReportNode node = new ADHOCReportNode(userId, this);
		node.setId(this.getId());
		node.setPath(this.path);
		return node;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * 显示的名字就是报表名
	 */
	public String getDisplayName() {
		return reportName;
	}

	public long getParentId() {
		return parentId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

/*
 * Carries a user name and a task-info id on top of the inherited id, and converts to and from
 * TaskInfoUser so that the id and the task-info id carry across in both directions.
 */
package com.fr.fs.cache.tabledata;

import com.fr.process.engine.processservice.TaskInfoUser;

public class TableDataTask extends TableDataDAOBean {

	private String userName; // 名称
	
	private long taskInfoId;//任务信息

	public TableDataTask() {
	}

	public TableDataTask(String userName, TaskInfoUser taskInfoUser) {
		this(userName, taskInfoUser.getTaskInfoID());
		// The chained constructor has already stored the task-info id, so only the inherited id is
		// left to copy from the same TaskInfoUser.
		id = taskInfoUser.getId();
	}

	public TableDataTask(String userName, long taskInfoId) {
		super();
		this.userName = userName;
		this.setTaskInfoId(taskInfoId);
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * The new TaskInfoUser takes the userId argument, not userName, and keeps this bean's
	 * inherited id.
	 */
	public TaskInfoUser getTaskInfoUser(long userId) {
		TaskInfoUser taskInfoUser = new TaskInfoUser(userId,
				this.getTaskInfoId());
		taskInfoUser.setId(this.getId());
		return taskInfoUser;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getTaskInfoId() {
		return taskInfoId;
	}

	public void setTaskInfoId(long taskInfoId) {
		this.taskInfoId = taskInfoId;
	}

}

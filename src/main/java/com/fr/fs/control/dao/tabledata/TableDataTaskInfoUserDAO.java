/*
 * Implements the task-follow DAO by passing every call to the TableDataSyncDB singleton, which
 * holds the records. The class itself keeps no state apart from its lazily created singleton.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.process.engine.processservice.TaskInfoUser;

import java.util.List;

/**
 * 将用户关注的平台定时任务，存到内存中
 */
public class TableDataTaskInfoUserDAO implements TaskInfoUserDAO {
	
	private static TableDataTaskInfoUserDAO tdTaskUserDAO;
	
	public static TableDataTaskInfoUserDAO getInstance(){
		if(tdTaskUserDAO == null){
			tdTaskUserDAO = new TableDataTaskInfoUserDAO();
		}
		return tdTaskUserDAO;
	}

	@Override
	public void save(TaskInfoUser taskUser) {
		TableDataSyncDB.getInstance().saveTask(taskUser);
	}

	@Override
	public void update(TaskInfoUser tp) {
		// Update is a remove by the record's id followed by a save, so the stored entry is
		// replaced whole rather than merged.
		remove(tp);
		save(tp);
	}

	@Override
	public void remove(TaskInfoUser taskUser) {
		TableDataSyncDB.getInstance().removeTask(taskUser.getId());
	}

	@Override
	public List findByUserId(Long userId) {
		return TableDataSyncDB.getInstance().findTaskByUserId(userId);
	}
	
	@Override
	public List findByTaskId(Long taskId) {
		return TableDataSyncDB.getInstance().findTaskByTaskId(taskId);
	}

	@Override
	public List findAll() {
		return TableDataSyncDB.getInstance().findAllTask();
	}

}

/*
 * Declares storage for TaskInfoUser records: save, update or remove one, and list them by user id,
 * task id or all.
 */
package com.fr.fs.control.dao;

import com.fr.process.engine.processservice.TaskInfoUser;

import java.util.List;

public interface TaskInfoUserDAO {

    void save(TaskInfoUser taskInfoUser);
    
    void update(TaskInfoUser taskInfoUser);
    
    void remove(TaskInfoUser taskInfoUser);
    
	List findByUserId(Long userId);
	
    List findByTaskId(Long taskId);
    
	List findAll();
}

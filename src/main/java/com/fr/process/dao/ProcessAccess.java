/*
 * Data access for ProcessExecutor records by default, which runs each loaded executor right after
 * it is read. findAll and findByKey call execute on every result, logging a warning with the name
 * and id when one fails so the rest still run. findByKeyNoExecute returns results without running
 * them.
 */
package com.fr.process.dao;

import com.fr.base.FRContext;
import com.fr.process.engine.processexecutor.ProcessExecutor;

import java.util.List;
import java.util.logging.Level;

public class ProcessAccess extends DaoAccess {
	public ProcessAccess() {
		super(ProcessExecutor.class);
	}

	public ProcessAccess(Class cl) {
		super(cl);
	}

	public List findAll() {
		List list=super.findAll();
		executeProcess(list);
		return list;
	}

	public List findByKeyNoExecute(String key,Object value){
		return super.findByKey(key,value);
	}
	
	public List findByKey(String key, Object value) {
		List list=super.findByKey(key,value);
		executeProcess(list);
		return list;
	}

	/**
	 * Each element is cast to ProcessExecutor, so the class passed to the constructor must map to
	 * ProcessExecutor or a subclass.
	 */
	private void executeProcess(List list) {
		int i,size=list.size();
		for (i=0;i<size;i++){
			ProcessExecutor pro=(ProcessExecutor)list.get(i);
			try {
				pro.execute();
			} catch (Exception e) {
				FRContext.getLogger().log(
					Level.WARNING,
	                pro.getProcessname() +" initialized failed. ID : "+pro.getId());
			}
		}
	}
}

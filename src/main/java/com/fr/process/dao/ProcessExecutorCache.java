/*
 * Keeps an in-memory map from executor id to ProcessExecutor, kept in step with storage through
 * ProcessAccess. The static initializer loads every stored executor once, which also runs each one
 * through ProcessAccess.findAll. Adds and removes change storage and the map together, while
 * lookups by id or by process name read only the map.
 */
package com.fr.process.dao;

import com.fr.process.engine.processexecutor.ProcessExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProcessExecutorCache {
	private static HashMap map;
	private static ProcessAccess processAccess;
	static {
		map=new HashMap();
		processAccess=(ProcessAccess) ProcessExecutor.getDaoAccess();
		readAll();
	}

	/**
	 * An id above -1 means the executor is already stored, so its map entry is replaced and its
	 * row updated. Otherwise it is saved, takes the generated id and is cached under it; the
	 * equals check returns early without saving when this executor is already cached under its
	 * current id.
	 */
	public static long addProcessExecutor(ProcessExecutor executor) {
		if (executor.getId()>-1){
			map.put(new Long(executor.getId()),executor);
			processAccess.update(executor);
			return executor.getId();
		}
		else{
			if (executor.equals(map.get(new Long(executor.getId())))){
				return executor.getId();
			}
			executor.setId(processAccess.save(executor));
			map.put(new Long(executor.getId()),executor);
			return executor.getId();
		}
	}

	/**
	 * Executors with a negative id are ignored, and the map entry is dropped only when the storage
	 * delete reports success, so the map does not lose rows that are still stored.
	 */
	public static void removeProcessExecutor(ProcessExecutor executor) {
		if (executor.getId()<0){
			return;
		}
		if (processAccess.removeByID(executor.getId())){
			map.remove(new Long(executor.getId()));
		}
	}

	/**
	 * Returns early if the map already holds entries, so repeated calls do not reload or re-run
	 * executors.
	 */
	private synchronized static void readAll() {
		if (map.size()>0){
			return;
		}
		List list=processAccess.findAll();
		int i,size=list.size();
		for (i=0;i<size;i++){
			map.put(new Long(((ProcessExecutor)list.get(i)).getId()),list.get(i));
		}
	}

	private static void refresh() {
		map.clear();
	}

	/**
	 * 结束所有流程。
	 */
	private static void endAll() {
		for (Iterator iter = map.values().iterator(); iter.hasNext();) {
			ProcessExecutor element = (ProcessExecutor) iter.next();
			element.end();            
		}
	}

	public static boolean hasProcessExecutorInstance(String processName) {
		for (Iterator iter = map.values().iterator(); iter.hasNext();) {
			ProcessExecutor element = (ProcessExecutor) iter.next();
			String name=element.getProcessname();
			if (name.equals(processName)){
				return true;
			}            
		}
		return false;
	}

	public static ProcessExecutor getProcessExecutorByID(long id) {
		if (id<0){
			return null;
		}
		// Returns null for negative ids and for ids not in the map.
		return (ProcessExecutor)(map.get(new Long(id))==null?null:(ProcessExecutor)map.get(new Long(id)));
	}

	/**
	 * Returns a new list of every cached executor whose process name equals the argument, in map
	 * iteration order, and an empty list when none match.
	 */
	public static List getProcessExecutorByName(String processName) {
		java.util.Iterator it=map.values().iterator();
		List list=new ArrayList();
		while(it.hasNext()){
			ProcessExecutor pe=(ProcessExecutor)it.next();
			if (pe.getProcessname().equals(processName)){
				list.add(pe);
			}
		}
		return list;
	}    
}

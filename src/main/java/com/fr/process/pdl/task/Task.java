package com.fr.process.pdl.task;

import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.XMLJson;
import com.fr.process.pdl.transition.TransitionImpl;

/**
 * 流程样本中Task接口
 */
public interface Task extends TaskTransition, XMLJson, Cloneable {

	/**
	 * Element names used when tasks are written to and read from XML.
	 */
	String XML_TAG = "Task";
	String SET_XML_TAG = "Tasks";

	/**
	 * 返回Task的名字
	 * 
	 * @return Task名字
	 */
	String getName();

	/**
	 * 设置名字
	 * 
	 * @param name 名字
	 */
	void setName(String name);

	/**
	 * 设置嵌套的父节点
	 * 
	 * @param parentTask 父节点
	 */
	void setParent(Task parentTask);

	/**
	 * 返回嵌套的父节点
	 * 
	 * @return 父节点
	 */
	Task getParent();

	/**
	 * 执行当前Task
	 * 
	 * @param pe ProcessExecutor
	 * @param tl TransitionImpl
	 */
	void behavior(ProcessExecutor pe, TransitionImpl tl);

	/**
	 * 返回Task的类型
	 * 
	 * @return 返回类型
	 */
	String getType();

	/**
	 * 复制出一个用于执行的结点
	 *
	 * @return 新的结点
	 * @throws java.lang.CloneNotSupportedException 不能克隆时抛出此异常。
	 */
	Object clone4Exe() throws CloneNotSupportedException;

	/**
	 * 判断当前用户对该Task是否有效
	 * 
	 * @param pe ProcessExecutor
	 * @return 如果当前 对于用户有效
	 */
	boolean checkUser(ProcessExecutor pe);

	/**
	 * 比较主要属性是否相等
	 * 
	 * @param obj Object
	 * @return boolean
	 */
	boolean equalsMainProper(Object obj);

}

package com.fr.process.pdl.task;

import java.util.Set;

/**
 * 维护Task的连线。
 */
public interface TaskTransition {

	/**
	 * 返回task有效的流出transition
	 * 
	 * @return 返回流出的线
	 */
	Set getOutTransitions();

	/**
	 * 返回task有效已经执行的流入transition
	 * 
	 * @return 返回流入的线
	 */
	Set getExecutedInTransitions();

	/**
	 * 返回已经执行的流出transition
	 * 
	 * @return 返回流出的线
	 */
	Set getExecutedOutTransitions();

	/**
	 * 返回处理分支汇聚的方式
	 * 
	 * @return 处理分支汇聚的方式
	 */
	int getJoinMode();

}

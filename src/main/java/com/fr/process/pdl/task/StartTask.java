package com.fr.process.pdl.task;

import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.transition.TransitionImpl;

import java.util.Set;

/**
 * 开始结点
 */
public class StartTask extends AutoTask {

	/**
	 * 开始结点总是允许流入
	 * 
	 * @param pe
	 *            ProcessExecutor
	 * @param tl
	 *            transition
	 * @return 总是返回true
	 */
	protected boolean executeIn(ProcessExecutor pe, TransitionImpl tl) {
		// Incoming transitions are never rejected here, so entry into the start node depends only
		// on the caller.
		return true;
	}

	/**
	 * 判断当前用户对所有流出连线是否有权限。
	 * 
	 * @param pe
	 *            ProcessExecutor
	 * @return 如果有权限返回true
	 */
	protected boolean checkNextTaskUser(ProcessExecutor pe) {
		// Returns false at the first outgoing transition the user may not take; an empty set of
		// transitions yields true.
		Set temp = getOutTransitions();
		TransitionImpl tl;
		for (Object aTemp : temp) {
			tl = (TransitionImpl) aTemp;
			if (!pe.checkTaskUser(tl)) {
				return false;
			}
		}
		return true;
	}
}

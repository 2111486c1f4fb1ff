package com.fr.privilege.filter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 权限过滤器的定时任务(如定时重新读取数字签名的公钥). 定时器在第一次使用时建立,
 * ReportServlet.destroy时取消.
 */
public class PrivilegeFilterManager {

	public static Timer tt = null;

	private PrivilegeFilterManager() {
	}

	/**
	 * 按周期重复执行任务
	 *
	 * @param task   任务
	 * @param period 周期(毫秒)
	 */
	public static synchronized void schedule(TimerTask task, long period) {
		if (tt == null) {
			tt = new Timer("PrivilegeFilterManager", true);
		}
		tt.schedule(task, period, period);
	}
}

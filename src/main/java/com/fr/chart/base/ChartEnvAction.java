package com.fr.chart.base;

import com.fr.base.dav.EnvAction;

/**
 * 环境中图表的操作, 由Env.resolveEnvAction按环境给出实现.
 */
public interface ChartEnvAction extends EnvAction {

	/**
	 * 是否为本地环境
	 */
	public boolean isLocalEnv();
}

package com.fr.web;

import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;

/**
 * 显示策略固定的Reportlet, 不按请求的op选择策略.
 */
public abstract class FixedPolicyReportlet extends Reportlet {

	private ShowWorkBookPolicy policy;

	public FixedPolicyReportlet(ShowWorkBookPolicy policy) {
		this.policy = policy;
	}

	public ShowWorkBookPolicy getPolicy() {
		return policy;
	}

	protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest request) {
		return policy;
	}
}

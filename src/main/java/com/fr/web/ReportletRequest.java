package com.fr.web;

/**
 * 生成报表时可读取的请求参数
 */
public interface ReportletRequest {

	/**
	 * 返回参数的值, 没有时返回null
	 *
	 * @param paraName 参数名
	 * @return 参数值
	 */
	public Object getParameter(String paraName);
}

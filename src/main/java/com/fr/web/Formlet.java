package com.fr.web;

import com.fr.form.Form;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.FormletDealWith;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表单模块
 * 
 */
public abstract class Formlet implements Weblet {
	/**
	 * 创造一个session对应的信息bean
	 * 
	 * @param req  servlet请求
	 * @param sessionID  session标识
	 * @param parmap  参数映像
	 * @throws Exception
	 * @return session信息
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
			String sessionID, Map parmap) throws Exception {
		// The formlet name comes from the "formlet" request parameter and may be null when absent.
		String formletName = WebUtils.getHTTPRequestParameter(req,
				"formlet");
		// createForm runs for every new session, so each session gets its own Form.
		return new FormSessionIDInfor(sessionID, createForm(req), formletName,
				parmap);
	}

	/**
	 * 创造表单。
	 * 
	 * @param req  servlet请求
	 * @throws Exception
	 * @return 表单
	 */
	public abstract Form createForm(HttpServletRequest req) throws Exception;

	/**
	 * 返回是否表单
	 * 
	 * @return 是否表单Web模块
	 */
	public boolean isForm() {
		return true;
	}
	
	public boolean isChart() {
		return false;
	}

	/**
	 * 是否占用session。
	 * 
	 * @return 是否占用session。
	 */
	public boolean isSessionOccupy() {
		// Formlets always hold a session.
		return true;
	}

	public void dealWeblet(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// All request handling is delegated to FormletDealWith.
		FormletDealWith.dealWithFormlet(req, res, this);
	}
}

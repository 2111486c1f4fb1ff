package com.fr.privilege.filter;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;

import javax.servlet.http.HttpServletRequest;

/**
 * 基本的权限过滤: 登录过的会话才能访问报表, 否则转到登录页面.
 */
public class BasePrivilegeFilter implements PrivilegeFilter {

	private static final long serialVersionUID = 7810376453271860521L;

	public BasePrivilegeFilter() {
	}

	public PrivilegeVote filter(HttpServletRequest httpReq, String[] array) {
		Authentication au = AuthenticationFactory.exAuth4CommonAccess(httpReq);
		if (au != null && au.isAuthenticated()) {
			return PrivilegeVoteImpls.SUCCESS;
		}
		return PrivilegeVoteImpls.MP_AUTH_ERROR;
	}

	public void init4Server() {
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

/*
 * Concrete privilege adapter that keeps the stored name and authorities, hands logout to the
 * session-info logout action, and reports no department or post.
 */
package com.fr.privilege.session;

import com.fr.script.core.FArray;
import com.fr.web.core.service.LogoutAction;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BasePrivilegeLoaderAdapter extends AbstractPrivilegeLoaderAdapter{
	public BasePrivilegeLoaderAdapter(String username,FArray authorites){
		super(username,authorites);
	}

	public void logout(HttpSession s, HttpServletResponse r) {
		LogoutAction.logout2SessionInfo(s, r);
	}

	/**
	 * Returns null, so login stores null under the user-position session attribute for this
	 * adapter.
	 */
	public FArray getDepartmentAndPost() {
		return null;
	}

}

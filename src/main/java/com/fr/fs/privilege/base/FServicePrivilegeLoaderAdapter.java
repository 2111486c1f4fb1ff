/*
 * Privilege loader adapter that keeps the user's name and departments in the base class plus a
 * positions array, which getDepartmentAndPost returns as is. logout delegates to
 * FSLoadLogoutAction to remove the session's stored information.
 */
package com.fr.fs.privilege.base;

import com.fr.fs.web.service.FSLoadLogoutAction;
import com.fr.privilege.session.AbstractPrivilegeLoaderAdapter;
import com.fr.script.core.FArray;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FServicePrivilegeLoaderAdapter extends AbstractPrivilegeLoaderAdapter {
	
	private FArray positions;

	public FServicePrivilegeLoaderAdapter(String userName, FArray departments,
			FArray positions) {
		super(userName, departments);
		this.positions = positions;
	}

	@Override
	public void logout(HttpSession session, HttpServletResponse response) {
		FSLoadLogoutAction.logout2RemoveInfo(session, response);
	}

	@Override
	public FArray getDepartmentAndPost() {
		return positions;
	}

}

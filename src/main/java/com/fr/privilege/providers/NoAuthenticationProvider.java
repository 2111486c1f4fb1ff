package com.fr.privilege.providers;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;

/**
 * 没有配置用户认证: 只有系统管理员(privilege.xml中的用户名和密码)和免认证能通过.
 */
public class NoAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = -6036786420432370522L;

	public NoAuthenticationProvider() {
	}

	public boolean authenticate(Authentication authentication) throws Exception {
		super.isRootManager(authentication);
		if (!authentication.isAuthenticated()) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
		}
		return true;
	}

	public int uType() {
		return -1;
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}
}

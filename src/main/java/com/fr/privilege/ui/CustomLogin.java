package com.fr.privilege.ui;

import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用户自定义的登录页面, 地址可含${servletURL}等模板参数.
 */
public class CustomLogin extends LoginUI {

	private String loginPath;

	public CustomLogin() {
	}

	public CustomLogin(String loginPath) {
		this.loginPath = loginPath;
	}

	public String getLoginPath() {
		return loginPath;
	}

	public void setLoginPath(String loginPath) {
		this.loginPath = loginPath;
	}

	public String createURL(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return TemplateUtils.render(loginPath);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "LoginPath".equals(reader.getTagName())) {
			this.loginPath = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (loginPath != null) {
			writer.startTAG("LoginPath").textNode(loginPath).end();
		}
	}
}

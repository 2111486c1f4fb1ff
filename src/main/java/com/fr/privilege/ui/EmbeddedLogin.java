/*
 * Builds the login page URL by rendering a servlet URL template with the fr_auth login UI command.
 */
package com.fr.privilege.ui;

import com.fr.base.core.util.TemplateUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmbeddedLogin extends LoginUI{
	/**
	 * 创建一个登录页的URL。
	 */
	public String createURL(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The current time as the "_" parameter makes each generated URL differ from the last.
		String baseURI = "${servletURL}?op=fr_auth&cmd=ah_loginui&_=" + System.currentTimeMillis();
		return TemplateUtils.render(baseURI);
	}
 
}

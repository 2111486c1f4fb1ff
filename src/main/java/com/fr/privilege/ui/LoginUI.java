package com.fr.privilege.ui;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.core.WebUtils;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录界面: 没有登录的请求转到createURL给出的登录页面,
 * 并以参数fr_from带上原来的地址(登录, 退出本身的请求除外), 登录后回到那里.
 */
public abstract class LoginUI implements XMLable {

	/**
	 * 登录页面的地址
	 */
	public abstract String createURL(HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * 转到登录页面
	 */
	public void redirect2LoginUI(HttpServletRequest request, HttpServletResponse response) throws Exception {
		StringBuffer url = new StringBuffer(createURL(request, response));
		String from = WebUtils.getOriginalURL(request);
		if (from != null && WebUtils.getHTTPRequestParameter(request, "fr_from") == null
				&& !"fr_auth".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(request, "op"))) {
			url.append(url.indexOf("?") == -1 ? '?' : '&').append("fr_from=").append(URLEncoder.encode(from, "UTF-8"));
		}
		response.sendRedirect(url.toString());
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

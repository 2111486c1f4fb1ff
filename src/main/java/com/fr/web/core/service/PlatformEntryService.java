/*
 * Serves the "fr_platform" op, in any letter case, by first asking access for a privilege vote and
 * letting that vote act on the response. Only a permitted vote goes on to render the embedded
 * platform form. The form receives the caller's fr_username, IP address and the server's printer
 * names as parameters.
 */
package com.fr.web.core.service;

import com.fr.base.print.PrintUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.script.core.FArray;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 平台admin登录.
 *
 */
public class PlatformEntryService extends NoSessionIDService {

   

    /**
     * 构造函数
     */
    public PlatformEntryService() {
	} 

	/*
	 * op = fr_platform
	 */
	public boolean accept(String op) {
		return "fr_platform".equalsIgnoreCase(op);
	}

	/**
	 * 处理Request.
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {     
		PrivilegeVote vote = access(req);
		// action runs for every vote, success included, before isPermitted decides whether
		// processing continues.
		vote.action(req, res);
		if (!vote.isPermitted()) {
			return;
		}
		Map parameterMap = new HashMap();		
		parameterMap.put("username", WebUtils.getHTTPRequestParameter(req, "fr_username"));
		String userip = WebUtils.getIpAddr(req);
		// Local addresses reach the form as the text "localhost" instead of the raw IP.
		if (WebUtils.isLocalHost(userip)) {
			userip = "localhost";
		}
		parameterMap.put("userip", userip);		
		parameterMap.put("printerlist", new FArray(PrintUtils.getSystemPrinterNameArray()).toString());
        FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet(
        		"/com/fr/web/platform/form/frplatform.form", parameterMap));
	}
	    
	/**
	 * 判断是否有admin权限
	 * @param req 请求
	 * @return 权限控制
	 */
	private PrivilegeVote access(HttpServletRequest req) {
		//只有admin能登录
		Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
		// A missing or failed authentication gives MP_AUTH_ERROR, while an authenticated non-root
		// user gets MP_AUTH_Platform_ERROR, so the two refusals stay distinct.
		if (auth==null || !auth.isAuthenticated()) {
			return PrivilegeVoteImpls.MP_AUTH_ERROR;
		}
		if (auth.isRoot()) {
			return PrivilegeVoteImpls.SUCCESS;
		}				
		return PrivilegeVoteImpls.MP_AUTH_Platform_ERROR;
    } 
}

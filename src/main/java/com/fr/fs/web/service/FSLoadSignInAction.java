/*
 * Handles the "fs_signin" command. It renders one of four login templates, filled with the system
 * name, session-id parameters and, on mobile, localised labels. The system-manager setup page is
 * shown instead of any login page while no system password has been set.
 */
package com.fr.fs.web.service;

import com.fr.base.CodeUtils;
import com.fr.base.Inter;
import com.fr.base.core.LicenseStore;
import com.fr.base.core.json.JSONObject;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSLoadSignInAction extends ActionNoSessionCMD{
	
	public FSLoadSignInAction(){
		
	}
	
	public String getCMD() {
		return "fs_signin";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		Map data = new HashMap();
		// The system name is prefixed with the company name taken from the licence when that can
		// be read.
		data.put("company", getCompanyName());
		data.putAll(WebUtils.parameters4SessionIDInfor(req));
		//是否设置密码
		if(!PrivilegeManager.getInstance().hasSetFSSystemPW()){
			// The setup page takes priority, so no login page is reachable until a system password
			// exists.
			WebUtils.writeOutTemplate("/com/fr/fs/web/system_manager_set.html", res, data);
		} else if (WebUtils.isMobileBrowser(req)) {
		    // Only the mobile templates get these localised label texts in their data.
		    data.put("username", Inter.getLocText("Username"));
		    data.put("password", Inter.getLocText("Password"));
		    data.put("invalid", Inter.getLocText("Privilege-Invalid_User_Or_Password"));
		    data.put("rmb", Inter.getLocText("Remember-Username_And_Password"));
		    data.put("login", Inter.getLocText("Login"));
		    
		    // iPad browsers get the tablet login page, and other mobile browsers get the phone
		    // page.
		    if (WebUtils.isIpadBrowser(req)) {
                WebUtils.writeOutTemplate("/com/fr/fs/web/mobile/mobile_login.html", res, data);
		    } else {
                WebUtils.writeOutTemplate("/com/fr/fs/web/mobile/mobilephone_login.html", res, data);		        
		    }
		} else {
			WebUtils.writeOutTemplate("/com/fr/fs/web/login.html", res, data);
		}
	}
	
	/** 取得带公司名的系统名称，读取失败时只返回系统名称 */
	private static String getCompanyName() {
		// The licence bytes are decoded into a buffer and parsed as UTF-8 JSON. Its COMPANYNAME
		// field is passed through CodeUtils.cjkDecode and then followed by the localised FS_Name
		// text.
		byte[] bs = LicenseStore.getLicenseBytes();
		ByteArrayOutputStream bost = new ByteArrayOutputStream();
		try {
			// A decoding failure is ignored here. The buffer then stays empty, and parsing it as
			// JSON fails and leads to the fallback below.
			LicenseStore.decodeInto(bs, bost);
		} catch (Exception e1) {

		}
		try {
			JSONObject info = new JSONObject(new String(bost.toByteArray(),"UTF-8"));
			return new StringBuffer().append(CodeUtils.cjkDecode(info.getString("COMPANYNAME"))).append(Inter.getLocText("FS_Name")).toString();
		} catch (Exception e) {
			return Inter.getLocText("FS_Name");
		}
	}
}

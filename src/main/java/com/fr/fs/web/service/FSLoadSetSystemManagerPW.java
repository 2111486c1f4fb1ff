/*
 * Handles the "setsystem_manager_pw" command, which sets the root manager name and password. A
 * first setting is allowed without a token while no system password exists. After that, each
 * change must present the verification token issued by the previous call. Every call, whether it
 * succeeds or fails, replaces that token with a new random value.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.Decrypt;
import com.fr.base.core.json.JSONObject;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 系统管理员密码设置接口 */
public class FSLoadSetSystemManagerPW extends ActionNoSessionCMD {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * This holds the last token issued. It is shared by all requests served through this instance.
	 * Before the first issue it is null, so only the no-token first-setup path can succeed.
	 */
	private String vertifyNumber;

	public String getCMD() {
		return "setsystem_manager_pw";
	}
	
	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter printWriter = WebUtils.createPrintWriter(res);
		boolean haveSet = PrivilegeManager.getInstance().hasSetFSSystemPW();
		String vertify = WebUtils.getHTTPRequestParameter(req, "verifyNumber");
		// A change is accepted when no token is sent and no system password is set yet, or when
		// the sent token equals the last one issued. A sent token never matches while
		// vertifyNumber is still null.
		if(((vertify == null && !haveSet) || (vertify != null && vertify.equals(vertifyNumber)))){
			String name = WebUtils.getHTTPRequestParameter(req, "userName");
			if(StringUtils.isNotEmpty(name)){
				// Name and password are each decrypted with Decrypt.decrypt using a fixed key
				// string, but only when non-empty. A null or empty value is passed to the setters
				// unchanged.
				name = Decrypt.decrypt(name, "boys");
			}
			String pw = WebUtils.getHTTPRequestParameter(req, "pw");
			if(StringUtils.isNotEmpty(pw)){
				pw = Decrypt.decrypt(pw, "grils");
			}
			PrivilegeManager.getInstance().setRootManagerName(name);
			PrivilegeManager.getInstance().setRootManagerPassword(pw);
			PrivilegeManager.getInstance().setHasFSSystemPW(true);
			// The three settings are persisted together as one resource write after all of them
			// are updated.
			FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
			// The new token is returned only on success, so the client must send it with the next
			// change.
			vertifyNumber = String.valueOf(RANDOM.nextDouble());
			printWriter.write(new JSONObject().put("state", "success").put("verifyNumber", vertifyNumber).toString());
		}else{
			// Replacing the token on failure means a wrong guess also voids the previously issued
			// one.
			vertifyNumber = String.valueOf(RANDOM.nextDouble());
			printWriter.write(new JSONObject().put("state", "failed").toString());
		}
		printWriter.flush();
		printWriter.close();
		
	}
}

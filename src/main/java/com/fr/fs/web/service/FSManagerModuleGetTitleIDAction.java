/*
 * Writes the current title image ID from FSConfig as plain text, with no privilege check.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleGetTitleIDAction extends ActionNoSessionCMD {

	public FSManagerModuleGetTitleIDAction() {

	}

	public String getCMD() {
		return "getTitleImageID";
	}


	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// 这个Action不需要判断权限

		PrintWriter writer = WebUtils.createPrintWriter(res);

		String id = FSConfig.getInstance().getFSTitleImageID();
		// A missing ID is sent as the four-letter text null. The setTitleImageID action turns that
		// text back into null, so the value can be round-tripped.
		id = id == null ? "null" : id;

		writer.write(id);
		writer.flush();
		writer.close();
	}

}

/*
 * Replies "OK" to the "re_cluster_test" command without a session. Other cluster nodes send this
 * command to check that this server answers.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClusterReTestAction extends ActionNoSessionCMD {

	public static final String actionCmd = "re_cluster_test";

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		res.getWriter().print("OK");
	}

	public String getCMD() {
		return actionCmd;
	}

}

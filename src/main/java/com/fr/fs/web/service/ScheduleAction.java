/*
 * Handles schedule_action by writing the frplatform_schedule.html template to the response. It
 * reads no request parameters and returns no data of its own.
 */
package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScheduleAction extends ActionNoSessionCMD{
	public String getCMD() {
		return "schedule_action";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		WebUtils.dealWithTemplate("com/fr/web/platform/html/frplatform_schedule.html", res);
	}
}

/*
 * Creates a submit task from the task_name and report_path request parameters and answers with
 * JSON: either the saved task's own JSON form or an object with an error key. Both parameters are
 * CJK-decoded before the blank check, so a value that is blank after decoding is rejected before
 * anything is saved.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.ExcelSubmitTask;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitAddAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "es_add";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String name = CodeUtils.cjkDecode(req.getParameter("task_name"));
		String path = CodeUtils.cjkDecode(req.getParameter("report_path"));
		JSONObject jo = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if(StringUtils.isBlank(name)){
			jo.put("error", "name is null!");
		} else if(StringUtils.isBlank(path)){
			jo.put("error", "path is null!");
		} else {
			try {
				ExcelSubmitTask task = new ExcelSubmitTask();
				task.setName(name);
				task.setReportPath(path);
				// The creation time is stamped on the server here, not taken from the request.
				task.setCreateTime(new Date());
				ExcelSubmitTaskDAO.getInstance().save(task);
				// The reply is replaced by the task's JSON only after save returns; on an
				// exception its message becomes the error.
				jo = task.createJSONObject();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
				jo.put("error", e.getMessage());
			}
		}
		jo.write(writer);
		writer.flush();
		writer.close();
	}

}

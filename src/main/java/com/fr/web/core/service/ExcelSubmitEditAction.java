/*
 * Renames a submit task. It takes id and taskname from the request and writes JSON holding either
 * the DAO's update result under success or an error message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitEditAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "es_edit";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// A missing or non-numeric id throws here, before the writer is created, so no JSON reply
		// is written for it.
		long id = Long.parseLong(req.getParameter("id"));
		String newName = req.getParameter("taskname");	
		PrintWriter writer = WebUtils.createPrintWriter(res);
		JSONObject jo = new JSONObject();
		// Negative ids and blank names are rejected without calling the DAO; id 0 passes.
		if(id<0 || StringUtils.isBlank(newName)){
			jo.put("error", "param is illegal!");
		} else {
			try {
				jo.put("success", ExcelSubmitTaskDAO.getInstance().updateName(id, newName));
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

/*
 * Returns every stored submit task as a JSON array, with each element built by the task itself.
 * Null entries in the DAO's list are skipped.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.ExcelSubmitTask;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitShowAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "es_show";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		List aims = ExcelSubmitTaskDAO.getInstance().findAll();
		JSONArray ja = new JSONArray();
		int size = aims.size();
		for(int i=0;i<size;i++){
			ExcelSubmitTask aim = (ExcelSubmitTask)aims.get(i);
			if(aim != null){
				ja.put(aim.createJSONObject());
			}
		}
		// The writer is created only after the list is built, so an exception from the DAO leaves
		// this response unwritten here.
		PrintWriter writer = WebUtils.createPrintWriter(res);
		ja.write(writer);
		writer.flush();
		writer.close();
	}

}

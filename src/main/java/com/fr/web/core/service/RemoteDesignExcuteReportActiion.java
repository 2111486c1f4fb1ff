/*
 * Executes a report sent by the designer. The request body is read into a new workbook, which is
 * executed with parameters decoded from the JSON string in pars. The resulting page workbook is
 * exported straight to the response output stream.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONUtils;
import com.fr.report.PageRWorkBook;
import com.fr.report.WorkBook;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignExcuteReportActiion implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		WorkBook wb = new WorkBook();
		// The whole request body is consumed as the workbook, so the pars value has to arrive as a
		// request parameter.
		wb.readStream(req.getInputStream());
		// The cast requires execute to return a PageRWorkBook, and any other result type throws
		// ClassCastException.
		PageRWorkBook ret = (PageRWorkBook) wb.execute(JSONUtils.jsonString2Map(WebUtils.getHTTPRequestParameter(req, "pars")));

		ret.export(res.getOutputStream());
    }

    public String getCMD() {
        return "design_execute_report";
    }

}

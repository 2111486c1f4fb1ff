/*
 * Handles "module_addadhocreport": saves an ad hoc analysis for the current user under
 * "reportName" and prints the saved id. Type 0 executes the context workbook of an existing report
 * session and saves the result. Type 1 builds a design report from the "reportConfig" text. If
 * nothing is saved, -1 is printed.
 */
package com.fr.fs.web.service;

import com.fr.fs.adhoc.ADHOCDesignReport;
import com.fr.fs.adhoc.ADHOCDesignSetting;
import com.fr.fs.adhoc.ADHOCFile;
import com.fr.fs.adhoc.ADHOCResultReport;
import com.fr.fs.adhoc.output.ADHOCReportOutput;
import com.fr.report.ResultReport;
import com.fr.report.WorkBook;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 收藏个人查询分析结果
 * 
 * 
 */
public class FSMainModuleAddADHOCReportAction extends ActionNoSessionCMD {

	/**
	 * The command name that getCMD returns.
	 */
	private static String actionCmd = "module_addadhocreport";

	@Override
	public String getCMD() {
		return FSMainModuleAddADHOCReportAction.actionCmd;
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String typeStr = WebUtils.getHTTPRequestParameter(req, "type");
		String reportName = WebUtils.getHTTPRequestParameter(req, "reportName");
		// parseInt throws NumberFormatException on a missing or non-numeric "type", before any
		// output.
		int type = Integer.parseInt(typeStr);
		long userID = ServiceUtils.getCurrentUserID(req);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// -1 stays the printed result for an unknown session id or any type other than 0 or 1.
		long id = -1;
		ADHOCFile adhocFile = null;
		if (type == 0) {
			String sessionID = WebUtils.getHTTPRequestParameter(req,
					"sessionID");
			ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith
					.getSessionIDInfor(sessionID);
			if (sessionIDInfor == null) {
				writer.print(id);
				writer.flush();
				writer.close();
				return;
			}
			WorkBook workBook = (WorkBook) sessionIDInfor.getContextBook();
			ResultReport rr = sessionIDInfor.getReport2Show(0);
			// The settings of the first shown result report are copied onto the workbook's first
			// report before execution, so the saved result keeps them.
			workBook.getReport(0).setReportSettings(rr.getReportSettings());

			// The workbook is executed with an empty parameter map.
			adhocFile = new ADHOCResultReport(workBook.execute(new HashMap()));
		} else if (type == 1) {
			String config = WebUtils.getHTTPRequestParameter(req, "reportConfig");
			ADHOCDesignReport designReport = new ADHOCDesignReport(
					new ADHOCDesignSetting(config));
			adhocFile = designReport;
		}
		if (adhocFile != null) {
			id = ADHOCReportOutput.saveADHOCReport(adhocFile, userID,
					reportName);
		}
		writer.print(id);
		writer.flush();
		writer.close();
	}
}

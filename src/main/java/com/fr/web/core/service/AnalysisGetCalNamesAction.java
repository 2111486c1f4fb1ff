/*
 * Handles the "get_cal_colNames" command. It reads a JSON array of cell references from the
 * "cells" parameter and looks up the BlockExtend of each cell on the session's first sheet. It
 * writes back a JSON array of objects with text, value and index for each cell that has both a
 * column name and a column index. A timed-out session is passed to the error handler instead.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.base.ColumnRow;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.report.core.executor.BlockExtend;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AnalysisGetCalNamesAction implements ActionCMD{
	
	public String getCMD() {
		return "get_cal_colNames";
	}

	public void actionCMD(HttpServletRequest request,
						  HttpServletResponse response, String sessionID) throws Exception {
		// When the session has timed out, the error handler gets the request and nothing else is
		// written.
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        //如果sessionIDInfor为空
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(request, response,
                                                       "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        String key = "cells";
        String cells = WebUtils.getHTTPRequestParameter(request, key);
        
        // Only sheet 0 is read, and it must be an AnalysisRWorkSheet.
        AnalysisRWorkSheet report = (AnalysisRWorkSheet)sessionIDInfor.getReport2Show(0);
        JSONArray cellArray = new JSONArray(cells);
        JSONArray resultArray = new JSONArray();
        for (int i = 0,len = cellArray.length(); i < len; i++) {
        	String cell = cellArray.getString(i);
			// Each array entry is a cell reference string that ColumnRow.valueOf turns into a
			// column and row for the getBEB lookup.
			ColumnRow cr = ColumnRow.valueOf(cell);
			BlockExtend beb = report.getBEB(cr.getColumn(), cr.getRow());
			String colName = beb.getColName4ADHOC();
			String colIndex4ADHOC = beb.getColIndex4ADHOC();
			// A cell missing either value is skipped, so the output can be shorter than the input;
			// value echoes the original string so the client can match each result to its cell.
			// For example, with input ["A1","B2"] where only B2 has both values, one object with
			// value "B2" is returned.
			if(colName != null && colIndex4ADHOC != null){
				JSONObject json = new JSONObject();
				json.put("text", colName);
				json.put("value", cell);
				json.put("index", colIndex4ADHOC);
				
				resultArray.put(json);
			}
		}
        
        // When no cell qualifies, the response is an empty JSON array.
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.write(resultArray.toString());
        writer.flush();
        writer.close();
	}
}

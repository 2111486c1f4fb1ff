/*
 * Handles the "get_group_colName" command. It reads numeric "col" and "row" parameters and looks
 * up the BlockExtend at that position on the session's first sheet. When that block has a group
 * column name it writes {"name": ...}; otherwise the response body stays empty.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.base.ColumnRow;
import com.fr.base.core.json.JSONObject;
import com.fr.report.core.executor.BlockExtend;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AnalysisGetGroupNameAction implements ActionCMD {

	public String getCMD() {
		return "get_group_colName";
	}

	public void actionCMD(HttpServletRequest request,
						  HttpServletResponse response, String sessionID)
			 throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        //如果sessionIDInfor为空
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(request, response,
                                                       "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        String columnStr = request.getParameter("col");
        String rowStr = request.getParameter("row");
        
        // A missing or non-numeric col or row makes parseInt throw, which ends the action with an
        // exception.
        int col = Integer.parseInt(columnStr);
        int row = Integer.parseInt(rowStr);
        
        AnalysisRWorkSheet report = (AnalysisRWorkSheet)sessionIDInfor.getReport2Show(0);
        // The ColumnRow built here gives back the same col and row that are passed to getBEB.
        ColumnRow cr = ColumnRow.valueOf(col, row);
        
        BlockExtend beb = report.getBEB(cr.getColumn(), cr.getRow());
        
        String groupColName =  beb.getColName4ADHOCGroup();
        
        PrintWriter writer = WebUtils.createPrintWriter(response);
        // When there is no group name, nothing is written, so clients must accept an empty body as
        // well as JSON.
        if(groupColName != null){
        	JSONObject json = new JSONObject();
            json.put("name", groupColName);
            writer.write(json.toString());
        }
        writer.flush();
        writer.close();
	}

}

/*
 * Handles the "submit_w_report" command for a report session. It submits the session's write
 * workbook with its processed parameters, either one sheet chosen by reportIndex or all sheets. It
 * then replies with the plain text "success" or "failure". An expired session goes to the error
 * handler and gets no status text.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.write.WriteException;
import com.fr.report.WriteWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WriteSubmitReportAction implements ActionCMD {
    public WriteSubmitReportAction() {
    }

    @Override
	public String getCMD() {
        return "submit_w_report";
    }

    @Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null)	{
            ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append("Reportlet SessionID: \"")
            											.append(sessionID).append("\" time out.").toString());
            return;
        }
        
        // Only a WriteException turns the result into "failure". Any other exception, such as a
        // NumberFormatException from a non-numeric reportIndex, leaves actionCMD before any reply
        // text is written.
        boolean isSuccess = true;
        try	{
        	String reportIdx = WebUtils.getHTTPRequestParameter(req, "reportIndex");
        	if(reportIdx != null)	{
        		// reportIndex is parsed as a sheet index, so "0" submits only the first sheet.
        		ReportUtils.submit((WriteWorkBook) sessionIDInfor.getWorkBook2Show(),
		        		   sessionIDInfor.getWorkBookDefine(), 
		        		   ReportWebUtils.dealWithReportParameters(sessionIDInfor.getWorkBookDefine(),sessionIDInfor.getParameterMap4Execute()),
		        		   Integer.parseInt(reportIdx));
        	}else	{
	        	//全部提交
	        	ReportUtils.submit((WriteWorkBook) sessionIDInfor.getWorkBook2Show(),
	        		   sessionIDInfor.getWorkBookDefine(), 
	        		   ReportWebUtils.dealWithReportParameters(sessionIDInfor.getWorkBookDefine(),sessionIDInfor.getParameterMap4Execute()));
        	}
        } catch (WriteException ex) {
        	isSuccess = false;
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
                
        // The reply is written after the try, so a logged WriteException still sends "failure".
        PrintWriter response = WebUtils.createPrintWriter(res);
        response.print(isSuccess ? "success" : "failure");
        response.flush();
        response.close();
    }
}

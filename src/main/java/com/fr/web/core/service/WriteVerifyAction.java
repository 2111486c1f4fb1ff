/*
 * Handles the "write_verify" command. For one sheet (reportIndex) or every sheet of the session
 * workbook, it recalculates each write sheet and collects the failed value checks into a JSON
 * array of objects with "message" and optional "columnrows". The array is written only when it has
 * entries, so a response with an empty body means no errors were found.
 */
package com.fr.web.core.service;

import com.fr.base.Inter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.write.ValueVerifier;
import com.fr.report.ResultReport;
import com.fr.report.WriteECReport;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WriteVerifyAction implements ActionCMD {
	 public WriteVerifyAction() {}
	 
	 public String getCMD() {
	     return "write_verify";
	 }
	 
	 public void actionCMD(HttpServletRequest req, HttpServletResponse res,String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null)	{
            ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append("Reportlet SessionID: \"")
            											.append(sessionID).append("\" time out.").toString());
            return;
        }

        String reportIndex = WebUtils.getHTTPRequestParameter(req, "reportIndex");
        JSONArray dataJA = new JSONArray();
        if(reportIndex != null)	{
        	checkValueVerifyByReportIndex(sessionIDInfor, Integer.parseInt(reportIndex), dataJA);
        } else	{
        	//遍历所有value验证
        	int cnt = sessionIDInfor.getWorkBook2Show().getReportCount();
        	// Sheets are checked in index order, so errors come out grouped by sheet.
        	for(int i = 0; i < cnt; i++)	{
        		checkValueVerifyByReportIndex(sessionIDInfor, i, dataJA);
        	}
        }
                
        // dataJA is never null here; the length test alone decides whether anything is written.
        if(dataJA != null && dataJA.length() > 0)	{
        	PrintWriter response = WebUtils.createPrintWriter(res);
	        dataJA.write(response);
	        response.flush();
	        response.close();
        }
    }
    
    /**
     * Appends the errors for sheet ridx to dataJA; sheets that are not WriteECReport add nothing.
     */
    private void checkValueVerifyByReportIndex(ReportSessionIDInfor sessionIDInfor, int ridx, JSONArray dataJA) throws Exception	{
    	ResultReport resultReport = sessionIDInfor.getWorkBook2Show().getResultReport(ridx);
	    if(resultReport instanceof WriteECReport)	{
    		// 每次进行校验时重新计算公式.
    		resultReport.recalculate(null, sessionIDInfor.getParameterMap4Execute());
	    	// The checks run after recalculating with the session parameters, so formula-based
	    	// checks see current values.
	    	ValueVerifier[] errors = ((WriteECReport)resultReport).checkValueVerifiers();
	    	for(int j = 0; j < errors.length; j++)	{
	    		ValueVerifier error = errors[j];
		    	int errorType = error.getType();
	    		// 0: 校验通过
	    		if(errorType == 0)	{
	    			// Type 0 means the check passed and adds no entry.
	    			continue;
	    		}
	    		
	    		JSONObject errorJO = new JSONObject();
	    		// The object is added before its fields are filled. A type other than 1 or 2 still
	    		// adds an entry, just without a message.
	    		dataJA.put(errorJO);
		    	// 1: 校验失败, 2: 公式解析错误
		    	if(errorType == 1)	{
		    		errorJO.put("message", error.getMessage());
		    	} else if(errorType == 2)	{
		    		errorJO.put("message", Inter.getLocText("Verify-Formular_Parser_Error"));
		    	}
		    	
		    	// "columnrows" is added only when the verifier reports a location.
		    	if(error.getColumnRows() != null)	{
		    		errorJO.put("columnrows", error.getColumnRows());
		    	}
	    	}
	    }
    }
}

/*
 * Handles "save_e_report". It saves submitted data with the inherited saveData, recalculates every
 * result report with the session's execution parameters, and passes the workbook to a ResultSaver.
 * The saver is the default one unless the configuration names another class. The response body is
 * the plain text "success" only when a saver was found and ran; otherwise it is "failure".
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.A;
import com.fr.base.file.ConfigManager;
import com.fr.report.AnalyWorkBook;
import com.fr.report.io.DefaultResultSaver;
import com.fr.report.io.ResultSaver;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存数据报表的Action
 *
 */
public class EditSaveReportAction extends SaveDataAction implements ActionCMD {
    
    /**
     * Used when savetype is missing or blank; any value other than 0, not only 1, leads to
     * saveAll.
     */
    public static final int SAVE_TYPE_COMMON = 0;
    public static final int SAVE_TYPE_ALL = 1;
    
    public EditSaveReportAction() {
        super();
    }
    
    /**
     * 获取Action命令
     * @return CMD String,命令
     */
    public String getCMD() {
        return "save_e_report";
    }
    
    /**
     * 服务执行方法
     * @param req HttpServlet请求
     * @param response HttpServlet响应
     * @param sessionID SessionID
     * @exception Exception 执行操作过程中出现的所有异常.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID) throws Exception {
        ReportSessionIDInfor ultraSession = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (ultraSession == null) {
        	ErrorHandlerHelper.getErrorHandler().error(req, response, "SessionID: \"" + sessionID + "\" time out.");
        	return;
        }
        boolean success = false;
        
        try {
        	saveData(ultraSession, req, response);
	
	        // The cast requires the session's displayed workbook to be an AnalyWorkBook.
	        AnalyWorkBook wb = (AnalyWorkBook)ultraSession.getWorkBook2Show();
	        
	        String saveTypeStr = req.getParameter("savetype");
	        int saveType = SAVE_TYPE_COMMON; 
	        if(StringUtils.isNotBlank(saveTypeStr)) {
	        	// A non-numeric savetype throws NumberFormatException, which propagates, so no
	        	// success or failure text is written.
	        	saveType = Integer.parseInt(saveTypeStr);
	        }
	        
	        String className = 
	        	ConfigManager.getInstance().getResultSaverClassName();
	        ResultSaver resultSaver = null;
	        // With a blank class name the default saver is used; otherwise the named class is
	        // instantiated, any failure is logged, and a result that is not a ResultSaver leaves
	        // resultSaver null.
	        if(StringUtils.isBlank(className)) {
	        	resultSaver = DefaultResultSaver.getInstance();
	        } else {
	        	Object o = null;
	            try {
	            	o = A.A(className).newInstance();
	            } catch (Exception e) {
	                FRContext.getLogger().error(e.getMessage(), e);
	            }
	            if(o instanceof ResultSaver) {
	            	resultSaver = (ResultSaver)o;
	            }
	        }
	        
	        // Every result report is recalculated before saving, with a null first argument and
	        // the session's execution parameter map.
	        for(int i = 0, count = wb.getReportCount(); i < count; i++) {
	        	wb.getResultReport(i).recalculate(null, ultraSession.getParameterMap4Execute());
	        }
	        // With no saver, data has already been saved and recalculated, but success stays false
	        // and "failure" is returned.
	        if(resultSaver != null) {
	        	if(saveType == SAVE_TYPE_COMMON) {
	        		resultSaver.saveCommon(wb, ultraSession.getWebTitle(), Collections.EMPTY_MAP);
	        	} else {
	        		resultSaver.saveAll(wb, ultraSession.getWebTitle(), Collections.EMPTY_MAP);
	        	}
	        	success = true;
	        }
        } catch (Exception e) {
        	// Any exception is rethrown unchanged and skips the response text below.
        	throw e;
        }
        // The result is sent as plain text and the writer is closed.
        PrintWriter toResOut = WebUtils.createPrintWriter(response);
        toResOut.print(success ? "success" : "failure");
        toResOut.flush();
        toResOut.close();
    }
    
}

/*
 * Handles "save_e_data" by checking that the report session still exists and then passing the
 * session and request to the inherited saveData.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存数据报表的Action
 *
 */
public class EditSaveDataAction extends SaveDataAction implements ActionCMD {
    
    public EditSaveDataAction() {
        super();
    }

    /**
     * 获取Action命令
     * @return CMD String,命令
     */
    public String getCMD() {
        return "save_e_data";
    }
    
    /**
     * 服务执行方法
     * @param req HttpServlet请求
     * @param response HttpServlet响应
     * @param sessionID SessionID
     * @exception Exception 执行操作过程中出现的所有异常.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID) throws Exception {
        ReportSessionIDInfor ultraSession = (ReportSessionIDInfor)SessionDealWith.getSessionIDInfor(sessionID);
        // On timeout an error is reported and nothing is saved.
        if (ultraSession == null) {
        	ErrorHandlerHelper.getErrorHandler().error(req, response, "SessionID: \"" + sessionID + "\" time out.");
        	return;
        }
        // Response content is left to saveData.
        saveData(ultraSession, req, response);
    }

}

/*
 * Routes the fr_log service to the log actions. These cover the manager page, the query reportlets
 * for execution, export, print and error records, and the config read and save handlers.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 根据不同的命令字符串，分发请求.
 */
public class LogService extends NoSessionIDService{
	/** 处理各命令字符串的请求类 */
    private static ActionNoSessionCMD[] actions = {
        new LogInitManagerPaneAction(),
        new LogExeAction(),
        new LogExeParamAction(),
        new LogExeParamAction(),
        new LogExpAction(),
        new LogExpParamAction(),
        new LogPrtAction(),
        new LogPrtParamAction(),
        new LogErrAction(),
        new LogErrInfoAction(),
        new LogConfigAction(),
        new LogGetConfigAction(),
    };

    /**
     * 是否接受该服务字符串.
     * @param webPath 服务字符串
     * @return 是否接受
     */
    public boolean accept(String webPath) {
        // The service name is matched case-insensitively, so FR_LOG is accepted too.
        return "fr_log".equalsIgnoreCase(webPath);
    }


    /**
     * 处理请求.
     * @param  request HttpServletRequest
     * @param  response HttpServletResponse
     * @param  sessionIDInfor sessionID
     */
    public void process(HttpServletRequest request, HttpServletResponse response, String sessionIDInfor) throws Exception {
        // The static action array is created once and handed to WebActionsDispatcher on every
        // request, so each action instance is shared by concurrent calls.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(request, response, actions);
    }

}

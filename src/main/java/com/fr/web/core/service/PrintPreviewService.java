package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印报表
 */
public class PrintPreviewService implements Service {
    /**预览报表的Action命令集合*/
    private static ActionCMD actions[] = {
            new PrintPreviewInitAction(),
            new PrintPreviewReadContentAction()
    };

    /**
     * 接受服务类型
     * param serviceType               服务类型
     * return 是否接受
     */
    public boolean accept(String serviceType) {
        // The service type is matched case-insensitively.
        return "print_preview".equalsIgnoreCase(serviceType);
    }

    /**
     * 执行请求
     * param req                   请求
     * param res                   响应
     * param serviceType               请求类型
     * param sessionID                     sessionid
     * @throws Exception            打印异常
     */
    public void process(final HttpServletRequest req, final HttpServletResponse res,
        final String serviceType, final String sessionID) throws Exception {
        // The request is handed to the action set. Each action is identified by its getCMD name:
        // pw_init_page builds the preview page and read_pp_content returns page content.
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }
}

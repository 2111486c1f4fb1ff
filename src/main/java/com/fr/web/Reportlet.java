/*
 * Base class for reportlets. A subclass supplies the workbook through createReport.
 * createSessionIDInfor wraps that workbook, two request titles and a ShowWorkBookPolicy into a
 * ReportSessionIDInfor. dealWeblet hands the request to ReportletDealWith. The flags mark a
 * reportlet as neither form nor chart and as occupying a session.
 */
package com.fr.web;

import com.fr.report.TemplateWorkBook;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.ReportletDealWith;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Reportlet implements Weblet {
    public Reportlet() {
        super();
    }

    /**
     * 创建报表Session信息
     *
     * @param request   HTTP请求
     * @param sessionID 会话ID
     * @param aloneMap  用户自定义的map
     * @return 报表Session信息
     * @throws WebletException 如果创建失败，则抛出异常
     */
    public SessionIDInfor createSessionIDInfor(HttpServletRequest request,
                                               String sessionID, Map aloneMap)
            throws WebletException {
        // createReport runs here, so its WebletException propagates to the caller. The
        // "reportletTitle" parameter and the request-derived title are passed separately.
        return new ReportSessionIDInfor(sessionID, aloneMap,
                createReport(AbstractReportletRequest.getInstance(request)),
                WebUtils.getHTTPRequestParameter(request, "reportletTitle"),
                WebUtils.getReportTitleFromRequest(request),
                createWorkBookPolicy(request));
    }

    /**
     * 根据request 获取设定的WorkBook参数
     *
     * @param request HTTP请求
     * @return 设定的WorkBook参数
     */
    protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest request) {
        // Protected so that subclasses can supply a different policy.
        return ShowWorkBookPolicy.getInstance(request, this);
    }

    public abstract TemplateWorkBook createReport(ReportletRequest req)
            throws WebletException;

    public boolean isForm() {
        return false;
    }

    public boolean isChart() {
        return false;
    }

    public boolean isSessionOccupy() {
        return true;
    }

    /**
     * 处理Weblet
     *
     * @param request  HTTP请求
     * @param response HTTP响应
     * @throws Exception 如果处理失败，则抛出异常
     */
    public void dealWeblet(HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        // Passes this reportlet and the flag false to the shared reportlet handling.
        ReportletDealWith.dealWithReportlet(request, response, this, false);
    }
}

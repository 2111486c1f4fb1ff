/*
 * Abstract weblet for chart templates. Subclasses only build the ChartTemplate from a request;
 * this class wraps it in a ChartTemplateSessionIDInfor and hands page rendering to
 * ChartTemplateletDealWith. It reports itself as a chart, not a form, and as one that takes up its
 * own session.
 */
package com.fr.chart.web;

import com.fr.startchart.ChartTemplate;
import com.fr.web.Weblet;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图表Weblet
 */
public abstract class ChartTemplatelet implements Weblet {

    public ChartTemplatelet() {
    }

    /**
     * 创建图表的ChartTemplate对象
     * @param req
     * @return
     * @throws Exception
     */
    public abstract ChartTemplate createChartWorkBook(HttpServletRequest req) throws Exception;


    public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
                                               String sessionID, Map parameterMap) throws Exception {
        // A template is built for each new session, and the report title from the request becomes
        // the session's book path, which getWebTitle later uses.
        return new ChartTemplateSessionIDInfor(sessionID, createChartWorkBook(req), WebUtils.getReportTitleFromRequest(req), parameterMap);
    }

    /**
     * 是否是表单.
     */
    public boolean isForm() {
        return false;
    }

    /**
     * Whether is Chart Workbook.
     */
    public boolean isChart() {
        return true;
    }

    /**
     * 是否占用session，或者说是否临时生成session ID
     */
    public boolean isSessionOccupy() {
        return true;
    }

    public void dealWeblet(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        ChartTemplateletDealWith.dealWidthChartlet(req, res, this);
    }
}

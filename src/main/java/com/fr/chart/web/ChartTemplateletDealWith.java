/*
 * Renders a chart weblet as an HTML page. It gets or creates a session for the weblet and builds a
 * ChartPainter from the session's template, with formulas evaluated by the session calculator. It
 * then fills an HTML template with the page title and the painter's JSON configuration.
 */
package com.fr.chart.web;

import com.fr.chart.base.EChartPaintUtils;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.startchart.ChartPainter;
import com.fr.startchart.ChartTemplate;
import com.fr.web.RepositoryDeal;
import com.fr.web.Weblet;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图表Weblet的匹配处理流程
 *
 */
public class ChartTemplateletDealWith {

    private ChartTemplateletDealWith() {
    }

    public static void dealWidthChartlet(HttpServletRequest req, HttpServletResponse res,
                                         Weblet weblet) throws Exception {

        String sessionID = SessionDealWith.generateSessionID(req, res, weblet);
        // Stops without writing anything when no session ID was produced or the ID is not
        // registered.
        if (sessionID == null || !SessionDealWith.hasSessionID(sessionID)) {
            return;
        }

        dealWithChartHtml(req, res, sessionID);
    }

    private static void dealWithChartHtml(HttpServletRequest req, HttpServletResponse res,
                                          String sessionID) throws IOException {
        ChartTemplateSessionIDInfor sessionIDInfor = (ChartTemplateSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // The session must be a ChartTemplateSessionIDInfor, as ChartTemplatelet creates; any
        // other type fails the cast.
        if (sessionIDInfor == null) {
            return;
        }
        ChartTemplate chartBook = sessionIDInfor.getChartWorkBook();

        Calculator calculator = sessionIDInfor.createSessionCalculator(req, res);
        // The template also serves as the table data source, so the formulas evaluated next can
        // reach its data.
        calculator.setAttribute(TableDataSource.class, sessionIDInfor.getChartWorkBook());

        // Width and height come from the template size, and the same size goes into the JSON
        // config below, so the painter and the page agree.
        ChartPainter ep = chartBook.getChartCollection().createChartPainterWithCCAndDealFormual(calculator, chartBook.getChartTemplateSize().width, chartBook.getChartTemplateSize().height);
        RepositoryDeal repositoryDeal = new RepositoryDeal(req, sessionIDInfor, 96);

        Map map = new HashMap();
        map.put("chartlet_title", sessionIDInfor.getWebTitle());
        map.put("config", EChartPaintUtils.createJSon4ChartPainter(ep, repositoryDeal, chartBook.getChartTemplateSize().width, chartBook.getChartTemplateSize().height).toString());
        // The chartlet_title and config entries are the values placed into the HTML template.
        WebUtils.writeOutTemplate("/com/fr/web/core/js/ChartSimpleChart.html", res, map);


    }


}

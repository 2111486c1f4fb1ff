/*
 * Answers a pop-up chart request. It resolves the chart hyperlink for the request and, only when
 * that link is a pop link, renders its chart collection at the link's width and height. It then
 * writes a JSON object describing the dialog. Chart formulas are evaluated with a Calculator built
 * from the session's repository. Other link types, and charts that yield no painter, end the
 * request without writing anything.
 */
package com.fr.web.core.service;

import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.EChartPaintUtils;
import com.fr.chart.web.ChartHyperlink;
import com.fr.chart.web.ChartWebOPFactory;
import com.fr.script.Calculator;
import com.fr.startchart.ChartPainter;
import com.fr.web.ChartHyperPoplink;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartPopIframeAction extends ReportRelateChartAction implements ActionCMD {

	public String getCMD() {
		return ChartWebOPFactory.popChart;
	}

    /**
     * 执行对应的cmd
     * @param req
     * @throws Exception 
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        SessionIDInfor sessionIDInfo = SessionDealWith.getSessionIDInfor(sessionID);
        if(sessionIDInfo == null){
            ErrorHandlerHelper.getErrorHandler().error(req, res, 
                    new StringBuffer().append("SessionID: \"").append(sessionID).append("\" time out.").toString());
            return;
        }
        
        ChartHyperlink link = getChartHyperlinkFromRepoWithHttpRequest(req, sessionIDInfo);
        // instanceof is also false for null, so a missing link ends here with an empty response.
        if(!(link instanceof ChartHyperPoplink)){
        	return;
        }
        ChartHyperPoplink poplink = (ChartHyperPoplink)link;
        
        RepositoryDeal r = new RepositoryDeal(req, sessionIDInfo, 96);
        int width = poplink.getWidth();
    	int height = poplink.getHeight();
        Calculator rpCal = createCalculatorFormRepo(req, res, sessionIDInfo, r);
        ChartPainter chartPainter = poplink.getChartCollection().createChartPainterWithCCAndDealFormual(rpCal, width, height);
        if(chartPainter == null){
        	return;
        }
        
		// The JSON carries the dialog title, markup for an empty div under "iframe", the chart's
		// JSON under "widget", and the dialog size.
		JSONObject jo = new JSONObject();
		jo.put("title", poplink.getChartDigTitle());
		jo.put("iframe", new Tag("div").toHtml());
		jo.put("widget", EChartPaintUtils.createJSon4ChartPainter(chartPainter, r, width, height));
		// The dialog is the chart size plus 50 on each axis. For example, a 400 x 300 chart gives
		// width 450 and height 350.
		int padding = 50;
		jo.put("width", width + padding);
		jo.put("height", height + padding);
		PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(jo);
        pw.flush();
        pw.close();
    }

}

/*
 * Renders one page of a session's report as an HTML fragment inside a div and writes it through
 * the page_debug.html template under "body_content", logging the elapsed milliseconds. The page
 * number is resolved first, then the session and page are fetched, the page is derived at 96 dpi,
 * converted by HTMLConverter using a PageCellWriter, optionally wrapped in a center tag, and
 * merged into the page template context.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.html.Tag;
import com.fr.report.ReportPage;
import com.fr.report.io.ReportExportAttr;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.PageCellWriter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 简单的按照商定的简单html标签导出指定内容 用于测试.
 * 
 */
public class JMeterService {

	/**
	 * 处理jmeter测试.
	 * @param sessionID 会话id
	 * @param req 请求
	 * @param res 响应 
	 * @throws Exception 请求出错
	 */
	public static void dealWithJMeter(String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception {
        FRContext.getLogger().info("Start convert reportpage to HTML tag for JMeter.....");
        
        long startTime = System.currentTimeMillis();
        
        // "pn" defaults to 1 and any value of zero or less is clamped to 1, e.g. "pn=-3" renders
        // page 1; a non-numeric value throws.
        int pageNum = 1;
        String num =  WebUtils.getHTTPRequestParameter(req, "pn");
        if(num != null){
            pageNum = Integer.parseInt(num);
        }
        if(pageNum <= 0){
            pageNum = 1;
        }
        ReportSessionIDInfor si = (ReportSessionIDInfor)SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown session or a missing page returns silently, leaving the response without a
        // body.
        if(si == null) return;
        
        ReportPage rp = si.getReportPage(pageNum);
        if(rp == null) return;
        
        // The page is derived at 96, the same value given to ReportRepositoryDeal below, so page
        // and repository use one resolution.
        rp = rp.deriveResolution(96);
        
        // The session's image and chart map is cleared before this page is converted.
        si.clearImagesAndChartMap();

        Tag tb = new Tag("div");
        
        Repository repository = new ReportRepositoryDeal(req, si, 96);
        
        PageCellWriter cellWriter = new PageCellWriter(repository, 0, false);
        // Heavy TD output is turned on only when the browser calls for it and the book's HTML
        // export attribute asks for it; either export attribute being null leaves it off.
        if(repository.getBrowser().shouldConsiderHeavyTD()){
			ReportExportAttr reportExportAttr = si.getContextBook().getReportExportAttr();
			if(reportExportAttr != null && reportExportAttr.getHtmlExportAttr() != null 
				&& reportExportAttr.getHtmlExportAttr().isTDHeavy()){
				cellWriter.setHeavy(true);
			}
        }
        
        HTMLConverter converter = new HTMLConverter(rp, cellWriter, repository);
		converter.setParentTag(tb);
		converter.setShowHeaderAndFooter(true);
		converter.convert();
        
        if(repository.getBrowser().shouldWrapCenter()){
            // tb is reassigned so the center tag, holding the div, becomes the outer element
            // written out.
            tb = new Tag("center").sub(tb);
        }
        
        // The template context comes from ReportWebUtils.context4PageTpl, and the rendered HTML is
        // stored in it under "body_content".
        Map map = ReportWebUtils.context4PageTpl(req, si);
        map.put("body_content", tb.toHtml());
		
        WebUtils.writeOutTemplate("/com/fr/web/core/page_debug.html", res, map);
        
        long endTime = System.currentTimeMillis();
        
        FRContext.getLogger().info(new StringBuffer().append("Finish convert reportpage to HTML tag for JMeter. It takes ").append(endTime - startTime).append("ms").toString());
	}
}

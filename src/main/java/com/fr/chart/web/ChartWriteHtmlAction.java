/*
 * Handles the "writer_out_html" web command by writing one chart as an HTML div into the response.
 * It first looks up the session, and for chart-template sessions it may rebuild the chart data
 * from category, series and value parameters and redraw it. It then reads the draw-info map stored
 * in ChartWebSource for the requested chart id and renders an HTML script template with that map.
 * That map is shared session state: chartID and a possibly overridden size are written into it
 * only for the render, and the stored width and height are put back afterwards. The redraw step
 * runs before the map lookup, so a map replaced by the redraw is the one read.
 */
package com.fr.chart.web;

import com.fr.base.FRContext;
import com.fr.base.core.html.Tag;
import com.fr.base.core.util.TemplateUtils;
import com.fr.chart.base.EChartPaintUtils;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.script.Calculator;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartPainter;
import com.fr.startchart.ChartTemplate;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用于图表插件html标签输出
 */
public class ChartWriteHtmlAction implements ActionCMD {

    /**
     * 返回当前的Action响应的命令
     * @return 返回当前的Action响应的命令
     */
    public String getCMD() {
        return "writer_out_html";
    }

    /**
     * 响应Web请求
     * @param req   请求
     * @param res   响应
     * @param sessionID 指定sessionID
     * @throws Exception 异常
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // 得到SessionIDInfor
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);

        // An unknown or expired session is reported as a time-out through the error handler, and
        // no chart is written.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }

        // 对于图表处理类插件, 可能需要针对从前台传过来数据重新获取图表的数据, 然后再画图表.
        if (sessionIDInfor instanceof ChartTemplateSessionIDInfor) {
            // Only chart-template sessions can have their data replaced from request parameters;
            // other sessions use the stored map as it is.
            checkParameter4ChartPainter(req, res, (ChartTemplateSessionIDInfor) sessionIDInfor);
        }

        String chartID = WebUtils.getHTTPRequestParameter(req, "chartID");
        // When no map is stored under this session and chart id, nothing is written to the
        // response.
        Map drawInfoMap = (Map) ChartWebSource.getChartSource(sessionID, chartID);
        if (drawInfoMap != null) {
            try {
                // Stored sizes are strings and may carry decimals, for example "300.5" becomes 300
                // after the int cast. Only IOException is caught below, so a missing or
                // non-numeric size throws out of this method.
                int w = (int)Double.parseDouble((String) drawInfoMap.get("width"));
                int h = (int)Double.parseDouble((String) drawInfoMap.get("height"));
                
                //如果请求中有chartWidth,chartHeight这两个参数，所绘的div大小按其进行调整
                int cw = w;
                int ch= h;
                // Both chartWidth and chartHeight must be present to override; if only one is
                // given, the stored size is used for both.
                if(req.getParameter("chartWidth") != null && req.getParameter("chartHeight") != null) {
                	cw = (int)Double.parseDouble(req.getParameter("chartWidth"));
                	ch = (int)Double.parseDouble(req.getParameter("chartHeight"));
                }
                
                Tag div = new Tag("div")
                        .attr("id", "Chart__" + chartID)
                        .css("width", cw + "px")
                        .css("height", ch + "px");

	            // The template renders from the shared map, so the chart id and the requested size
	            // are written into it just for this render.
	            drawInfoMap.put("chartID", chartID);
	            drawInfoMap.put("width", String.valueOf(cw));
	            drawInfoMap.put("height", String.valueOf(ch));

                String drawJSFile = TemplateUtils.readTemplate2String("/com/fr/web/core/js/ChartGlyphWidthChartIDDraw.html", "GBK");
                try {
                    // A render failure is only printed, and the div is still written, without the
                    // script inside it.
                    String renderedJS = TemplateUtils.renderParameter4Tpl(drawJSFile, drawInfoMap);
                    div.sub(renderedJS);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
	                //为恢复原样，换成服务器原来的高宽
	                drawInfoMap.remove("chartID");
	                // The stored size is restored so later requests without chartWidth/chartHeight
	                // get it again; for example, a stored 400 stays 400 after a request for 200.
	                drawInfoMap.put("width", String.valueOf(w));
	                drawInfoMap.put("height", String.valueOf(h));
                }

                // The writer is closed after the flush, so nothing more can be written to this
                // response.
                PrintWriter pw = WebUtils.createPrintWriter(res);
                pw.print(div);
                pw.flush();
                pw.close();
                
            } catch (IOException e) {
            	FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /*
     * 对于图表处理类的插件，判断是否需要重新取值，重新画
     */
    private void checkParameter4ChartPainter(HttpServletRequest req, HttpServletResponse res, ChartTemplateSessionIDInfor infor) throws Exception{
        ChartTemplate workBook = infor.getChartWorkBook();
        ChartCollection collection = workBook.getChartCollection();
        
        // Without a chart collection there is nothing to redraw, and the stored maps are left
        // unchanged.
        if(collection == null) {
        	return;
        }

        // 判断是否为图表的处理类插件，从前台传来了参数，要重新取值
        Object[] categories = null;
        Object[] series = null;
        Object[] values = null;
        Object[][] simpleDataCells = null;

        //重新取到了categorys, series 和 values 三个参数的值
        // 这里得从前台传来值
        Object obj = infor.getParameterValue(ChartWebOPFactory.CATE);
        if (obj != null) {
            if (obj.toString().indexOf(",") != -1) {
                categories = obj.toString().split(",");
            } else {
                categories = new Object[]{obj.toString()};
            }
        }

        // 系列重新分隔成Object[]的.
        obj = infor.getParameterValue(ChartWebOPFactory.SERIES);
        if (obj != null) {
            if (obj.toString().indexOf(",") != -1) {
                series = obj.toString().split(",");
            } else {
                series = new Object[]{obj.toString()};
            }
        }

        // 值重新分隔成Object[]的.
        obj = infor.getParameterValue(ChartWebOPFactory.VALUE);
        if (obj != null) {
            if (obj.toString().indexOf(",") != -1) {
                values = obj.toString().split(",");
            } else {
                values = new Object[]{obj.toString()};
            }
        }

        // All three lists are required; if any is missing, the chart is not redrawn.
        if (categories != null && series != null && values != null) {
            //二维的数组，每个系列的值
            simpleDataCells = new Object[series.length][categories.length];
            for (int i = 0; i < values.length; i++) {
                int seriesPos = i / categories.length;
                int categoryPos = i - seriesPos * categories.length;
                simpleDataCells[seriesPos][categoryPos] = values[i];
            }
        } else {
            return;
        }

        NormalChartData chartData = new NormalChartData(categories, series, simpleDataCells);

        //长宽重新调整
        if(ChartWebSource.containsChartSource(infor.getSessionID(), "__index__0")){
            Map drawInfoMap = (Map) ChartWebSource.getChartSource(infor.getSessionID(), "__index__0");
            Object widthValue = drawInfoMap.get("width");
            Object heightValue = drawInfoMap.get("height");
            int width = Utils.string2Number(widthValue.toString()).intValue();
            int height = Utils.string2Number(heightValue.toString()).intValue();

            // A zero or negative stored size skips the redraw.
            if(width > 0 && height > 0){
                // 重新画图
                ChartPainter chartPainter = collection.createChartPainterWithChartData(chartData, Calculator.createCalculator(), width, height);

                RepositoryDeal repository = new RepositoryDeal(req, infor, 96);

                // The glyph maps of the new painter replace the matching entries in
                // ChartWebSource.
                resetChartPainterValue(res, infor, repository, chartPainter);
            }
        }
    }

    /*
     * 重新拼装ChartPainter的Value
     */
    private void resetChartPainterValue(HttpServletResponse res, SessionIDInfor infor, Repository repository, ChartPainter painter){
        // With no painter, the stored maps are left unchanged.
        if(painter == null){
            return;
        }

        // The ChartGlyph at position i maps to the key painterID + "__index__" + i, for example
        // "c1__index__2". Only keys that are already stored are replaced, so this never adds
        // entries.
        for(int i = 0; i < painter.getGlyphCount(); i++) {
            if(painter.getGlyph(i) instanceof ChartGlyph){
                String key = painter.getID() + "__index__" + i;
                if(ChartWebSource.containsChartSource(repository.getSessionID(), key)) {
                    Map drawInfoMap = EChartPaintUtils.chartGlyph2JSMap((ChartGlyph) painter.getGlyph(i), painter.getWidgetDependenced(),
                            painter.getWidth(), painter.getHeight(), repository);
                    ChartWebSource.putChartSource(repository.getSessionID(), key, drawInfoMap);
                }
            }
        }
    }
}

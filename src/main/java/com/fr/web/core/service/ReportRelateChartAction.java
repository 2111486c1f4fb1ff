/*
 * Shared helpers for chart linkage actions. They read a chart hyperlink stored for the session,
 * build a calculator whose name space holds the merged report parameters, and write a JSON list of
 * related charts for a painter while refreshing cached chart data. Shared state lives in
 * ChartWebSource, keyed by session ID and by string ids built from the painter ID.
 */
package com.fr.web.core.service;

import com.fr.base.Parameter;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.EChartPaintUtils;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.web.ChartHyperlink;
import com.fr.chart.web.ChartWebOPFactory;
import com.fr.chart.web.ChartWebSource;
import com.fr.script.Calculator;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;
import com.fr.startchart.ChartPainter;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ReportRelateChartAction {
    protected ChartHyperlink getChartHyperlinkFromRepoWithHttpRequest(HttpServletRequest req,
                                                                      SessionIDInfor sessionIDInfor) {
        // The hyperlink id parameter selects a chart source of the session. Only a source that is
        // a Map yields a hyperlink, read under chartHyperlink_Value; anything else returns null.
        String id = WebUtils.getHTTPRequestParameter(req, ChartWebOPFactory.chartHyperlink_ID);
        Object object = ChartWebSource.getChartSource(sessionIDInfor.getSessionID(), id);
        if (object instanceof Map) {
            return (ChartHyperlink) ((Map) object).get(ChartWebOPFactory.chartHyperlink_Value);
        }
        return null;
    }


    protected Calculator createCalculatorFormRepo(HttpServletRequest req, HttpServletResponse res,
                                                  SessionIDInfor sessionIDInfor,
                                                  Repository repository) {
        // The merge order sets precedence: report parameters first, then request parameters, then
        // the session's execute parameters. A later source overwrites an earlier one with the same
        // key. putAll writes into the very map that getReportParameterMap returned.
        Map parameterMap = repository.getReportParameterMap();
        parameterMap.putAll(WebUtils.parameters4SessionIDInfor(req));

        parameterMap.putAll(sessionIDInfor.getParameterMap4Execute());

        Calculator calculator = sessionIDInfor.createSessionCalculator(req, res);
        // The parameter name space is pushed on top of the session calculator, so formulas can
        // resolve these parameter names.
        calculator.pushNameSpace(createNameSpaceFromParaMeterMap(parameterMap));
        return calculator;
    }

    private NameSpace createNameSpaceFromParaMeterMap(Map paraMap) {
        Iterator entryIt = paraMap.entrySet().iterator();
        List temp = new ArrayList();
        while (entryIt.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIt.next();
            // Each entry becomes a Parameter named by the key's toString, so a null key throws
            // here.
            temp.add(new Parameter(entry.getKey().toString(), entry.getValue()));
        }
        return ParameterMapNameSpace.create((Parameter[]) temp.toArray(new Parameter[temp.size()]));
    }


    //若ChartPainter已在缓存中，则用当前的ChartPainter更新缓存


    protected void writeOutChartRelateJS(HttpServletResponse res, Repository repository, ChartPainter chartPainter) throws Exception {
        // A null painter writes nothing, not even an empty list.
        if (chartPainter == null) {
            return;
        }
        // If a painter with this ID is cached under "ChartPainter__" plus the ID, the cached
        // painter is cleared and then refilled with this painter's size and named glyphs. Later
        // lookups of that key then see the current content.
        if (ChartWebSource.containsChartSource(repository.getSessionID(), "ChartPainter__" + chartPainter.getID())) {
            Object cache = ChartWebSource.getChartPainter(repository.getSessionID(), "ChartPainter__" + chartPainter.getID());
            if (cache instanceof ChartPainter) {
                ChartPainter cachePainter = ((ChartPainter) cache);
                cachePainter.removeAllNameObject();
                cachePainter.setWidth(chartPainter.getWidth());
                cachePainter.setHeight(chartPainter.getHeight());
                for (int i = 0; i < chartPainter.getGlyphCount(); i++) {
                    cachePainter.addNamedGlyph(chartPainter.getGlyphName(i), chartPainter.getGlyph(i));
                }
            }
        }

        List ids = new ArrayList();
        for (int i = 0; i < chartPainter.getGlyphCount(); i++) {
            // Only ChartGlyph entries whose id (painter ID, "__index__", glyph index, e.g.
            // "p1__index__2") is already registered for the session are reported. For each, a
            // freshly built JS map replaces the stored source, and only its chartAttr goes into
            // the reply entry.
            if (chartPainter.getGlyph(i) instanceof ChartGlyph) {
                String id = chartPainter.getID() + "__index__" + i;
                if (ChartWebSource.containsChartSource(repository.getSessionID(), id)) {
                    JSONObject jo = new JSONObject();
                    jo.put("id", id);
                    Map map = EChartPaintUtils.chartGlyph2JSMap(
                            (ChartGlyph) chartPainter.getGlyph(i),
                            chartPainter.getWidgetDependenced(),
                            chartPainter.getWidth(),
                            chartPainter.getHeight(),
                            repository);
                    jo.put("chartAttr", map.get("chartAttr"));
                    ChartWebSource.putChartSource(repository.getSessionID(), id, map);
                    ids.add(jo);
                }
            }
        }
        JSONObject jso = new JSONObject();
        // The list holds one id/chartAttr object per qualifying glyph and is empty when none
        // qualifies.
        jso.put("relateChartList", ids.toArray());
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(jso);
        writer.flush();
        writer.close();
    }
}

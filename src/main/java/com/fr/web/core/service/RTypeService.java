/*
 * Builds the loading page for a report shown in a given rtype. dealWithLoading gathers sheet tabs,
 * parameter-panel JSON, the browser background and that rtype's script into a map, fills
 * loading.tpl with it, and closes the writer. config4ParameterPanel is called from there and can
 * also be used on its own. Both cast the repository's session info to ReportSessionIDInfor.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.A.A;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.core.ReportUtils;
import com.fr.report.parameter.ParameterUI;
import com.fr.report.parameter.ReportParameterAttr;
import com.fr.script.CalculatorMap;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class RTypeService {

    /**
     * 输出加载页面
     * @param repo 仓库
     * @param writer 出口
     * @param rtype rtype
     * @param reportParaPane 显示参数面板
     * @throws Exception
     */
    public static void dealWithLoading(Repository repo, PrintWriter writer, String rtype, boolean reportParaPane) throws Exception{
        Map parameterMap = new HashMap();
        parameterMap.put("rtype", rtype);
        // -1 makes the sheet loop run zero times, so the page and preview rtypes get an empty
        // sheets array.
        int reportCount = -1;
        JSONArray sheets = new JSONArray();
        if(!"page".equals(rtype) && !"preview".equals(rtype)){
            reportCount = ((ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repo)).getReportCount(); 
        } 
        for(int i = 0; i < reportCount; i++) {
            String title = ((ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repo)).getReportName(i);
            // The tab id joins title and index, so two sheets both titled Sheet get the ids Sheet0
            // and Sheet1 and stay distinct.
            sheets.put(new JSONObject().put("id", title + i).put("lazyload", true)
                    .put("closable", true).put("title", title));
        }
        parameterMap.put("sheets", sheets);
        parameterMap.put("param", config4ParameterPanel(repo, reportParaPane));
        parameterMap.put("browserbg", BaseHTMLWriterUtils.jsonBackground(ReportUtils.getBrowserBackgroundFromWorkBook(((ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repo)).getContextBook()), repo));

        // The script is found by rtype name; for example, rtype page reads
        // /com/fr/web/core/js/page.js.
        parameterMap.put("rtype_js", BaseUtils.readResourceAsString("/com/fr/web/core/js/" + rtype + ".js"));
        if("preview".equals(rtype)){
            int reportIndex = WebUtils.getSingleSheetReporIndex4PrintPreview(repo);
            // A negative index means no single sheet applies, so the __singlesheet__ and
            // reportIndex keys are left out.
            if (reportIndex >= 0) {
                parameterMap.put("__singlesheet__", new Boolean(true));
                parameterMap.put("reportIndex", new Integer(reportIndex));
            }
        }
        TemplateUtils.dealWithTemplate("/com/fr/web/core/tpl/loading.tpl", writer, parameterMap);
        // The writer is closed here, so callers cannot write to it after this method returns.
        writer.flush();
        writer.close();
    }

    /**
     * 构造参数面板JSON
     * @param repo 仓库
     * @param reportParaPane1 显示参数面板
     * @return 参数面板JSON
     * @throws JSONException
     */
    public static JSONObject config4ParameterPanel(Repository repo, boolean reportParaPane1) throws JSONException {
        ReportSessionIDInfor reportInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repo);
        // Null when the session has no workbook define or the define has no parameter attribute.
        ReportParameterAttr reportParaPane = (reportInfor.getWorkBookDefine() == null ? null : reportInfor.getWorkBookDefine().getReportParameterAttr());
        if (!reportParaPane1 || reportParaPane == null) {
            return new JSONObject();
        }

        ParameterUI paraUI = reportParaPane.getParameterUI();
        // An empty object is also returned when A.g.E() is false, when the window is set not to
        // show, or when there is no parameter UI.
        if (!A.g.E() || !reportParaPane.isShowWindow() || paraUI == null) {
            return new JSONObject();
        }

        JSONObject reportParameterAttr = new JSONObject();
        reportParameterAttr.put("showType", reportParaPane.getWindowPosition());
        reportParameterAttr.put("alignLocation", reportParaPane.getAlign());
        // The window title is sent only for window position 0.
        if (reportParaPane.getWindowPosition() == 0){
            reportParameterAttr.put("paramWindowTitle",reportParaPane.getParameterWindowTitle());
        }
        reportParameterAttr.put("delay", reportParaPane.isDelayPlaying());
        reportParameterAttr.put("parambg", BaseHTMLWriterUtils.jsonBackground(reportParaPane.getBackground(), repo));

        // The parameter UI builds the final JSON from the attributes gathered above plus a
        // calculator over the workbook's parameters.
        return paraUI.excutedFormJS(repo, reportParameterAttr, CalculatorMap.create(reportInfor.getWorkBookDefine().getParameters()));
    }
}

/*
 * Builds the maps of named values that report page templates are rendered with for one report
 * session. context4CommonPaneTpl supplies the shared base of charset, session ID, title and CSS/JS
 * links. context4EditTpl adds sheet titles, parameter panel config and browser background.
 * context4PolicyPaneTpl merges in the panel, loading and toolbar entries from policyMap4Tpl, then
 * renders a script template from the map built so far. dealWithReportParameters overlays supplied
 * values on a workbook's declared parameters, and loadClass resolves the class that serves as a
 * calculator attribute key.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.report.TemplateWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.web.ToolBarManager;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.service.RTypeService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 工具类
 *
 */
public class ReportWebUtils {
    /**
     * Cache for the class looked up by name in context4PolicyPaneTpl; it is filled on first use
     * and reused after that as the calculator attribute key.
     */
    static Class reportClass;

    /**
     * Private constructor, since the class only offers static helpers.
     */
    private ReportWebUtils() {
    }

    /**
     * 页面的模板数据
     *
     * @param request
     * @param sessionIDInfor
     * @return
     */
    public static Map context4PageTpl(HttpServletRequest request, ReportSessionIDInfor sessionIDInfor) {
        // Passing a null policy makes context4PolicyPaneTpl fall back to the session's own policy.
        return context4PolicyPaneTpl(request, sessionIDInfor, null);
    }

    /**
     * 编辑页面数据
     *
     * @param request
     * @param sessionIDInfor
     * @return
     */
    public static Map context4EditTpl(HttpServletRequest request, ReportSessionIDInfor sessionIDInfor) {
        // Starts from the shared base entries, so edit pages carry the same charset, session and
        // link values as other pages.
        Map<String, Object> context4Tpl4Edit = context4CommonPaneTpl(request, sessionIDInfor);

        ReportRepositoryDeal repository = new ReportRepositoryDeal(request, sessionIDInfor, 96);
        // sheets
        try {
            // Builds one {"title": name} object per report sheet, in index order; a book with two
            // sheets yields an array of two. Any exception is logged and only leaves "sheets" out
            // of the map, without stopping the later steps.
            int count = sessionIDInfor.getReportCount();
            JSONArray sheets = new JSONArray();
            for (int i = 0; i < count; i++) {
                sheets.put(new JSONObject().put("title", sessionIDInfor.getReportName(i)));
            }
            context4Tpl4Edit.put("sheets", sheets);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // 参数面板配置
        try {
            // The panel config depends on whether the parameter panel is shown for this request; a
            // JSONException only drops the "param" key.
            context4Tpl4Edit.put("param", RTypeService.config4ParameterPanel(repository, WebUtils.isShowParameterPanel(repository)));
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // 用于浏览器背景
        context4Tpl4Edit.put("browserbg", BaseHTMLWriterUtils.jsonBackground(ReportUtils.getBrowserBackgroundFromWorkBook(sessionIDInfor.getContextBook()), repository));
        return context4Tpl4Edit;
    }

    /**
     * @param request
     * @param sessionIDInfor
     * @return Map
     * @desc 返回父类模板数据
     */
    public static Map context4CommonPaneTpl(HttpServletRequest request, ReportSessionIDInfor sessionIDInfor) {
        // With no session the shared empty map is returned, which is immutable, so callers get no
        // entries.
        if (sessionIDInfor == null) {
            return Collections.EMPTY_MAP;
        }
        Map<String, Object> context4Edit = new HashMap<String, Object>();
        // 浏览器字符集
        context4Edit.put("charset", ConfigManager.getInstance().getServerCharset());
        context4Edit.put("sessionID", sessionIDInfor.getSessionID());
        //报表届面标题配置
        context4Edit.put("reportlet_title", sessionIDInfor.getWebTitle());
        // The link getters receive the map built so far, so charset, sessionID and reportlet_title
        // are already in it; moving these calls above the earlier puts would hand them a map
        // without those entries.
        context4Edit.put("csslink", sessionIDInfor.getCssLinks(context4Edit));
        context4Edit.put("jslink", sessionIDInfor.getJsLinks(context4Edit));
        return context4Edit;
    }

    /**
     * 浏览器策略的模板数据
     *
     * @param request
     * @param sessionIDInfor
     * @return
     */
    public static Map context4PolicyPaneTpl(HttpServletRequest request, ReportSessionIDInfor sessionIDInfor, ShowWorkBookPolicy policy) {
        Map<String, Object> context4Tpl = context4CommonPaneTpl(request, sessionIDInfor);

        // A fresh calculator gets the session's context workbook under the class key; the class is
        // loaded once and cached through the assignment inside the conditional. This calculator is
        // later handed to each toolbar manager through policyMap4Tpl.
        Calculator c = Calculator.createCalculator();
        c.setAttribute(reportClass == null ? reportClass = loadClass("com.fr.report.Report") : reportClass, sessionIDInfor.getContextBook());
        // An explicitly passed policy wins over the session's policy.
        ShowWorkBookPolicy _policy = policy == null ? sessionIDInfor.getPolicy() : policy;

        ReportRepositoryDeal repository = new ReportRepositoryDeal(request, sessionIDInfor, 96);
        // The script templates are rendered after the policy entries are merged, so panel_config,
        // loading and toolbar_conf are available to them. Mobile browsers are checked first and
        // get the mobile no-toolbar script; otherwise the toolbar setting picks between the other
        // two. An IOException is logged and leaves "script" unset.
        try {
            // policyconfig
            context4Tpl.putAll(policyMap4Tpl(repository, _policy, c, request));

            // script
            if (WebUtils.isMobileBrowser(request)) {
                context4Tpl.put("script", TemplateUtils.renderTemplate("/com/fr/web/mobile/core/js/tpl_script_mobile_without_toolbar.js", context4Tpl));
            } else if (WebUtils.isNeedToolbar(repository)) {//工具栏模式
                context4Tpl.put("script", TemplateUtils.renderTemplate("/com/fr/web/core/js/tpl_script.js", context4Tpl));
            } else {//无工具栏模式
                context4Tpl.put("script", TemplateUtils.renderTemplate("/com/fr/web/core/js/tpl_script_without_toolbar.js", context4Tpl));
            }
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return context4Tpl;
    }


    /**
     * @param repository
     * @param policy
     * @param calculator
     * @param request
     * @return Map
     * @desc 处理策略配置的模板数据
     */
    public static Map policyMap4Tpl(Repository repository, ShowWorkBookPolicy policy, Calculator calculator, HttpServletRequest request) {
        Map<String, Object> tplMap = new HashMap<String, Object>();
        // isDebug is true whenever the session holds any non-null value for "__isdebug__"; it
        // switches the JSON output below to indented form with 4 spaces.
        boolean isDebug = ((ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repository)).getParameterValue("__isdebug__") != null;

        // panel config
        if (policy == null) {
            // With no policy the map is returned empty, so no panel, loading or toolbar entries
            // are set.
            return tplMap;
        }
        JSONObject panelConfig = null;
        try {
            // The policy's panel config is extended with the panel type; on a JSONException only
            // the message is logged.
            panelConfig = policy.panelConfig(repository);
            panelConfig.put("type", policy.panelType());
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage());
        }
        String c = null;
        // Indented output can throw JSONException, in which case the compact form is used instead.
        try {
            if (isDebug) {
                c = panelConfig.toString(4);
            } else {
                c = panelConfig.toString();
            }
        } catch (JSONException e) {
            c = panelConfig.toString();
        }
        tplMap.put("panel_config", c);

        // Stores the parameter panel flag as the string "true" or "false".
        tplMap.put("__pi__", String.valueOf(WebUtils.isShowParameterPanel(repository)));

        //loading
        StringWriter writer = new StringWriter();
        // Loading markup is written through a PrintWriter into a StringWriter and then stored as a
        // string; an exception is logged, and whatever was written before it is still stored.
        try {
            RTypeService.dealWithLoading(repository, new PrintWriter(writer), policy.panelType(),
                    WebUtils.isShowParameterPanel(repository));
        } catch (Exception e2) {
            FRContext.getLogger().error(e2.getMessage(), e2);
        }
        tplMap.put("loading", writer.getBuffer().toString());

        //工具栏模式
        if (WebUtils.isNeedToolbar(repository)) {
            // toolbar config
            ToolBarManager[] tbs = policy.toolbarManagers(repository);
            JSONArray tjo = new JSONArray();
            // The null check in the loop condition turns a null manager array into an empty JSON
            // array, "[]"; each manager's config is built with the given calculator.
            for (int i = 0; tbs != null && i < tbs.length; i++) {
                tjo.put(tbs[i].toJSONConfig(repository, calculator));
            }
            String toolbar = null;
            try {
                if (isDebug) {
                    toolbar = tjo.toString(4);
                } else {
                    toolbar = tjo.toString();
                }
            } catch (JSONException e) {
                toolbar = tjo.toString();
            }
            // Uses the same debug indentation and compact fallback as panel_config.
            tplMap.put("toolbar_conf", toolbar);
        }
        return tplMap;
    }

    /**
     * 参数配置重新整理
     *
     * @param tplWB
     * @param map
     * @return
     */
    public static Map dealWithReportParameters(TemplateWorkBook tplWB, Map map) {
        // A map built from the declared parameters is overlaid with map through putAll, so a key
        // present in both takes its value from map. A null map with no parameters gives the shared
        // empty map; a null map with parameters gives the parameters only; a non-null map with no
        // parameters gives a new CalculatorMap holding just map's entries.
        Parameter parameters[] = tplWB == null ? null : tplWB.getParameters();
        CalculatorMap validMap;
        if (map == null) {
            if (parameters == null || parameters.length == 0) {
                return Collections.EMPTY_MAP;
            }
            validMap = CalculatorMap.create(parameters);
            return validMap;
        } else {
            if (parameters == null || parameters.length == 0) {
                validMap = new CalculatorMap();
            } else {
                validMap = CalculatorMap.create(parameters);
            }

            validMap.putAll(map);
            return validMap;
        }
    }

    static Class loadClass(String className) {
        try {
            // A failed lookup is rethrown as NoClassDefFoundError with the ClassNotFoundException
            // as cause, so callers need no checked-exception handling.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

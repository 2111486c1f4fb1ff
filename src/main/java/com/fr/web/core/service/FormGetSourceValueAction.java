/*
 * Serves widget data and chart configuration for a form as response text. The form comes from the
 * session: a form session's display form, or the parameter UI of a report session's workbook. When
 * __widgetname__ is set, a calculator holding session parameters, request parameters and the
 * session's table data source lets FormConfig build data for one widget or for a JSON array of
 * names. Otherwise, when __chartsourcename__ names a chart editor, that widget's JSON config is
 * written at the requested size.
 */
package com.fr.web.core.service;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.form.Form;
import com.fr.form.ui.ChartEditor;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取信息。
 */
public class FormGetSourceValueAction implements ActionCMD {

    public String getCMD() {
        return "form_getsource";
    }

    /**
     * Returns null for any other session type and for a null session, since instanceof is false
     * for null.
     */
    private Form getFormFromSession(SessionIDInfor ss) {
        if (ss instanceof FormSessionIDInfor) {
            return ((FormSessionIDInfor) ss).getForm2Show();
        } else if (ss instanceof ReportSessionIDInfor) {
        	
            return (Form)((ReportSessionIDInfor)ss).getWorkBookDefine().getReportParameterAttr().getParameterUI();
        }
        return null;
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res,
            String sessionID)  throws Exception {
        PrintWriter jsonWriter = WebUtils.createPrintWriter(res);
        
        //为true时取单个控件的数据，否则按控件名数组取数据
        boolean isContent = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "__isContent__"));
        String widgetName = WebUtils.getHTTPRequestParameter(req, "__widgetname__");
        if (StringUtils.isNotEmpty(widgetName)) {
            SessionIDInfor ss = SessionDealWith.getSessionIDInfor(sessionID);
            Form form = getFormFromSession(ss);
            Calculator c = Calculator.createCalculator();
            // For a form session the workbook argument is null; the session's execute parameters
            // are passed in both cases, and request parameters are pushed as a second namespace.
            c.pushNameSpace(ParameterMapNameSpace.create(ReportWebUtils.dealWithReportParameters(ss instanceof ReportSessionIDInfor ? ((ReportSessionIDInfor) ss).getWorkBookDefine() : null, ss.getParameterMap4Execute())));
            c.pushNameSpace(ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(req)));
            // The TableDataSource class is looked up by name once and cached in the static field,
            // then used as the attribute key for the session's table data source.
            c.setAttribute((tableDataSourceClass == null ? (tableDataSourceClass = classForName("com.fr.data.TableDataSource")) : tableDataSourceClass), ss.getTableDataSource());
            // In array mode the name must be JSON array text such as ["a","b"]; other text makes
            // the JSONArray constructor throw.
            jsonWriter.print(isContent ? FormConfig.getInstance().dealWithWidgetData(form.getWidgetByName(widgetName), c)
            		: FormConfig.getInstance().dealWithWidgetData(form, new JSONArray(widgetName), c));
            jsonWriter.flush();
            jsonWriter.close();
        } else if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req,
                "__chartsourcename__"))) {
            String chartSourceName = WebUtils.getHTTPRequestParameter(req,
                    "__chartsourcename__");
            
            SessionIDInfor ss = SessionDealWith.getSessionIDInfor(sessionID);
            Form form = getFormFromSession(ss);
            Widget widget = form.getWidgetByName(chartSourceName);
            if (widget instanceof ChartEditor) {
                // 取到Widget 构造出json，返回到前台
                int width = 100, height = 100;
                // Any failure reading __chartsize__ is swallowed: a missing or bad value keeps 100
                // x 100, and a failure at height keeps the width already read.
                try {
                    JSONObject jo = new JSONObject(WebUtils
                            .getHTTPRequestParameter(req, "__chartsize__"));
                    width = jo.getInt("width");
                    height = jo.getInt("height");
                } catch(Exception e) {
                }
                RepositoryDeal repo = new RepositoryDeal(req, ss, 96);
                jsonWriter.print(((ChartEditor) widget).createJSONConfig2Show(width, height, repo));

                jsonWriter.flush();
                jsonWriter.close();
            }
        }
    }
    
    static Class tableDataSourceClass;
    
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the original
     * exception as its cause, so callers need no try block.
     */
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }
}

/*
 * Handles "widget" requests by asking the session which widget the request targets and writing
 * that widget's JSON data to the response. A NameWidget is first swapped for the widget built from
 * the configuration registered under its name in WidgetManager. toJSONString formats single values
 * for JSON. DependenceNameSpace lets formula evaluation read variables from a JSON object whose
 * keys are upper-case names, with or without a leading "$".
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.form.ui.NameWidget;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetManager;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.Ambiguity;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.util.Utils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.WidgetSessionIDInfor;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WidgetService extends NoOPService {

    public boolean accept(String _cmd) {
        return "widget".equals(_cmd);
    }

    public void process(HttpServletRequest req, HttpServletResponse res,
            String sessionID) throws Exception {

        SessionIDInfor sessionIDInfor = SessionDealWith
                .getSessionIDInfor(sessionID);
        // A missing session fails instanceof just as a non-widget session does, so either way
        // nothing is written.
        if (sessionIDInfor instanceof WidgetSessionIDInfor) {
            WidgetSessionIDInfor widgetSessionID = (WidgetSessionIDInfor) sessionIDInfor;
            Widget widget = widgetSessionID.inspectWidget(req, res);
            // When inspectWidget returns null, no data is written.
            if (widget == null) {
                return;
            }
            
            if (widget instanceof NameWidget) {
                // The configuration lookup is dereferenced directly, so the name must be
                // registered with WidgetManager.
                widget = WidgetManager.getInstance().getWidgetConfig(
                        ((NameWidget) widget).getName())
                        .toWidget();
            }

            // The widget builds its data with a calculator made from this session and request.
            Calculator cal = sessionIDInfor.createSessionCalculator(req, res);
            JSONArray ja = widget.createJSONData(sessionIDInfor, cal, req);

            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(CodeUtils.jsonEncode(ja));
            writer.flush();
            writer.close();
        }
    }
    
    
    public static String toJSONString(Object v) throws Exception {
    	// Numbers and dates use JSONObject's own formats; any other value becomes a string and is
    	// passed through TemplateUtils.render.
    	if (v instanceof Number) {
    		return JSONObject.numberToString((Number)v);
    	}
    	if( v instanceof Date) {
    		return JSONObject.date2String((Date)v);
    	}
    	String dv = Utils.objectToString(v);
    	return TemplateUtils.render(dv);
    }

    /**
     * 变量名字空间.对$开头的变量 以json的key取值
     */
    public static class DependenceNameSpace extends AbstractNameSpace {
        /**
         * Stays null when the text is blank, fails to parse, or decodes to something other than an
         * object, such as an array; getVariable then returns null for every key.
         */
        private JSONObject depJson = null;

        /**
         * 构造函数
         * 
         * @param depString
         *            json数据
         */
        public DependenceNameSpace(String depString) {
            if (StringUtils.isNotBlank(depString)) {
                try {
                    Object o = CodeUtils.jsonDecode(depString);
                    if (o instanceof JSONObject) {
                        this.depJson = (JSONObject) o;
                    }
                } catch (JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }

        public Object getVariable(Object key, Calculator cal) {

            if (depJson != null) {
                if (depJson.length() == 0) {
                    return null;
                }
                // Only these key types are looked up, and the key is upper-cased, so "a1" and "A1"
                // both match the JSON key "A1".
                if (key instanceof ColumnRowRange || key instanceof Ambiguity
                        || key instanceof String) {
                    String upperCaseKey = key.toString().toUpperCase();
                    if (depJson.has(upperCaseKey)
                            || depJson.has("$" + upperCaseKey)) {
                        try {

                            // The plain key is tried first; if it is absent, get throws and the
                            // "$" key is read instead. The key "name" with {"$NAME": 5} returns 5.
                            return depJson.get(upperCaseKey);
                        } catch (JSONException e) {
                            try {
                                return depJson.get("$" + upperCaseKey);
                            } catch (JSONException e1) {
                                FRContext.getLogger().error(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
            // Unmatched, unsupported or unreadable keys all yield null.
            return null;
        }

    }
}

/*
 * Renders the ad hoc analysis page from the adhocanalysis.html template. actionCMD reads viewname,
 * needTitle and addjs, and seeds the model with popConfig set to the string "null" plus the
 * session id entries from WebUtils. It then hands off to the static initAnalysisPanel, which
 * callers can also invoke directly with a prepared map. That method adds the view's columns, the
 * title flag, the description and an optional script tag before writing the template.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.impl.ADHOCTableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCInitAnalysisPanelAction extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        
        String viewName = WebUtils.getHTTPRequestParameter(req, "viewname");
        String needTitle = req.getParameter("needTitle");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("popConfig", "null");
        String addJs = req.getParameter("addjs"); 
        map.putAll(WebUtils.parameters4SessionIDInfor(req));
        // needTitle is true unless the parameter equals "false" in any case, so a missing
        // parameter shows the title.
        initAnalysisPanel(viewName, addJs, !"false".equalsIgnoreCase(needTitle), map, res);
    }
    
    /**
     * An unknown view leaves colnames as an empty array and description null, but the page is
     * still rendered.
     */
    public static void initAnalysisPanel(String viewName, String addJs, boolean needTitle, 
            Map<String, Object> map, HttpServletResponse res) throws Exception {
        ADHOCTableData tabledata = (ADHOCTableData) DatasourceManager.getInstance().getADHOC(viewName);
        JSONArray jsonArray = new JSONArray();
        if(tabledata != null) {
            DataModel dm = tabledata.createDataModel(null);
            JSONObject tmpColumn;
            int len = dm.getColumnCount();
            for(int i = 0; i < len; i++) {
                tmpColumn = new JSONObject();
                // isNumber is taken from the value in row 0 of each column, so the type of the
                // first row decides how the column is offered.
                tmpColumn.put("value", dm.getColumnName(i))
                    .put("isNumber", dm.getValueAt(0, i) instanceof Number)
                    .put("text", dm.getColumnName(i));
                jsonArray.put(tmpColumn);
            }
            dm.release();
        }
        map.put("colnames", jsonArray);
        map.put("viewname", viewName);
        map.put("needTitle", new Boolean(needTitle));
        map.put("description", tabledata == null ? null : tabledata.getDescription());
        StringBuffer jsContent = new StringBuffer();
        if(StringUtils.isNotBlank(addJs)) {
            jsContent.append("<script type=\"text/javascript\" src=\"");
            // The addjs value is attribute-encoded before going into the src attribute. A blank
            // value adds no tag, and jslink becomes an empty string.
            jsContent.append(CodeUtils.attributeHtmlEncode(addJs));
            jsContent.append("\"></script>");
            jsContent.append('\n');
        }
        map.put("jslink", jsContent.toString());
        WebUtils.writeOutTemplate("/com/fr/web/adhoc/html/adhocanalysis.html", res, 
                map);
    }

    public String getCMD() {
        return "ac_init_analysispane";
    }

}

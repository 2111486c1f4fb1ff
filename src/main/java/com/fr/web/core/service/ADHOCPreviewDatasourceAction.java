/*
 * Previews a named table data for the command priview_ac_datasource as a flexgrid JSON object
 * capped at ADHOCReportService.previewRows rows, which is 100. When building the preview throws,
 * an error object is written instead. It holds the shared error column model and an HTML table
 * naming the data source, HTML-encoded. An empty dataname writes nothing but still flushes and
 * closes the writer.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCPreviewDatasourceAction extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        PrintWriter out = WebUtils.createPrintWriter(res);
        String datasourceName = WebUtils.getHTTPRequestParameter(req, "dataname");
        if(StringUtils.isNotEmpty(datasourceName)) {
            DatasourceManager rm = DatasourceManager.getInstance();
            // The lookup sits outside the try, so only failures from building the preview become
            // the error object.
            TableData sourceTableData = rm.getTableData(datasourceName);
            try {
                JSONObject jo = Utils.tableDataToFlexgridObject4WebPreview(sourceTableData, ADHOCReportService.previewRows);
                out.write(jo.toString());
            } catch(Exception e) {
                JSONObject jo = new JSONObject();
                jo.put("colModel", Utils.getFlexgridPreviewErrorTitle()).put("content",  "<table><tr><td>can't find tabledata:" + CodeUtils.htmlEncode(datasourceName) +"<td></tr></table>");
                out.write(jo.toString());
            }
        }
        out.flush();
        out.close();
    }

    public String getCMD() {
        return "priview_ac_datasource";
    }

}

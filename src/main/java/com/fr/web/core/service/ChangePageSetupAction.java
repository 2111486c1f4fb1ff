/*
 * Handles a preview request that replaces the paper setting of one report in the session. It reads
 * a JSON object from the "__parameters__" request parameter and an index from "reportIndex". From
 * these it builds a new PaperSetting with orientation, paper size and margins, then installs it on
 * that report's settings. Custom sizes and margins are read as millimetres when FRContext's locale
 * equals Locale.CHINA, and as inches otherwise. Nothing is written to the response on success.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.PaperSize;
import com.fr.base.ReportConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.unit.INCH;
import com.fr.base.unit.MM;
import com.fr.report.Margin;
import com.fr.report.PaperSetting;
import com.fr.report.ReportSettings;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 预览时设置一个sheet的pageSetup
 */
public class ChangePageSetupAction implements ActionCMD {

    public String getCMD() {
        return "change_page_setup";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfo  = (ReportSessionIDInfor)SessionDealWith.getSessionIDInfor(sessionID);
        // A null session info gets an error message through the shared error handler, and no
        // settings are touched.
        if(sessionIDInfo == null){
            ErrorHandlerHelper.getErrorHandler().error(req, res, 
                    new StringBuffer().append("SessionID: \"").append(sessionID).append("\" time out.").toString());
            return;
        }
        Locale locale = FRContext.getLocale();
        String jsonData = WebUtils.getHTTPRequestParameter(req, "__parameters__");
        JSONObject jo = new JSONObject(jsonData);
        // Integer.parseInt throws NumberFormatException on non-numeric text, which leaves this
        // method before any setting is built.
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        
        PaperSetting paperSetting = new PaperSetting();
        //只改变纸张的排版方向，至于纸张的大小，是根据纸张大小数组里面的配置来设置。
        paperSetting.setOrientation(jo.getBoolean("PORTRAIT")?0:1);
        // With PREDEFINED true, PAPERSIZE is compared with the first element of each table entry,
        // and the first match supplies the size. If no name matches, setPaperSize is never called,
        // so the PaperSetting keeps whatever size its constructor gave it.
        if(jo.getBoolean("PREDEFINED")) {
            String paperSizeName = jo.getString("PAPERSIZE"); 
            
            for(int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++)
            {
                Object[] objs = ReportConstants.PaperSizeNameSizeArray[i];
                if(ComparatorUtils.equals(paperSizeName, objs[0]))
                {
                    paperSetting.setPaperSize((PaperSize)objs[1]);
                    break;
                }
            }
        }
        else {
            // The unit depends on the server context locale, not on the request. For example,
            // USER_WIDTH 210 and USER_HEIGHT 297 become MM(210) x MM(297) under Locale.CHINA, but
            // INCH(210) x INCH(297) elsewhere.
            float pageWidthNum = jo.getFloat("USER_WIDTH"); 
            float pageHeightNum = jo.getFloat("USER_HEIGHT");
            PaperSize paperSize = new PaperSize();
            if(ComparatorUtils.equals(Locale.CHINA, locale)) {
                paperSize.setWidth(new MM(pageWidthNum));
                paperSize.setHeight(new MM(pageHeightNum));
            } else {
                paperSize.setWidth(new INCH(pageWidthNum));
                paperSize.setHeight(new INCH(pageHeightNum));
            }
            paperSetting.setPaperSize(paperSize);
        }
        
        // Margins follow the same locale unit rule as the custom size. They are applied whether
        // the size came from the predefined table or from the user values.
        float top = jo.getFloat("MARGIN_TOP"); 
        float left = jo.getFloat("MARGIN_LEFT");
        float bottom = jo.getFloat("MARGIN_BOTTOM");
        float right = jo.getFloat("MARGIN_RIGHT");
        Margin margin = new Margin();
        if(ComparatorUtils.equals(Locale.CHINA, locale)) {
            margin.setTop(new MM(top));
            margin.setLeft(new MM(left));
            margin.setBottom(new MM(bottom));
            margin.setRight(new MM(right));
        } else {
            margin.setTop(new INCH(top));
            margin.setLeft(new INCH(left));
            margin.setBottom(new INCH(bottom));
            margin.setRight(new INCH(right));
        }
        paperSetting.setMargin(margin);
        
        // When the report has no settings object, the fallback is ReportSettings.DEFAULTSETTINGS,
        // so the new paper setting below is set on that shared object.
        ReportSettings rptSettings = sessionIDInfo.getReport2Show(reportIndex).getReportSettings();
        if(rptSettings == null) {
            rptSettings = ReportSettings.DEFAULTSETTINGS;
        }
        
        // Drops the session's print-preview page set, which was laid out with the previous paper
        // setting.
        sessionIDInfo.clearPrintPreviewPageSet();
        rptSettings.setPaperSetting(paperSetting);
    }
}

/*
 * Handles read_page_setup_tpl. It looks up the report session, reads the paper setting of the
 * requested report, turns orientation, paper size and margins into template values, and renders
 * pageSetup.cpt as an embedded form with them. Sizes are given in millimetres when the server
 * locale equals Locale.CHINA and in inches for any other locale.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.PaperSize;
import com.fr.base.ReportConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.unit.UNIT;
import com.fr.report.Margin;
import com.fr.report.PaperSetting;
import com.fr.report.ReportSettings;
import com.fr.util.Utils;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReadPageSetUpTplAction implements ActionCMD {

    public String getCMD() {
        return "read_page_setup_tpl";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor reportInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session ID is reported through the error handler, and nothing is
        // rendered.
        if (reportInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }

        Map map = createPageParameterMap(reportInfor, req, res);
        ReportletDealWith.dealWithEmbeddedReportlet(req, res,
                ReportletUtils.createEmbeddedReportlet("/com/fr/web/core/dialog/pageSetup.cpt",
                new ShowWorkBookPolicy.Policy4Form(), map));
    }

    private Map createPageParameterMap(ReportSessionIDInfor reportInfor, HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map map = new HashMap();
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        // reportIndex comes from the request and must parse as an int; the report at that index
        // supplies the settings.
        ReportSettings reportSettings = reportInfor.getReport2Show(reportIndex).getReportSettings();

        if (reportSettings == null) {
            // A report without its own settings falls back to the shared defaults.
            reportSettings = ReportSettings.DEFAULTSETTINGS;
        }

        PaperSetting paperSetting = reportSettings.getPaperSetting();
        if (paperSetting == null) {
            // Without a paper setting the map is returned empty, so the template does not even
            // receive reportIndex.
            return map;
        }
        
        map.put("reportIndex", new Integer(reportIndex));

        //设置打印方向。
        int orientation = paperSetting.getOrientation();
        // Orientation 0 counts as portrait and any other value as landscape, so exactly one of the
        // two flags is true.
        map.put("portrait", new Boolean(orientation == 0));
        map.put("landscape", new Boolean(orientation != 0));

        Locale locale = FRContext.getLocale();

        //纸张大小。
        PaperSize paperSize = paperSetting.getPaperSize();
        // Stays 1 unless the loop finds the paper size in the predefined table. Each row holds a
        // name at index 0 and a size at index 1, and the first matching row wins.
        int customed = 1;//不是预定义格式，那么就是自定义格式。自定义是1.
        for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
            Object sizeArray[] = ReportConstants.PaperSizeNameSizeArray[i];
            if (ComparatorUtils.equals(paperSize, sizeArray[1])) {
                map.put("paperSize", (String) sizeArray[0]);
                customed = 0;//不是自定义格式。
                break;
            }
        }

        // Width and height are written even for predefined sizes. Millimetres come from
        // toMMValue4Scale2 and inches from toINCHValue4Scale3.
        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            map.put("user_width", Utils.convertNumberStringToString(new Float(paperSize.getWidth().toMMValue4Scale2())));
            map.put("user_height", Utils.convertNumberStringToString(new Float(paperSize.getHeight().toMMValue4Scale2())));
        } else {
            map.put("user_width", Utils.convertNumberStringToString(new Float(paperSize.getWidth().toINCHValue4Scale3())));
            map.put("user_height", Utils.convertNumberStringToString(new Float(paperSize.getHeight().toINCHValue4Scale3())));
        }

        // predefined and customed are always opposites.
        map.put("predefined", new Boolean(customed == 0));//预定义纸张大小。
        map.put("customed", new Boolean(customed == 1));//自定义纸张大小。

        Margin margin = paperSetting.getMargin();
        //页边上下左右的边距。
        UNIT left = margin.getLeft();
        UNIT top = margin.getTop();
        UNIT right = margin.getRight();
        UNIT bottom = margin.getBottom();
        // Margins follow the same locale rule as the paper size, so the dialog shows a single unit
        // throughout.
        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            map.put("margin_top", Utils.convertNumberStringToString(new Float(top.toMMValue4Scale2())));
            map.put("margin_left", Utils.convertNumberStringToString(new Float(left.toMMValue4Scale2())));
            map.put("margin_bottom", Utils.convertNumberStringToString(new Float(bottom.toMMValue4Scale2())));
            map.put("margin_right", Utils.convertNumberStringToString(new Float(right.toMMValue4Scale2())));

        } else {
            map.put("margin_top", Utils.convertNumberStringToString(new Float(top.toINCHValue4Scale3())));
            map.put("margin_left", Utils.convertNumberStringToString(new Float(left.toINCHValue4Scale3())));
            map.put("margin_bottom", Utils.convertNumberStringToString(new Float(bottom.toINCHValue4Scale3())));
            map.put("margin_right", Utils.convertNumberStringToString(new Float(right.toINCHValue4Scale3())));
        }
        return map;
    }
}

/*
 * Answers "utils_papersize" by finding the "paperSize" parameter among the named entries of
 * ReportConstants.PaperSizeNameSizeArray, where element 0 is the name and element 1 a PaperSize,
 * and writing its width and height as a JSON object. Sizes are in millimetres when the server
 * locale equals Locale.CHINA and in inches otherwise. A missing or unknown name yields "{}".
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.PaperSize;
import com.fr.base.ReportConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 紙張大小
 * 
 */
public class GeneralServerGetPaperSizeByNameAction extends ActionNoSessionCMD {

    /**
     * 處理請求
     * 
     * @param req 請求
     * @param res 響應
     * @throws Exception 請求出錯
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String paperSizeName = WebUtils.getHTTPRequestParameter(req, "paperSize");
        
        JSONObject JSONObj = new JSONObject();
        
        Locale arLoc = FRContext.getLocale();
        
        for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
            Object[] paperSizeArray = ReportConstants.PaperSizeNameSizeArray[i];
            // The first entry whose name matches is used; the break stops the scan there.
            if (ComparatorUtils.equals(paperSizeName, paperSizeArray[0])) {
                PaperSize arps = (PaperSize)paperSizeArray[1];

                // Only an exact zh_CN locale selects millimetres; any other locale, including
                // other Chinese ones, gets inches.
                if (ComparatorUtils.equals(Locale.CHINA, arLoc)) {
                	// Each measure is boxed as a Float and then formatted by
                	// Utils.convertNumberStringToString before being stored.
                	JSONObj.put("width", Utils.convertNumberStringToString(new Float(arps.getWidth().toMMValue4Scale2())));
                	JSONObj.put("height", Utils.convertNumberStringToString(new Float(arps.getHeight().toMMValue4Scale2())));
                } else {
                	JSONObj.put("width", Utils.convertNumberStringToString(new Float(arps.getWidth().toINCHValue4Scale3())));
                	JSONObj.put("height", Utils.convertNumberStringToString(new Float(arps.getHeight().toINCHValue4Scale3())));
                }
                
                break;
            }
        }
        
        // Writes through the response's own writer, not WebUtils.createPrintWriter as the sibling
        // actions do.
        PrintWriter writer = res.getWriter();
        writer.print(JSONObj.toString());
        
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "utils_papersize";
    }
}

/*
 * Answers the get_fp_setting command without a session by writing the configuration's flag for
 * popping up the flash print settings as the bare response text "true" or "false". The writer is
 * flushed and closed at once, so nothing else can follow in the body.
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintGetSettingAction extends ActionNoSessionCMD {


    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter jsonWriter = WebUtils.createPrintWriter(res);

        jsonWriter.write( ConfigManager.getInstance().isPopupFlashPrintSetting() + "");
        jsonWriter.flush();
        jsonWriter.close();
    }


    public String getCMD() {
        return "get_fp_setting";
    }

}

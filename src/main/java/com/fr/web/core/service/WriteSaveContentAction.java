/*
 * Answers save_w_content with the plain text "success" and does nothing else; it reads no
 * parameters and does not look up the session.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存录入内容, 直接返回success
 */
public class WriteSaveContentAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "save_w_content";
    }

     public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
             throws Exception {
        // The writer is closed after the single write, so nothing more can be added to this
        // response.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print("success");
        writer.flush();
        writer.close();
    }
}

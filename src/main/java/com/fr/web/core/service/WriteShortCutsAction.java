/*
 * Answers write_shortcuts with the text "true" when ConfigManager's isWriteShortCuts returns false
 * and "false" when it returns true; it does not look up the session.
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 是否可以有快捷工具栏
 */
public class WriteShortCutsAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "write_shortcuts";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Concatenating with the empty string turns the negated boolean into its text form.
        writer.write("" + !ConfigManager.getInstance().isWriteShortCuts());
        writer.flush();
        writer.close();
    }

}

/*
 * Answers get_contacts_name by printing whatever the configured email manager returns from
 * getContactsFromTD straight into the response, then flushing and closing the writer.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取通讯录联系人名字的Action。
 */
public class EmailGetContactsNameAction implements ActionCMD {
    public EmailGetContactsNameAction() {
    }

    public String getCMD() {
        return "get_contacts_name";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tn) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONArray();
        EmailManager manager = ConfigManager.getInstance().getEmailManager();
        // The value is written through print, so its string form becomes the response body; no
        // JSON wrapping is added here.
        pw.print(manager.getContactsFromTD());
        pw.flush();
        pw.close();
    }
}

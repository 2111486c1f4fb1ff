/*
 * Handles "save_email_contacts". It stores which table data and which name and address columns
 * supply email contacts, writes the whole server configuration to the current environment, and
 * replies "success".
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SercerConfigSaveEmailContactsAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        String result = "success";
        EmailManager em = ConfigManager.getInstance().getEmailManager();
        em.setContactsTableDataName(WebUtils.getHTTPRequestParameter(req, "tabledata"));
        em.setContactsNameCol(WebUtils.getHTTPRequestParameter(req, "name_col"));
        em.setContactsAddressCol(WebUtils.getHTTPRequestParameter(req, "address_col"));
        // The setters above only change the in-memory manager, and this write persists them. If it
        // throws, "success" is never written.
        FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
        writer.write(result);
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "save_email_contacts";
    }
}

/*
 * Handles "import_email_contacts" by opening a built-in contacts-import template with the form
 * policy. It passes the template the table data name and the name and address column names
 * configured in EmailManager.
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导入邮件联系人.
 */
public class ServerConfigImportEmailContactsAction extends ActionNoSessionCMD {

    /**
     * 获取命令参数
     *
     * @return cmd
     */
    public String getCMD() {
        return "import_email_contacts";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The three values come from the stored mail settings, not the request. A setting that is
        // null is put into the map as null.
        Map parameters = new HashMap();
        EmailManager em = ConfigManager.getInstance().getEmailManager();
        parameters.put("tabledata", em.getContactsTableDataName());
        parameters.put("name_col", em.getContactsNameCol());
        parameters.put("address_col", em.getContactsAddressCol());
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/email_contacts_import.cpt", new ShowWorkBookPolicy.Policy4Form(), parameters));
    }
}

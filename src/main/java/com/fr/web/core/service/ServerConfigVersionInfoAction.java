/*
 * Chooses between two embedded templates depending on whether a licence is present. A lock flag in
 * ConfigManager counts as present on its own; otherwise a licence file under resources is looked
 * up in the current environment.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.file.ConfigManager;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 版本信息动作
 */
public class ServerConfigVersionInfoAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (checkLicExist()) {
            ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/Registered.cpt", new ShowWorkBookPolicy.Policy4Page()));
        } else {
            // The no-licence template uses the write policy, whereas the licence template uses the
            // page policy.
            ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/Unregistered.cpt", new ShowWorkBookPolicy.Policy4Write()));
        }
    }

    private boolean checkLicExist() {
        if (ConfigManager.getInstance().isLicUseLock()) {
            return true;
        }

        // Builds the path from its parts with pathJoin instead of a hard-coded separator.
        String licPath = BaseCoreUtils.pathJoin(new String[]{"resources", "FineReport.lic"});
        try {
            return FRContext.getCurrentEnv().fileExists(licPath);
        } catch (Exception ignore) {
        }

        // Reached when the lookup throws, so a failed check counts as no licence.
        return false;
    }

    public String getCMD() {
        return "sc_version_info";
    }

}

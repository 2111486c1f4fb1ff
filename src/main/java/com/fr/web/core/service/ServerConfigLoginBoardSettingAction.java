/*
 * Handles "sc_loginboardsetting" by rendering a built-in login board settings form through
 * FormletDealWith, not a .cpt template through ReportletDealWith as the template commands do.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器登陆编辑界面信息设置.
 */
public class ServerConfigLoginBoardSettingAction extends ActionNoSessionCMD {

    /**
     * 获取命令参数
     *
     * @return cmd
     */
    public String getCMD() {
        return "sc_loginboardsetting";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet("/com/fr/web/platform/form/loginboardsetting.form"));
    }
}

/*
 * Renders the log manager HTML page for command fg_manager. The template is filled with the
 * current logging switches as JSON and a needTitle flag taken from the request.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.log.LogConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogInitManagerPaneAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        HashMap<String, Object> parameterMap = new HashMap<String, Object>();
        // config carries the same five keys that LogGetConfigAction returns, so the page opens
        // with the saved switch states.
        JSONObject config = getLogConfig();
        parameterMap.put("config", config);

        // 未指定needTitle时默认显示标题
        String needTitle = WebUtils.getHTTPRequestParameter(req, "needTitle");
        if (StringUtils.isNotBlank(needTitle)) {
            // new Boolean gives true only for the text true in any case, so needTitle=yes or
            // needTitle=1 hides the title.
            parameterMap.put("needTitle", new Boolean(needTitle));
        } else {
            parameterMap.put("needTitle", new Boolean(true));
        }

        WebUtils.writeOutTemplate("/com/fr/web/log/logmanager.html", res, parameterMap);
    }

    @Override
    public String getCMD() {
        return "fg_manager";
    }

    /**
     * Reads without storing: a missing LogConfig is replaced by a default that is not registered
     * with ConfigManager, and exe mirrors only the page flag.
     */
    private JSONObject getLogConfig() throws Exception {
        LogConfig lc = ConfigManager.getInstance().getLogConfig();
        if (lc == null) {
            lc = new LogConfig();
        }

        JSONObject res = new JSONObject();

        res.put("exe", lc.isRecordExe4page());
        res.put("exp", lc.isRecordExp());
        res.put("prt", lc.isRecordPrt());
        res.put("err", lc.isRecordErr());

        res.put("rdok", FRContext.getLogger().isRecordOK());

        return res;
    }

}

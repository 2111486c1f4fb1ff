/*
 * Answers fg_get_config with the current logging switches as a JSON object written straight to the
 * response, so the log manager page can read them without a session.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.log.LogConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一个获取当前日志记录勾选项信息的接口
 */
public class LogGetConfigAction extends ActionNoSessionCMD {


    @Override
    public String getCMD() {
        return "fg_get_config";
    }

    /**
     * 返回json
     * 输出成固定的5个key-value
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONObject config = getLogConfig();

        PrintWriter writer = WebUtils.createPrintWriter(res);

        config.write(writer);

        writer.flush();
        writer.close();
    }

    /**
     * 根据config文件中保存的LogConfig对象创建出一个json
     * @return 日志配置的json
     * @throws Exception
     */
    private JSONObject getLogConfig() throws Exception {
        // When no LogConfig is stored, a default instance is used for reading only. Unlike in
        // LogConfigAction, it is not registered with ConfigManager.
        LogConfig lc = ConfigManager.getInstance().getLogConfig();
        if (lc == null) {
            lc = new LogConfig();
        }

        JSONObject res = new JSONObject();

        // exe reflects only the page flag, although the exe parameter of LogConfigAction sets
        // page, write, view, form and edit together.
        res.put("exe", lc.isRecordExe4page());
        res.put("exp", lc.isRecordExp());
        res.put("prt", lc.isRecordPrt());
        res.put("err", lc.isRecordErr());

        // rdok comes from the logger, not from LogConfig.
        res.put("rdok", FRContext.getLogger().isRecordOK());

        return res;
    }
}

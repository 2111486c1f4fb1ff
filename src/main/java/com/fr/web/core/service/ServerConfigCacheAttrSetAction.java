/*
 * Handles the "sc_cache_attrset" command, which saves the database cache settings sent as request
 * parameters and persists them. It first compares the client's "fr_platform_version" with the
 * static ServerConfigService.PLATFORM_VERSIONID stamp. On a mismatch it writes -1 and stops;
 * otherwise it moves the stamp on before changing anything. The reply is the text "success" or an
 * error message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.CacheManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存服务器缓存配置.
 */
public class ServerConfigCacheAttrSetAction extends ActionNoSessionCMD {

    /**

     * 获取cmd
     *
     * @return cmd
     */

    public String getCMD() {
        return "sc_cache_attrset";
    }

    /**
     * 执行动作
     *
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Long.parseLong throws NumberFormatException for a null or non-numeric value, and nothing
        // here catches it.
        long platform_id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "fr_platform_version"));
        if( ServerConfigService.PLATFORM_VERSIONID != platform_id) {
            writer.print(-1);
            writer.flush();
            writer.close();
            return;
        }
        // The mail save checks the same stamp, so any save rejects every client still holding the
        // old value. Example: two pages both read stamp 1000. The first save sets the stamp to the
        // current time, so the second save, sending 1000, gets -1.
        ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
        String result = "success";
        JSONObject json = new JSONObject();
        try {
            CacheConfiguration cacheconf = CacheManager.getInstance().getDbConfig();
            cacheconf.setMaxElementsInMemory(Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "maxElementsInMemory")));
            cacheconf.setMemoryStoreEvictionPolicy(WebUtils.getHTTPRequestParameter(req, "memoryStoreEvictionPolicy"));
            cacheconf.setTimeToIdleSeconds(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "timeToIdleSeconds")));
            cacheconf.setTimeToLiveSeconds(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "timeToLiveSeconds")));
            CacheManager.getInstance().setAlwaysReloadTpl(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "alwaysReloadTpl")));
            // Settings are changed in memory first, and only this call persists the whole
            // CacheManager.
            FRContext.getCurrentEnv().writeResource(CacheManager.getInstance());
        } catch (JSONException e) {
        	FRContext.getLogger().error(e.getMessage(),e);
            result = e.getMessage();
        }
        writer.write(result);
        writer.flush();
        writer.close();
    }
}

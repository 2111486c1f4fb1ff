/*
 * Handles "sc_get_cache_info" by returning, as one JSON object, the database cache settings and
 * the alwaysReloadTpl flag. It also returns the shared version stamp, which a client must send
 * back when saving the cache settings.
 */
package com.fr.web.core.service;

import com.fr.base.cache.store.MemoryStoreEvictionPolicy;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.CacheManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取服务器缓存配置设置信息
 */
public class ServerConfigGetCacheInfoAction extends ActionNoSessionCMD {

	/**
	 * 执行
	 * 
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONObject json = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		//服务器版本
		long platform_id = -1;
		// If the stamp holds -1, it is set to the current time; any other value is returned
		// unchanged. Reading therefore never invalidates a stamp another client already holds.
		if (ServerConfigService.PLATFORM_VERSIONID == platform_id) {
		    ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
		} 
		json.put("fr_platform_version", ServerConfigService.PLATFORM_VERSIONID);
		// Each value is read through a fresh getInstance() call, one at a time, not from a single
		// snapshot of the configuration.
		int maxelementinmemory = CacheManager.getInstance().getDbConfig().getMaxElementsInMemory();
        MemoryStoreEvictionPolicy memorystoreevictionpolicy = CacheManager.getInstance().getDbConfig().getMemoryStoreEvictionPolicy();
        long timetoidleseconds = CacheManager.getInstance().getDbConfig().getTimeToIdleSeconds();
        long timetoliveseconds = CacheManager.getInstance().getDbConfig().getTimeToLiveSeconds();
        boolean alwaysreloadtpl = CacheManager.getInstance().isAlwaysReloadTpl();
        json.put("maxElementsInMemory", maxelementinmemory);
        json.put("memoryStoreEvictionPolicy", memorystoreevictionpolicy);
        json.put("timeToIdleSeconds", timetoidleseconds);
        json.put("timeToLiveSeconds", timetoliveseconds);
        json.put("alwaysReloadTpl", alwaysreloadtpl);
        //返回
        writer.print(json);
        writer.flush();
        writer.close();
	}

	/**
	 * 命令cmd
	 * 
	 */
	public String getCMD() {
		return "sc_get_cache_info";
	}

}

/*
 * Process-wide, two-level cache of chart objects: the outer map is keyed by session ID and each
 * inner map by a key the caller chooses. Both levels are synchronized maps. Entries stay until
 * they are removed by key or the whole session is cleared.
 */
package com.fr.chart.web;

import com.fr.base.FRContext;
import com.fr.startchart.ChartPainter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 因WebAPplet利用web解析需要，涉及到的缓存操作
 *
 */

public class ChartWebSource {

    // 全局map对象,用于缓存其他信息
	//key 为 sessionID,即：主动操作后或Servlet刷新后，和前台页面相关的session
    private static Map sessionMap = Collections.synchronizedMap(new HashMap());

    public ChartWebSource() {
    }

    public static void putChartSource(String SessionID, String key, Object value) {
        Map sessionSources;
        // The inner map is looked up and inserted under one lock, so two threads cannot create
        // separate maps for the same session.
        synchronized (sessionMap) {
            sessionSources = (Map) sessionMap.get(SessionID);
            if (sessionSources == null) {
                sessionSources = Collections.synchronizedMap(new HashMap());
                sessionMap.put(SessionID, sessionSources);
            }
        }
        //用户自定义的值
        sessionSources.put(key, value);
    }

    public static Object getChartSource(String SessionID, String key) {
        // The session must already have an inner map here; containsChartSource checks both levels.
        return ((Map) sessionMap.get(SessionID)).get(key);
    }

    public static ChartPainter getChartPainter(String SessionID, String key) {
        Map map = (Map) sessionMap.get(SessionID);
        ChartPainter ep = null;
        // A session with no map, or a value of another type, is logged and returns null rather
        // than throwing; a missing key also returns null.
        try {
            ep = (ChartPainter) map.get(key);
        } catch (Exception exp) {
            FRContext.getLogger().error("Null ChartPainter : " + exp.getMessage(), exp);
        }
        return ep;
    }

    public static void removeChartSource(String SessionID, String key) {
        ((Map) sessionMap.get(SessionID)).remove(key);
    }

    public static void clear(String sessionId) {
        sessionMap.remove(sessionId);
    }

    public static boolean containsChartSource(String SessionID, String key) {
        Map map = (Map) sessionMap.get(SessionID);
        // False when the session has no map at all.
        return map == null ? false : map.containsKey(key);
    }

}

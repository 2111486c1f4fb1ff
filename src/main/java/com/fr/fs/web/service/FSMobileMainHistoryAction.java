/*
 * Answers the "history" command with the current user's history as a JSON array of photo-type
 * items for the mobile layout. It reads the count from UserCache and then fetches each entry by
 * index, so the list keeps UserCache's order. Each item gets a close listener and a click
 * listener. The close listener calls the history_delete command by AJAX, fires a historyDelete
 * layout event and rebuilds the parent. The click listener opens the report in an iframe.
 */
package com.fr.fs.web.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.UserCache;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用来获取历史记录的对象
 *
 */
public class FSMobileMainHistoryAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        createHistJSONData(req, res);
    }

    public String getCMD() {
        return "history";
    }

    private void createHistJSONData(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
    	
        JSONArray histItemList = new JSONArray();
        
        long userId = ServiceUtils.getCurrentUserID(req);
        // Indexes run from 0 to count-1. A count of 0 skips the loop, and the response is "[]".
        int historyCount = UserCache.getHistoryCount(userId);
        for(int i = 0; i < historyCount; i++) {
            UserCache.IDText history = UserCache.getHistory(userId, i);
            // Example: history id 7 gives src "?op=fs_main&cmd=entry_report&id=7&ftext=" followed
            // by the CJK-encoded text, and widgetName "tpl7". showType comes straight from the
            // cached entry.
            JSONObject open = new JSONObject()
					.put("type", "iframe")
					.put("src", new StringBuffer()
									.append("?op=fs_main&cmd=entry_report&id=")
									.append(history.getId())
									.append("&ftext=")
									.append(CodeUtils.cjkEncode(history.getText()))
									.toString()
					)
					.put("width", "99%")
					.put("tplID", history.getId())
					.put("showType", history.getShowType())
					.put("widgetName", new StringBuffer().append("tpl").append(history.getId()).toString())
					.put("height", "99%");
            // Once the AJAX call completes, the callback runs, for example,
            // layout.fireEvent("historyDelete", 7) and then rebuilds the parent. The id is
            // inserted unquoted, as a bare value.
            JSONObject historyDelete = new JSONObject()
            			.put("url", new StringBuffer()
            								.append("?op=fs_mobile_main&cmd=history_delete&id=")
            								.append(history.getId())
            								.append("&ftext=")
            								.append(history.getText())
            								.toString()
            			)
            			.put("complete", new JSONFunction(new String[]{}, new StringBuffer()
            																	.append("layout.fireEvent(\"historyDelete\", ")
            																	.append(history.getId())
            																	.append(");self.options.parent.build()")
            																	.toString()));
            // Here the close listener is listed before the click listener, and each function body
            // embeds its JSON object as a literal.
            JSONObject jo = new JSONObject()
            					.put("description", history.getText())
            					.put("type", "photo")
            					.put("listeners", new JSONArray()
            											.put(new JSONObject()
            													.put("eventName", "close")
            													.put("once", false)
            													.put("action", new JSONFunction(new String[]{},new StringBuffer()
            																							.append("var self = this; $.ajax(")
            																							.append(historyDelete)
            																							.append(")")
            																							.toString())))
            											.put(new JSONObject()
            													.put("eventName", "click")
            													.put("once", false)
            													.put("action", new JSONFunction(new String[]{}, new StringBuffer()
            																											.append("layout.open(")
            																											.append(open)
            																											.append(")")
            																											.toString()))));          				
            histItemList.put(jo);
        }
        
        // The whole list is serialized once, after the loop, so the client receives either a
        // complete array or nothing.
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.write(histItemList.toString());
        pw.flush();
        pw.close();
    }
    
  
}

/*
 * Answers the "get" command with the current user's favorite nodes as a JSON array. Each node is
 * rewritten in place into a photo-type item for the mobile layout. Every node whose entry has both
 * an id and a text gets two listeners: a click listener that opens the report in an iframe, and a
 * close listener that calls this service's remove command by AJAX and then rebuilds the parent.
 * The same array from UserControl is then written back as the response.
 */
package com.fr.fs.web.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通过该Action获取收藏节点数据 
 */
public class FSMobileFavoriteGetAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "get";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		JSONArray nodes = UserControl.getInstance().getFavoriteNodesInfo(userID);
		int count = nodes.length();
		for (int i = 0; i < count; i ++) {
			JSONObject node = nodes.getJSONObject(i);
			JSONObject entry = node.getJSONObject("entry");
			// type and description are set before the id/text check. A node skipped below
			// therefore still carries them, but it gets no listeners.
			node.put("type", "photo");
			node.put("description", entry.getString("text"));
			if (!entry.has("id") || !entry.has("text"))
				continue;
			String entryID = entry.getString("id");
			String entryName = entry.getString("text");
			// Example: entry id 12 gives src "?op=fs_main&cmd=entry_report&id=12&ftext=" followed
			// by the CJK-encoded entry text, and widgetName "tpl12". showType falls back to -1
			// when the entry has none.
			JSONObject open = new JSONObject()
				.put("type", "iframe")
				.put("src", new StringBuffer()
								.append("?op=fs_main&cmd=entry_report&id=")
								.append(entryID)
								.append("&ftext=")
								.append(CodeUtils.cjkEncode(entryName))
								.toString()
				)
				.put("width", "99%")
				.put("tplID", entryID)
				.put("showType", entry.has("showType") ? entry.getInt("showType") : -1)
				.put("widgetName", new StringBuffer().append("tpl").append(entryID).toString())
				.put("height", "99%");
			
			// The delete URL uses the favorite node's own id rather than the entry id. The remove
			// command parses that id as a long.
			JSONObject favoriteDelete = new JSONObject()
				.put("url", new StringBuffer()
									.append("?op=fs_mobile_favorite&cmd=remove&id=")
									.append(node.getString("id"))
									.toString()
				)
				.put("complete", new JSONFunction(new String[]{}, new StringBuffer()
																		.append("self.options.parent.build()")
																		.toString()));
			
			// The open and delete objects are appended into the generated function bodies, so they
			// appear there as JSON literals. The click listener comes first and the close listener
			// second.
			node.put("listeners", new JSONArray()
											.put(new JSONObject()
													.put("eventName", "click")
													.put("once", false)
													.put("action", new JSONFunction(new String[]{},new StringBuffer()
																											.append("layout.open(")
																											.append(open)
																											.append(")")
																											.toString())))
											.put(new JSONObject()
														.put("eventName", "close")
														.put("once", false)
														.put("action", new JSONFunction(new String[]{},new StringBuffer()
																								.append("var self = this; $.ajax(")
																								.append(favoriteDelete)
																								.append(")")
																								.toString()))));
		}
		 
		PrintWriter pw = WebUtils.createPrintWriter(res);
	    pw.write(nodes.toString());
	    pw.flush();
	    pw.close();
	}

}

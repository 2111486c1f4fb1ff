/*
 * Builds the server monitor snapshot from the visit records returned by SessionDealWith. It counts
 * distinct users and turns each record into a row of name, ip, user and start time. It then adds
 * JVM memory figures and connection pool text to the PlatFormData. Nothing is stored back, because
 * store does nothing.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.pool.MemoryConnection;
import com.fr.web.core.service.SessionDealWith;

import java.util.List;

public class MonitorInforDataModel extends ServerDataModel {

	protected void loadData(PlatFormData data) throws JSONException {
		List visitInfo = SessionDealWith.getVisitInforFromSession();
		int userCount = 0;
		JSONArray visitJSArray = new JSONArray();
		for (int i = 0; i < visitInfo.size(); i++) {
			JSONObject source = (JSONObject) visitInfo.get(i);
			// 判断该用户连接数是否已计入计数
			int duplicate = 0;
			JSONObject backVisitInfor = null;
			// Only earlier records are scanned, and the loop ends with duplicate equal to i only
			// when no earlier record has the same user, so users [a, b, a] count as 2.
			for (duplicate = 0; duplicate < i; duplicate++) {
				backVisitInfor = (JSONObject) visitInfo.get(duplicate);
				if (source.getString("user").equals(
						backVisitInfor.getString("user"))) {
					break;
				}
			}
			if (duplicate == i) {
				userCount++;
			}
			// Both the IPv6 and the IPv4 loopback address become localhost, and the record itself
			// is changed before its ip is copied into the row.
			if (source.getString("ip").equals("0:0:0:0:0:0:0:1")
					|| source.getString("ip").equals("127.0.0.1")) {
				source.put("ip", "localhost");
			}
			JSONArray aJSVisitInfor = new JSONArray();
			aJSVisitInfor.put(source.getString("name"));
			aJSVisitInfor.put(source.getString("ip"));
			aJSVisitInfor.put(source.getString("user"));
			aJSVisitInfor.put(source.getString("startTime"));
			visitJSArray.put(aJSVisitInfor);
		}

		data.put("usercount", userCount);
		data.put("visitinfor", visitJSArray);

		// 内存
		JSONObject JSMemoryMsg = new JSONObject();
		Runtime runtime = Runtime.getRuntime();
		// Bytes are divided twice by 1024 with integer division, so the value is cut to whole
		// megabytes: 5,242,879 bytes shows as 4M.
		data.put("FreeMemory", new StringBuffer().append(
				new Long(runtime.freeMemory() / 1024 / 1024)).append("M").toString());
		data.put("TotalMemory", new StringBuffer().append(
				new Long(runtime.totalMemory() / 1024 / 1024)).append("M").toString());
		data.put("MaxMemory", new StringBuffer().append(
				new Long(runtime.maxMemory() / 1024 / 1024)).append("M").toString());

		// 连接池
		JSONObject JSPoolMsg = new JSONObject();
		// Connection info entries are joined with <br> so that each entry shows on its own line in
		// the page.
		data.put("poolInfo", BaseCoreUtils.join(MemoryConnection
				.getConnectionInfo(), "<br>"));
	}

	@Override
	protected void store(PlatFormData data) throws Exception {
		// monitorInforDataModel是一个ServerDataModel,存储数据时不需要
	}

}

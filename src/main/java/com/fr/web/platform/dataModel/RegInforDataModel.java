/*
 * Builds the registration and license page data. It passes the bytes from A.B, together with an
 * output stream, to A.A, and parses the stream's contents as UTF-8 JSON. From that object it fills
 * the registration, version, concurrency, MAC, serial, expiry and edition keys, using localized
 * texts for missing values. store does nothing.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.Inter;
import com.fr.base.core.A;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/*
 * RegInforDataModel
 * 注册信息和许可证管理服务器端的数据模型，获取服务器端的注册信息和许可证信息，设置数据到PlatFormData对象中
 */

public class RegInforDataModel extends ServerDataModel {

	// 获得和注册信息和许可证管理信息
	protected void loadData(PlatFormData data) throws JSONException {
		// 获取注册信息和许可证信息的JSON对象
		JSONObject registerInfor = new JSONObject();
		byte[] licenseInforBytes = A.B();
		ByteArrayOutputStream licenseInforOut = new ByteArrayOutputStream();
		// Any failure while producing or parsing the text leaves registerInfor as the empty
		// object, which sends the code to the unregistered branch.
		try {
			A.A(licenseInforBytes,
					licenseInforOut);
			registerInfor = new JSONObject(new String(licenseInforOut
					.toByteArray(), "UTF-8"));
		} catch (Exception e) {
		}

		// Only DEADLINE decides whether the server counts as registered; VERSION, MACADDRESS and
		// SERIALNUMBER are optional and fall back to defaults.
		if (registerInfor.has("DEADLINE")) {
			data.put("Registered", Inter.getLocText("Yes")); // 注册成功
			if (registerInfor.has("VERSION")) {
				data.put("LicVersion", registerInfor.get("VERSION")); // 版本号
			} else {
				data.put("LicVersion", Inter.getLocText("DataFunction-None")); // 无
			}
			data.put("Concurrency", registerInfor.get("CONCURRENCY"));// 并发数
			String macAddress = "Temporary License";// 临时许可证
			// macAddress starts as Temporary License, but one of the two branches always replaces
			// it, so the result is either the MACADDRESS value or Mac Address Bindless.
			if (!registerInfor.has("MACADDRESS")) {
				macAddress = "Mac Address Bindless";// 未绑定MAC地址
			} else if (registerInfor.has("MACADDRESS")) {
				macAddress = registerInfor.getString("MACADDRESS");
			}
			data.put("MACAddress", macAddress); // Mac地址
			if (registerInfor.has("SERIALNUMBER")) {
				data.put("LockSerial", registerInfor.get("SERIALNUMBER"));// 锁的序列号
			} else {
				data.put("LockSerial", Inter.getLocText("DataFunction-None"));// 无
			}
			// DEADLINE is read as milliseconds since the epoch.
			Date DeadLine = new Date(registerInfor.getLong("DEADLINE"));
			long days = DateUtils.subtractDate(DeadLine, new Date(), "d");
			// A day count below 365 from subtractDate counts as temporary. At 100, the deadline
			// date is shown and FormalRegistered is false; at 400, the license is shown as formal
			// with no expiry date.
			if (days < 365) {
				data.put("OverdueDate", DeadLine); // 临时许可证到期时间
				data.put("FormalRegistered", "false"); // 是否是正式注册
			} else {
				data.put("FormalRegistered", Inter.getLocText("Yes")); // 正式注册
				// 正式许可证到期时间：无
				data.put("OverdueDate", Inter.getLocText("DataFunction-None"));
			}
			data.put("edition", com.fr.base.core.util.A.A.A());

		} else {
			data.put("Registered", Inter.getLocText("No"));// 注册失败
			data.put("LicVersion", Inter.getLocText("DataFunction-None")); // 无
			data.put("FormalRegistered", Inter.getLocText("No")); // 正式注册否
			// 正式许可证到期时间：无
			data.put("OverdueDate", Inter.getLocText("DataFunction-None"));
			data.put("MACAddress", Inter.getLocText("DataFunction-None")); // 无
			data.put("LockSerial", Inter.getLocText("DataFunction-None"));// 无
			// Unregistered servers report the fixed string 5, while the registered branch passes
			// CONCURRENCY as it was read.
			data.put("Concurrency", "5");
			data.put("edition", Inter.getLocText("DataFunction-None"));// 无
		}
	}

	// 注册信息的存储服务，此model不需要，直接放空
	protected void store(PlatFormData data) throws Exception {

	}

}

/*
 * Serves the "adhoc_report" command by reading an "id" request parameter and looking up an ad hoc
 * report node. The super manager's lookup goes through the system manager store, and every other
 * user's goes through the per-user DAO. A node owned by someone else is refused. The node's file
 * must exist, and it is then dispatched by extension: ".cpr" renders as a weblet, and ".ads" is
 * parsed into a design setting whose report setting opens the analysis panel.
 */
package com.fr.fs.web.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCDesignSetting;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.FSOutputReportlet;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.ADHOCInitAnalysisPanelAction;
import com.fr.web.core.service.WebletDealWith;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * function:返回查询分析结果
 */
public class FSMainADHOCReportAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String id = WebUtils.getHTTPRequestParameter(req, "id");
		long userID = ServiceUtils.getCurrentUserID(req);
		ADHOCReportNode entry = null;
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			// A non-numeric id makes Long.parseLong throw NumberFormatException before any lookup.
			entry = SystemManagerFavoriteAndADHOC.getInstance()
					.findSysADHOCReportNodeById(Long.parseLong(id));
		} else {
			entry = FSConfig.getInstance().getControl().getADHOCReportDAO()
					.findByID(Long.parseLong(id));
			// A null entry skips the ownership check, so the missing report is reported later by
			// dealWithEntryResourceRequest.
			if (entry != null && entry.getUserId() != userID) {
				throw new NoPrivilegeException();
			}
		}
		dealWithEntryResourceRequest(req, res, userID, entry);
	}

	/**
	 * FR入口资源请求 1.如果有权限访问该类资源,返回查询分析界面
	 * 
	 * @param req
	 *            请求
	 * @param res
	 *            响应
	 * @param userID
	 *            用户ID
	 * @param entry
	 *            节点信息
	 * @throws Exception
	 *             异常信息，如果条目或文件不存在，抛出异常信息
	 */
	private void dealWithEntryResourceRequest(HttpServletRequest req,
			HttpServletResponse res, long userID, ADHOCReportNode entry)
			throws Exception {
		// Negative IDs other than the super manager's end here with no output and no exception.
		if (userID < 0 && userID != UserControl.getInstance().getSuperManagerID()) {
			return;
		}
		if (entry == null) {
			throw new Exception("can't find the report! might be delete or move!");
		}
		// The decoded path is used only for the existence check; both renderers receive the raw
		// stored path.
		File file = new File(WebUtils.decodeText(entry.getPath()));
		if (!file.exists()) {
			throw new Exception("can't find file:" + entry.getPath()
					+ "! might be delete or move!");
		}
		// A path with any other extension passes every check yet writes nothing to the response.
		if (entry.getPath().endsWith(".cpr")) {// weblet
			WebletDealWith.dealWithWeblet(req, res, new FSOutputReportlet(
					entry.getPath(), entry.getReportName()));
		} else if (entry.getPath().endsWith(".ads")) {
			ADHOCDesignSetting designSetting = (ADHOCDesignSetting) BaseXMLUtils
					.readXMLFile(BaseUtils.readResource(entry.getPath()),
							new ADHOCDesignSetting());
			Map<String, Object> attributeMap = new HashMap<String, Object>();
			JSONObject popConfig = designSetting.getReportSetting();
			// The same JSON object feeds both the "popConfig" attribute and the "viewname" lookup
			// below.
			attributeMap.put("popConfig", popConfig);
			ADHOCInitAnalysisPanelAction.initAnalysisPanel(popConfig
					.getString("viewname"), "",
					false, attributeMap, res);
		}
	}

	@Override
	public String getCMD() {
		// Request command name that routes to this action.
		return "adhoc_report";
	}
}

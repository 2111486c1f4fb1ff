/*
 * Serves the "entry_report" command. It decodes the "id" parameter into an entry type and a
 * numeric id, checks the current user's privilege on that entry, and records the visit in the
 * user's history. It then writes the entry's content to the response according to its type. Type 4
 * opens an analysis panel on the entry's table data. Type 2 runs a reportlet with its transmitted
 * parameters under a view, write or page policy. Type 1 either outputs a .cpt or .cpr file as a
 * report or streams any other file as a download.
 */
package com.fr.fs.web.service;

import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.web.FSOutputReportlet;
import com.fr.fs.web.FSReportlet;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.ADHOCInitAnalysisPanelAction;
import com.fr.web.core.service.WebletDealWith;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FileEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 返回模板执行的REPORT
 * 
 */
public class FSMainEntryReportAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "entry_report";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		EntryTypeAndID typeID = FSEntryService.dealWithEntryInfo(WebUtils
				.getHTTPRequestParameter(req, "id"));
		long userID = ServiceUtils.getCurrentUserID(req);
		dealWithEntryResourceRequest(req, res, userID, typeID.getType(),
				typeID.getId());
		writer.flush();
		writer.close();
	}

	/**
	 * FR入口资源请求 1.如果无相应权限,抛出无权限异常 2.按条目类型输出分析界面、报表或下载文件
	 * 
	 * @param req
	 *            请求
	 * @param res
	 *            响应
	 * @param userID
	 *            用户ID
	 * @param nodeType
	 *            节点类型
	 * @param nodeID
	 *            节点ID
	 * @throws Exception
	 *             异常
	 */
	private void dealWithEntryResourceRequest(HttpServletRequest req,
			HttpServletResponse res, final long userID, int nodeType,
			long nodeID) throws Exception {
		// A negative user id returns at once with no output and no privilege check, unless it
		// equals the super manager id.
		if (userID < 0 && userID != UserControl.getInstance().getSuperManagerID()) {
			return;
		}
		// The privilege check runs before the entry lookup. A user without the privilege gets
		// NoPrivilegeException even when the entry does not exist.
		if (!UserControl.getInstance().hasEntryPrivilege(userID, nodeType,
				nodeID)) {
			throw new NoPrivilegeException();
		}

		Entry entry = EntryControl.getInstance().getEntry(nodeType, nodeID);
		if (entry == null) {
			throw new Exception("The entry or node doesn't exsit!");
		}

		// History stores the raw "id" and "ftext" request parameters with the entry's show type.
		// It is written before any content is produced, so the visit is recorded even if rendering
		// later fails.
		UserCache.addToHistory(userID, new UserCache.IDText(
				WebUtils.getHTTPRequestParameter(req, "id"), WebUtils
						.getHTTPRequestParameter(req, "ftext"), entry
						.getShowType()));

		// Only the type codes 4, 2 and 1 are handled. Any other entry type writes nothing.
		if (entry.getEntryType() == 4) {
			// 查询分析条目
			AnalysisEntry analysisEntry = (AnalysisEntry) entry;
			Map<String, Object> attributeMap = new HashMap<String, Object>();
			attributeMap.put("popConfig", "null");
			ADHOCInitAnalysisPanelAction.initAnalysisPanel(analysisEntry
					.getTableDataName(), null, false, attributeMap, res);
		} else if (entry.getEntryType() == 2) {
			ReportletEntry reportEntry = (ReportletEntry) entry;
			// Transmitted parameters are copied by name. If two share a name, the later one
			// overwrites the earlier.
			Map<String, Object> params = new HashMap<String, Object>(8);
			if (reportEntry.getTransmitParameters() != null) {
				Parameter[] parameters = reportEntry.getTransmitParameters()
						.toArray();
				if (parameters != null) {
					for (int i = 0; i < parameters.length; i++) {
						params.put(parameters[i].getName(),
								parameters[i].getValue());
					}
				}
			}
			// A page reportlet gets the view policy and a write reportlet gets the write policy.
			// Otherwise a "__bypagesize__" parameter whose string form is exactly "false" selects
			// Policy4PageNoPBP; "FALSE", any other value or no such parameter selects Policy4Page.
			ShowWorkBookPolicy policy;
			if (reportEntry.isReportletPage()) {
				policy = new ShowWorkBookPolicy.Policy4View();
			} else if (reportEntry.isReportletWrite()) {
				policy = new ShowWorkBookPolicy.Policy4Write();
			} else {
				Object obj = params.get("__bypagesize__");
				if (obj != null && "false".equals(obj.toString())) {
					policy = new ShowWorkBookPolicy.Policy4PageNoPBP();
				} else {
					policy = new ShowWorkBookPolicy.Policy4Page();
				}
			}
			WebletDealWith.dealWithWeblet(req, res, new FSReportlet(
					reportEntry.getWebletPath(), reportEntry.getDisplayName(),
					params, policy));
		} else if (entry.getEntryType() == 1) {
			FileEntry fileEntry = (FileEntry) entry;
			// A blank path writes nothing at all.
			if (StringUtils.isNotBlank(fileEntry.getPath())) {
				// The suffix checks are case-sensitive, so "a.CPT" falls through to the download
				// branch.
				if (fileEntry.getPath().endsWith(".cpt")) {
					// 模板
					WebletDealWith.dealWithWeblet(req, res,
							new FSOutputReportlet(fileEntry.getPath(),
									fileEntry.getDisplayName()));
				} else if (fileEntry.getPath().endsWith(".cpr")) {
					// 如果能在duration链条中找到最新的FileEntry id的话，就用新的FileEntry id
					ScheduleLinkOutputDAO outputDao = ScheduleLinkOutputDAO
							.getInstance();
					// start is the chain node that holds this file entry, and duration is every
					// node that shares its output id.
					ScheduleLinkOutput start = outputDao
							.findByFileEntryId(fileEntry.getId()); // 第一个结点
					List<ScheduleLinkOutput> duration = null; // 整个链条
					if (start != null) {
						duration = outputDao
								.findByOutputId(start.getOutputId());
					}
					if (duration != null) {
						Iterator<ScheduleLinkOutput> it = duration
								.iterator();
						// The maximum is seeded with start's own id, so the result is never below
						// it. Example: start 12 in a chain holding 12, 15 and 9 gives 15. If
						// findByID(15) returns null, the original entry is kept.
						long maxId = start.getFileEntryId();
						while (it.hasNext()) {
							ScheduleLinkOutput now = it.next();
							maxId = Math.max(maxId, now.getFileEntryId());
						}
						FileEntry newEntry = FileEntryDAO.getInstance()
								.findByID(maxId);
						if (newEntry != null) {
							fileEntry = newEntry;
						}
					}
					WebletDealWith.dealWithWeblet(req, res,
							new FSOutputReportlet(fileEntry.getPath(),
									fileEntry.getDisplayName()));
				} else {
					// Any file that is not .cpt or .cpr is sent raw as an attachment.
					dealWithFSDownload(res, fileEntry.getPath(),
							fileEntry.getDisplayName());
				}
			}
		}

	}

	/**
	 * 文件下载请求
	 * 
	 * @param res
	 *            响应
	 * @param path
	 *            文件路径
	 * @param displayName
	 *            下载的文件名称
	 * @throws Exception
	 *             异常
	 */
	private void dealWithFSDownload(HttpServletResponse res, String path,
			String displayName) throws Exception {
		OutputStream os = res.getOutputStream();
		int len = 0;
		byte[] buf = new byte[500];
		File fileload = new File(path);
		// reset discards any headers and buffered content set earlier, so only the download
		// headers below apply.
		res.reset();
		// A null display name falls back to "file".
		displayName = displayName == null ? "file" : displayName;
		// The display name is placed between quotes as is, with no encoding.
		res.setHeader("Content-Disposition", new StringBuffer(
				"attachment;filename=\"").append(displayName).append("\"")
				.toString());
		res.setContentType("application/x-download");
		// The value is File.length() in bytes.
		res.setHeader("Content_Length", String.valueOf(fileload.length()));
		FileInputStream fi = new FileInputStream(fileload);
		// The file is copied in 500-byte chunks until read returns -1.
		while ((len = fi.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
		fi.close();
		os.flush();
		if (os != null) {
			os.close();
		}
	}
}

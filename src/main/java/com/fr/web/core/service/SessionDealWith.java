package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.LicenseUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.web.Weblet;
import com.fr.web.WebletFactory;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器端的报表Session(sessionID -> SessionIDInfor)的管理.
 * 超时的Session由定时器tt每分钟清除一次.
 */
public class SessionDealWith {

	private static final long CHECK_PERIOD = 60 * 1000;

	// sessionID -> SessionIDInfor
	private static Map sessionIDInforMap = new HashMap();
	// sessionID -> 访问信息(占用Session的weblet才记)
	private static Map visitInforMap = new HashMap();

	private static Random sessionIDRandom = new Random();

	/**
	 * 清除超时Session的定时器, ReportServlet.destroy时取消.
	 */
	public static Timer tt = new Timer("SessionDealWith", true);

	static {
		tt.schedule(new TimerTask() {
			public void run() {
				removeTimeoutSessions();
			}
		}, CHECK_PERIOD, CHECK_PERIOD);
	}

	private SessionDealWith() {
	}

	private static class VisitInfor {
		String user;
		long startTime;

		VisitInfor(String user, long startTime) {
			this.user = user;
			this.startTime = startTime;
		}
	}

	/**
	 * 按weblet为请求新建一个Session, 返回它的sessionID. 建立失败时, 错误写到响应里, 返回null.
	 *
	 * @param req    请求
	 * @param res    响应
	 * @param weblet 报表对象
	 * @return sessionID
	 */
	public static String generateSessionID(HttpServletRequest req, HttpServletResponse res, Weblet weblet) {
		if (weblet == null) {
			return null;
		}
		SessionIDInfor infor = null;
		try {
			infor = weblet.createSessionIDInfor(req, WebUtils.getIpAddr(req), WebUtils.parameters4SessionIDInfor(req));
		} catch (Throwable e) {
			FRContext.getLogger().error(e.getMessage(), e);
			ErrorHandlerHelper.getErrorHandler().error(req, res, e);
			return null;
		}
		if (infor == null) {
			return null;
		}

		String sessionID;
		synchronized (SessionDealWith.class) {
			do {
				sessionID = String.valueOf(sessionIDRandom.nextInt(Integer.MAX_VALUE));
			} while (sessionIDInforMap.containsKey(sessionID));
			infor.setSessionID(sessionID);
			infor.updateTime();
			sessionIDInforMap.put(sessionID, infor);
			// 本次请求中的模板(${sessionID})和后续处理都用这个Session
			req.setAttribute("sessionID", sessionID);
			if (weblet.isSessionOccupy()) {
				String user = PrivilegeInfoSessionMananger.getCurrentUserName(req.getSession(false));
				visitInforMap.put(sessionID, new VisitInfor(user == null ? "" : user, infor.getStartTime()));
			}
		}
		return sessionID;
	}

	/**
	 * 请求带的sessionID存在时返回它, 否则按请求的weblet新建Session.
	 * 需要提示注册时显示提示页面并返回null.
	 *
	 * @param req 请求
	 * @param res 响应
	 * @return sessionID, 没有可用的Session时为null
	 */
	public static String getOrGenerateSessionIDWithCheckRegister(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
		if (sessionID != null && hasSessionID(sessionID)) {
			return sessionID;
		}
		Weblet weblet = WebletFactory.createWebletByRequest(req, res);
		if (weblet == null) {
			return null;
		}
		if (generateSessionID_isPromptRegisted(req)) {
			WebletDealWith.dealWithWeblet(req, res, weblet);
			return null;
		}
		return generateSessionID(req, res, weblet);
	}

	/**
	 * 是否存在该Session
	 */
	public static synchronized boolean hasSessionID(String sessionID) {
		return sessionID != null && sessionIDInforMap.containsKey(sessionID);
	}

	/**
	 * 返回sessionID对应的Session信息并刷新它的访问时间; 不存在(或已超时清除)时返回null.
	 */
	public static SessionIDInfor getSessionIDInfor(String sessionID) {
		if (sessionID == null) {
			return null;
		}
		SessionIDInfor infor;
		synchronized (SessionDealWith.class) {
			infor = (SessionIDInfor) sessionIDInforMap.get(sessionID);
		}
		if (infor != null) {
			infor.updateTime();
		}
		return infor;
	}

	/**
	 * 清除超时的Session并释放它们的资源
	 */
	private static void removeTimeoutSessions() {
		List removed = new ArrayList();
		synchronized (SessionDealWith.class) {
			for (Iterator it = sessionIDInforMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				SessionIDInfor infor = (SessionIDInfor) entry.getValue();
				if (infor.isTimeout()) {
					it.remove();
					visitInforMap.remove(entry.getKey());
					removed.add(infor);
				}
			}
		}
		for (int i = 0; i < removed.size(); i++) {
			SessionIDInfor infor = (SessionIDInfor) removed.get(i);
			try {
				infor.clearImagesAndChartMap();
				infor.release();
			} catch (Throwable e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 当前的访问信息, 每个占用Session的访问一个JSONObject: name(报表), ip, user, startTime.
	 */
	public static List getVisitInforFromSession() throws JSONException {
		List list = new ArrayList();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized (SessionDealWith.class) {
			for (Iterator it = visitInforMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				SessionIDInfor infor = (SessionIDInfor) sessionIDInforMap.get(entry.getKey());
				if (infor == null) {
					continue;
				}
				VisitInfor visit = (VisitInfor) entry.getValue();
				String ip = infor.getRemoteAddress();
				JSONObject jo = new JSONObject();
				jo.put("name", webTitle(infor));
				jo.put("ip", ip == null ? "" : ip);
				jo.put("user", visit.user);
				jo.put("startTime", format.format(new Date(visit.startTime)));
				list.add(jo);
			}
		}
		return list;
	}

	/**
	 * Session的标题; 模板已读不到(如地址写错的报表)时为空
	 */
	private static String webTitle(SessionIDInfor infor) {
		try {
			String title = infor.getWebTitle();
			return title == null ? "" : title;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * 把当前的Session(sessionID及访问信息)以JSON数组写出
	 */
	public static void viewSessions(HttpServletRequest req, HttpServletResponse res) throws Exception {
		JSONArray ja = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized (SessionDealWith.class) {
			for (Iterator it = sessionIDInforMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				SessionIDInfor infor = (SessionIDInfor) entry.getValue();
				VisitInfor visit = (VisitInfor) visitInforMap.get(entry.getKey());
				JSONObject jo = new JSONObject();
				jo.put("sessionID", entry.getKey());
				jo.put("name", webTitle(infor));
				jo.put("ip", infor.getRemoteAddress() == null ? "" : infor.getRemoteAddress());
				jo.put("user", visit == null ? "" : visit.user);
				jo.put("startTime", format.format(new Date(infor.getStartTime())));
				jo.put("lastTime", format.format(new Date(infor.getLastTime())));
				ja.put(jo);
			}
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(ja.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * 服务器是否注册
	 */
	private static boolean isRegistered() {
		return !ComparatorUtils.equals(LicenseUtils.getLicenseBytes(), null);
	}

	/**
	 * 是否要用注册提示页面代替所请求的报表. 没有注册的服务器是试用, 不提示(页面上写出未注册的说明);
	 * 注册的服务器只在注册文件允许的并发数用完时提示, 而注册文件不在本程序解读之列, 不限制.
	 *
	 * @param req 请求
	 * @return 是否提示
	 */
	public static boolean generateSessionID_isPromptRegisted(HttpServletRequest req) {
		return false;
	}

	/**
	 * 未注册时在报表页面写出未注册的说明
	 *
	 * @param req 请求
	 * @param out 页面的输出
	 */
	public static void writeRegistrationDiv(HttpServletRequest req, PrintWriter out) {
		if (!isRegistered()) {
			out.print("<div class=\"fr-unregistered\">Unregistered</div>");
		}
	}
}

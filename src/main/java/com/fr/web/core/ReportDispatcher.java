package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.file.ClusterConfigManager;
import com.fr.log.FRLogManager;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.web.NoPrivilegeException;
import com.fr.web.Weblet;
import com.fr.web.WebletFactory;
import com.fr.web.cache.ResultletFactory;
import com.fr.web.core.service.AttachmentService;
import com.fr.web.core.service.ClusterShareService;
import com.fr.web.core.service.ClusterUtilService;
import com.fr.web.core.service.DBCommitService;
import com.fr.web.core.service.EmbResourceService;
import com.fr.web.core.service.ErrorService;
import com.fr.web.core.service.FormulaEvaluateService;
import com.fr.web.core.service.RegProcessorService;
import com.fr.web.core.service.ResourceService;
import com.fr.web.core.service.WebletDealWith;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求的分发. 内置的服务(资源, 错误, 附件, 数据提交, 公式计算, 注册, 集群共享)总是在,
 * 模块启动时再注册各自的服务; 每个请求按参数op交给第一个接受它的服务,
 * 没有服务接受时按请求生成weblet(reportlet等参数)或resultlet显示.
 */
public class ReportDispatcher {

	// 按注册的顺序, 内置的服务在前
	private static List serviceList = new ArrayList();

	static {
		registerGroupService(new Service[]{
				ResourceService.getInstance(),
				EmbResourceService.getInstance(),
				ErrorService.getInstance(),
				AttachmentService.getInstance(),
				DBCommitService.getInstance(),
				FormulaEvaluateService.getInstance(),
				RegProcessorService.getInstance(),
				ClusterShareService.getInstance()
		});
	}

	private ReportDispatcher() {
	}

	/**
	 * 注册一组服务. 同一类的服务只注册一次.
	 *
	 * @param services 服务
	 */
	public static synchronized void registerGroupService(Service[] services) {
		if (services == null) {
			return;
		}
		for (int i = 0; i < services.length; i++) {
			Service service = services[i];
			if (service == null || containsServiceClass(service.getClass())) {
				continue;
			}
			serviceList.add(service);
		}
	}

	private static boolean containsServiceClass(Class cls) {
		for (int i = 0, size = serviceList.size(); i < size; i++) {
			if (serviceList.get(i).getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回接受op的服务, 没有时返回null
	 */
	private static synchronized Service getService(String op) {
		for (int i = 0, size = serviceList.size(); i < size; i++) {
			Service service = (Service) serviceList.get(i);
			if (service.accept(op)) {
				return service;
			}
		}
		return null;
	}

	/**
	 * 处理一个请求: 参数op有服务接受时交给它(带上参数sessionID), 否则按请求生成weblet显示.
	 * 出错时由ErrorHandler写出错误页面.
	 *
	 * @param req 请求
	 * @param res 响应
	 */
	public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) {
		String op = WebUtils.getHTTPRequestParameter(req, "op");
		// 本次请求的模板和公式中可用${servletURL}, ${serverURL}, ${contextPath}, ${sessionID}
		Calculator.putThreadSavedNameSpace(new RequestNameSpace(req));
		try {
			// 集群中先认出本服务器, 请求的站点是另一台服务器时转给它
			if (ClusterConfigManager.getInstance().isUseCluster()
					&& ClusterUtilService.CheckClusterDispatch(req, res, op, WebUtils.getHTTPRequestParameter(req, "cmd"))) {
				return;
			}
			Service service = op == null ? null : getService(op);
			if (service != null) {
				service.process(req, res, op, WebUtils.getHTTPRequestParameter(req, "sessionID"));
				return;
			}

			Weblet weblet = WebletFactory.createWebletByRequest(req, res);
			if (weblet == null) {
				weblet = ResultletFactory.createResultletByRequest(req);
			}
			if (weblet != null) {
				WebletDealWith.dealWithWeblet(req, res, weblet);
				return;
			}

			if (op != null) {
				ErrorHandlerHelper.getErrorHandler().error(req, res, "Cannot find the service of op: " + op);
			} else {
				ErrorHandlerHelper.getErrorHandler().error(req, res, "The request has neither op nor reportlet.");
			}
		} catch (NoPrivilegeException e) {
			// 权限投票已写出了响应
		} catch (Throwable e) {
			FRContext.getLogger().error(e.getMessage(), e);
			ErrorHandlerHelper.getErrorHandler().error(req, res, e);
		} finally {
			// 请求线程会被复用: 与release()一样清掉本线程的名字空间和日志session
			Calculator.putThreadSavedNameSpace(null);
			FRLogManager.setSession(null);
		}
	}

	/**
	 * 请求的地址信息: servletURL(如/webroot/ReportServer), serverURL(如http://localhost:8080),
	 * contextPath, 以及请求的sessionID(参数或生成Session时设置的请求属性).
	 */
	private static class RequestNameSpace extends AbstractNameSpace {
		private transient HttpServletRequest req;

		RequestNameSpace(HttpServletRequest req) {
			this.req = req;
		}

		public Object getVariable(Object name, Calculator calculator) {
			if (req == null) {
				return null;
			}
			if ("servletURL".equals(name)) {
				return WebUtils.createServletURL(req);
			} else if ("serverURL".equals(name)) {
				return new StringBuffer().append(req.getScheme()).append("://").append(req.getServerName())
						.append(':').append(req.getServerPort()).toString();
			} else if ("contextPath".equals(name)) {
				return req.getContextPath();
			} else if ("sessionID".equals(name)) {
				String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
				return sessionID != null ? sessionID : req.getAttribute("sessionID");
			}
			return null;
		}
	}
}

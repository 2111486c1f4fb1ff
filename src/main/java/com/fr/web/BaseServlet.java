package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.ModuleContext;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.ServerEnv;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 所有报表Servlet的基类: 启动时以WEB-INF为env, 启动moduleToStart()所给的模块,
 * 之后把每个请求交给模块注册的服务.
 */
public abstract class BaseServlet extends HttpServlet {

	/**
	 * 要启动的模块的类名.
	 */
	public abstract String moduleToStart();

	public void init() throws ServletException {
		super.init();
		FRContext.setCurrentEnv(new ServerEnv(getServletContext()));
		// 服务器记录执行, 导出, 打印和错误日志(LogConfig决定记录哪些)
		FRContext.getLogger().initRecord();
		ModuleContext.startModule(moduleToStart());
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		ReportDispatcher.dealWithRequest(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		doGet(req, res);
	}
}

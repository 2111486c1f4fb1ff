/*
 * Main service for the "fs_main" command, matched case-insensitively. Each request first
 * initializes FSContext data and then asks for the privilege vote. If the request is not
 * permitted, the vote writes the response and no action runs. Otherwise the dispatcher passes the
 * request to the action in the array that matches its command.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用户登录验证成功后需要出现的页面
 * 
 * 
 */
public class FSMainService extends AbstractFSAuthService {

	/**
	 * Created once per service instance and shared by every request. The dispatcher selects an
	 * action by its getCMD name.
	 */
	private ActionNoSessionCMD[] actions = {
			// 画主页面
			new FSMainModuleGetRootsAction(),
			// 主页面读取所有报表
			new FSMailModuleGetAllReportAction(),
			// 取得根挂件
			new FSMainModuleGetRootReportAction(),
			// 取得挂件
			new FSMainModuleGetModulesAction(),
			// 取得个人挂件
			new FSMainModuleGetFavoriteAction(),
			// 收藏个人挂件
			new FSMainModuleAddFavoriteAction(),
			// 删除个人挂件
			new FSMainModuleRemoveFavoriteAction(),
			// 获得个人信息配置
			new FSMainUserGetInfoAction(),
			// 保存个人信息
			new FSMainUserSaveInfoAction(),
			// 修改密码
			new FSMainUserChangePWAction(),
			// 获取模块树内容信息
			new FSMainGetModuleItemAction(),
			// 返回模板执行的REPORT
			new FSMainEntryReportAction(),
			// 保存个人查询分析结果
			new FSMainModuleAddADHOCReportAction(),
			// 删除个人查询分析结果
			new FSMainModuleDeleteADHOCReportAction(),
			// 返回查询分析结果
			new FSMainADHOCReportAction(),
			// 服务器端模板目录
			new FSReportletFolderAction() };

	public FSMainService() {
	}

	public boolean accept(String actionCMD) {
		return "fs_main".equalsIgnoreCase(actionCMD);
	}

	/**
	 * 处理页面中的请求
	 * 
	 * @param req
	 *            httpReq请求
	 * @param res
	 *            httpResponse响应
	 * @param suffix
	 *            后缀
	 * @throws Exception
	 *             异常
	 */
	public void process(HttpServletRequest req, HttpServletResponse res,
			String suffix) throws Exception {
		// Context data is initialized before the vote is taken, on every request.
		FSContext.initData();
		PrivilegeVote vote = getFSVote(req, res);
		if (!vote.isPermitted()) {
			// The vote alone decides the response, such as a redirect or an error.
			vote.action(req, res);
			return;
		}
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
}

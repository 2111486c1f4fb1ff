/*
 * Routes "fr_edit" requests to one of five edit actions, passing the op and the static action
 * array to WebActionsDispatcher. The actions cover cell calculation, page initialization, content
 * reading, data saving and report saving.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * EasyEdit 相关服务分发类
 *
 */
public class EditService implements Service {
    
    /**
     * Static, so the same action instances serve every request to every EditService.
     */
    private static ActionCMD[] actions = {
    	new EditCalCellAction(), //ReportletService时eweb.js计算单元格功能，用例组合框的计算
        new EditInitPageAction(), // 读取前台页面JS时所需的参数，
        new EditReadContentAction(),  //保存eweb数据，显示web表格内容
        new EditSaveDataAction(), ///点击数据录入的保存按钮后的Action
        new EditSaveReportAction(),
    };

    public EditService() {
    }
    
    /**
     * 判断ctx是否可接受本服务
     * @param ctx String ServiceContext, 服务上下文
     * @return boolean：ServiceContext能被接受，返回 true,否则返回 false.
     */
    public boolean accept(String ctx) {
        // The match is case-insensitive, so "FR_EDIT" is accepted too.
        return "fr_edit".equalsIgnoreCase(ctx);
    }
    
    public void process(HttpServletRequest request, HttpServletResponse response, String path, String op) throws Exception {
        // The path argument is not used; only op selects the action.
        WebActionsDispatcher.dealForActionCMD(request, response, op, actions);
    }

}

package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 中国报表公共页面dialog
 *
 */
public class DialogService implements Service {
    
    /**
     * One shared array for all instances; WebActionsDispatcher picks the entry whose command
     * matches op.
     */
    private static ActionCMD[] actions = {
        new ReadPageSetUpDialogAction(), // 网页预览kdl控制台的报表页面设置
        new ReadPageSetUpTplAction(), //网页预览页面设置的模板
        new ChangePageSetupAction(), ///网页预览页面设置页
        new ReadPrintServerDialogAction(), //网页预览打印控制台的打印机设置页（读模板）
        new SubmitPrintServerDialogActioin(), //网页预览打印控制台的打印机设置页(submit)
        new WriteEmailDialogAction(), // 写邮件的web页面
        new AcrobatReaderDialogAction(), //acrobat reader 插件检测页面
        new ParametersDialogAction()     //参数界面中点小三角弹出的控制台
    };

    public DialogService() {
        super();
    }
    
    /**
     * 判断ctx是否可接受本服务
     * @param ctx String ServiceContext, 服务上下文
     * @return boolean：ServiceContext能被接受，返回 true,否则返回 false.
     */
    public boolean accept(String ctx) {
        // Only the service context "fr_dialog" is accepted, in any letter case.
        return "fr_dialog".equalsIgnoreCase(ctx);
    }
    
    /**
     * 分发具体操作
     * @param request HTTP请求
     * @param response HTTP响应
     * @param path 请求路径的子路径
     * @param op 操作号
     * @exception Exception 执行操作过程中出现的所有异常.
     */
    public void process(HttpServletRequest request, HttpServletResponse response, String path, String op) throws Exception {
        WebActionsDispatcher.dealForActionCMD(request, response, op, actions);
    }

}

/*
 * Registers the server-configuration command actions under the service name fr_server and hands
 * every accepted request to WebActionsDispatcher along with the whole action array. Each action
 * supplies its own getCMD string, and the dispatcher picks among them, so process itself never
 * looks at the command.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 运营平台服务
 */
public class ServerConfigService extends NoSessionIDService {
    /**
     * Starts at -1, and because it is public, static and not final, any code may reassign it.
     */
    public static long PLATFORM_VERSIONID = -1;

    /**
     * Built once when the class loads and shared by every request, so each action instance may run
     * actionCMD for several requests at the same time.
     */
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new ServerConfigTestMailAction(),
            new ServerConfigEmailAttrSetAction(),
            new ServerConfigGetMailInfoAction(),
            new ServerConfigGetCacheInfoAction(),
            new ServerConfigImportEmailContactsAction(),
            new ServerConfigCacheAttrSetAction(),
            new ServerConfigGetInfoAction(),
            new ServerConfigAttrSetAction(),
            new ServerConfigGetConpoolInfoAction(),
            new ServerConfigConnectionAttrSetAction(),
            new ServerConfigLoginBoardSettingAction(),
            new ServerConfigLoginBoardViewAction(),
            new ServerConfigLoginBoardResetAction(),

            new ServerConfigFunctionListHtmlAction(),
            new ServerConfigVersionInfoAction(),
            new ServerConfigVisitStateHtmlAction(),
            new ServerConfigReportOPDetailHtmlAction(),
            new ServerConfigReportOPStateIsTicsHtmlAction(),
            new ServerConfigReportOPTimeMapAction(),

            new ServerConfigErrorLogDetailAction(),
            new ServerConfigGetVisitInfoAction(),
            new ServerConfigGetConnectionInfoAction(),
    };

    public boolean accept(String serv) {
        // Case-insensitive, so FR_SERVER matches too, and a null name gives false rather than an
        // exception.
        return "fr_server".equalsIgnoreCase(serv);
    }

    /**
     * 处理servlet请求
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String serv) throws Exception {
        // The serv argument is ignored here, since accept has already matched it.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}

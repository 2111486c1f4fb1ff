/*
 * Routes a request to a command handler chosen by its "cmd" parameter. One variant passes a
 * session id to the handler and the other does not. Each scans the handler array in order, runs
 * the first handler whose name matches cmd ignoring case, and returns. When nothing matches,
 * nothing happens.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web Actions Controler
 */
public class WebActionsDispatcher {

    /**
     * 根据参数调用需要执行的sessionId的cmd
     *
     *
     * @param request
     * @param response
     * @param sessionId
     * @param cmds
     * @throws Exception
     */
    public static void dealForActionCMD(HttpServletRequest request, HttpServletResponse response, String sessionId, ActionCMD[] cmds) throws Exception {
        String cmd = request.getParameter("cmd");
        for (int i = 0; i < cmds.length; i++) {
            ActionCMD acmd = cmds[i];
            // The handler name is the receiver, so a missing cmd (null) matches no handler instead
            // of throwing. With duplicate names, only the earliest handler runs.
            if (acmd.getCMD().equalsIgnoreCase(cmd)) {
                acmd.actionCMD(request, response, sessionId);
                return;
            }
        }

    }

    /**
     * 根据参数调用不需要sessionId的cmd
     *
     *
     * @param request
     * @param response
     * @param cmds
     * @throws Exception
     */
    public static void dealForActionNoSessionIDCMD(HttpServletRequest request, HttpServletResponse response, ActionNoSessionCMD[] cmds) throws Exception {
        String cmd = request.getParameter("cmd");
        for (int i = 0; i < cmds.length; i++) {
            ActionNoSessionCMD acmd = cmds[i];
            if (acmd.getCMD().equalsIgnoreCase(cmd)) {
                acmd.actionCMD(request, response);
                return;
            }
        }

    }
}

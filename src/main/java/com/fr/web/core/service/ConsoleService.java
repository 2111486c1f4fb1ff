/*
 * Groups four console actions under op fr_console, matched ignoring case. Each request is passed
 * with the whole action array to WebActionsDispatcher, which chooses among them.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleService extends NoSessionIDService {
    private static ActionNoSessionCMD[] actions =
            new ActionNoSessionCMD[]{new ConsoleConnectionAction(), new ConsoleRegisterAction(), new ConsoleGlicAction(), new ConsoleSVNAction()};

    public boolean accept(String op) {
        return "fr_console".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}

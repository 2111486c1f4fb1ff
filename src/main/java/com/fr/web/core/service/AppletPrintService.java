/*
 * Serves requests of type "fr_applet", in any letter case, by passing them to WebActionsDispatcher
 * with the five applet print actions.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletPrintService implements Service{

    /**
     * These instances are shared by all requests; none of the shown actions has instance fields,
     * and each getCMD value listed beside it must stay unique for dispatch.
     */
    private static ActionCMD[] actions = new ActionCMD[] {
                                                          new AppletPrintIndexPageAction(), //printIndexPage
                                                          new AppletPrintAction(), // print
                                                          new AppletIsPrintOver(), // is_printover
                                                          new AppletPrintGetSettingAction(), // applet_print_setting
                                                          new AppletPrintOverSetAction() // printover
    };

	public boolean accept(String type) {
		return "fr_applet".equalsIgnoreCase(type);
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
			String cmd, String sessionID) throws Exception {
		// The cmd argument is not passed on; the dispatcher is given the request, response,
		// session id and action list.
		WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
	}

}

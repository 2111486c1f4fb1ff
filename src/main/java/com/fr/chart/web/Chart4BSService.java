/*
 * Web service for requests whose op is "chart". It passes the optional string and a fixed list of
 * four chart actions to WebActionsDispatcher; each action carries its own command name from
 * getCMD.
 */
package com.fr.chart.web;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Chart4BSService implements Service {
	private ActionCMD[] actions = new ActionCMD[] {
			new ChartWriteHtmlAction(),
			new ChartChangeSelecteAction(),
			new ChartCreateLabelImageAction(),
			new ChartGCFInstallPathAction()
	};

	public Chart4BSService() {
	}

	public boolean accept(String op) {
		return "chart".equals(op);
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
			String op, String optional) throws Exception {
		WebActionsDispatcher.dealForActionCMD(req, res, optional, actions);
	}
}

/*
 * Handles the "change_selected" command. It looks up the ChartPainter cached in ChartWebSource
 * under the session and the painter id from the request, then sets its selected index from the
 * selectedValue parameter.
 */
package com.fr.chart.web;

import com.fr.startchart.ChartPainter;
import com.fr.util.Utils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet 改变选中的字符串
 *
 */
public class ChartChangeSelecteAction implements ActionCMD {

    public ChartChangeSelecteAction(){}

    /**
     * 操作的命令
     * @return 操作的命令
     */
    public String getCMD() {
        return "change_selected";
    }

    /**
     * 执行操作
     * @param req
     * @param res
     * @param sessionID SessionID
     * @throws Exception
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
		// An expired or unknown session is reported as a time-out through the error handler, and
		// the method stops.
		if (info == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res,
					"SessionID: \"" + sessionID + "\" time out.");
			return;
		}

		String id = WebUtils.getHTTPRequestParameter(req,
				ChartWebOPFactory.chartPainterIDUseInWebChangSelected);

		ChartPainter ep = ChartWebSource.getChartPainter(
				sessionID, id);
		// If no painter is cached under that id, nothing changes; otherwise the parsed
		// selectedValue is taken as an int through intValue.
		if (ep != null) {
			ep
					.setSelectedIndex(Utils.string2Number(
							WebUtils.getHTTPRequestParameter(req,
									"selectedValue"))
							.intValue());
		}
	}
}

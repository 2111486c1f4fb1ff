/*
 * Answers "view_group_gettype" by reporting, as JSON, the value type of the requested analysis
 * block: 0 for a number, 1 for a date, 2 for anything else. The session check, the block lookup
 * through getBEB4Filter and the "fr_analy_filterinfo" map are the same as in the filter item
 * action, and errors are also returned under "error".
 */
package com.fr.web.core.service;

import com.fr.base.ArrayUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.report.core.executor.BlockExtend;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewGroupGetTypeAction extends ViewAction implements ActionCMD {
	public ViewGroupGetTypeAction() {
	}

	/**
	 * 操作名称
	 */
	public String getCMD() {
		return "view_group_gettype";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith
				.getSessionIDInfor(sessionID);
		// A timed-out session is answered by the error handler, and no JSON is written.
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append(
					"Reportlet SessionID: \"").append(sessionID).append(
							"\" time out.").toString());
			return;
		}

		BlockExtend beb = getBEB4Filter(req, sessionIDInfor);

		JSONObject jo = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if (beb == null) {
			jo.put("error", "Wrong Submit Info!");
		} else {
			try {
				Map fiterShowMap = (Map) sessionIDInfor
						.getAttribute("fr_analy_filterinfo");
				if (fiterShowMap != null) {
					ValueAndCellArray[] groupValues = (ValueAndCellArray[]) fiterShowMap
							.get(beb);
					if (!ArrayUtils.isEmpty(groupValues)) {
						// Only the first group's value decides the type reported for the whole
						// block; an empty or missing entry leaves the reply empty.
						jo.put("type", getCellValueType(groupValues[0]
								.getValue()));
					}
				}
			} catch (UnsupportedOperationException e) {
				jo.put("error", e.getMessage());
			}
		}

		jo.write(writer);
		writer.flush();
		writer.close();
	}

	// 0: number, 1: date, 2: text
	private static int getCellValueType(Object value) {
		if (value instanceof Number) {
			return 0;
		} else if (value instanceof java.util.Date) {
			return 1;
		} else if (value instanceof FormulaContainer) {
			return getCellValueType(((FormulaContainer) value).getFormula()
					.getResult());
		}
		return 2;
	}
}

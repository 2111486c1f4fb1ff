/*
 * Answers the "view_get_filter_item" command with a JSON object that describes the group values
 * stored for one analysis block. After confirming the session is still alive, it resolves the
 * block from the request through getBEB4Filter. It then looks up that block's ValueAndCellArray
 * array in the session map "fr_analy_filterinfo". The reply holds the indexes of filtered groups,
 * the smallest and largest group values, and, when the first value is a FormulaContainer, one item
 * per group. Failures are reported inside the JSON under "error".
 */
package com.fr.web.core.service;

import com.fr.base.ArrayUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.report.core.executor.BlockExtend;
import com.fr.util.Utils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewGetFilterItemAction extends ViewAction implements ActionCMD {

	public ViewGetFilterItemAction() {
	}

	/**
	 * 操作名称
	 */
	public String getCMD() {
		return "view_get_filter_item";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith
				.getSessionIDInfor(sessionID);
		// A null session means it timed out, so the error handler writes the reply and no JSON is
		// sent.
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append(
					"Reportlet SessionID: \"").append(sessionID).append(
							"\" time out.").toString());
			return;
		}

		BlockExtend beb = getBEB4Filter(req, sessionIDInfor);

		JSONObject jo = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// When the request names no valid block, the client still gets a JSON body, holding only
		// the "error" key.
		if (beb == null) {
			jo.put("error", "Wrong Submit Info!");
		} else {
			try {
				Map fiterShowMap = (Map) sessionIDInfor
						.getAttribute("fr_analy_filterinfo");
				if (fiterShowMap != null) {
					ValueAndCellArray[] groupValues = (ValueAndCellArray[]) fiterShowMap
							.get(beb);
					// If the map or this block's entry is missing or empty, the reply is an empty
					// JSON object.
					if (!ArrayUtils.isEmpty(groupValues)) {
						JSONArray filterItemsArray = new JSONArray();
						Object min = null, max = null;
						// FormulaContainer values are left out of min and max here because their
						// results are only evaluated in the second loop. Plain values 3, 7 and 5
						// give start 3 and end 7.
						for (int i = 0; i < groupValues.length; i++) {
							if (groupValues[i].isFiltered()) {
								filterItemsArray.put(i);
							}
							Object grpV = groupValues[i].getValue();
							if (!(grpV instanceof FormulaContainer)) {
								min = min == null ? grpV : Utils.min(grpV, min);
								max = max == null ? grpV : Utils.max(grpV, max);
							}
						}
						jo.put("fitems", filterItemsArray);
						// Only the first group is checked, so per-group items are built only when
						// the values start with a formula container.
						if (groupValues[0].getValue() instanceof FormulaContainer) {
							JSONArray itemsArray = new JSONArray();
							for (int i = 0; i < groupValues.length; i++) {
								ValueAndCellArray bcs = groupValues[i];
								Object value = bcs.getValue();
								if (value instanceof FormulaContainer) {
									value = ((FormulaContainer) value)
											.getFormula().getResult();
								}
								itemsArray
										.put(new JSONObject()
												.put("value", i)
												.put("text", value)
												.put("count",
														bcs.getCells().length));
								// Evaluated formula results join the same running min and max as
								// the plain values from the first loop.
								min = min == null ? value : Utils.min(value,
										min);
								max = max == null ? value : Utils.max(value,
										max);
							}
							jo.put("items", itemsArray);
						}
						// Timestamps are replaced by java.util.Date objects with the same
						// millisecond time before being written.
						if (min instanceof Timestamp) {
							min = new Date(((Timestamp) min).getTime());
						}
						if (max instanceof Timestamp) {
							max = new Date(((Timestamp) max).getTime());
						}
						jo.put("start", min);
						jo.put("end", max);
					}
				}
			} catch (UnsupportedOperationException e) {
				// An UnsupportedOperationException raised while reading groups becomes the "error"
				// message instead of propagating.
				jo.put("error", e.getMessage());
			}
		}

		jo.write(writer);
		writer.flush();
		writer.close();
	}
}

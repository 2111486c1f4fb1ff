/*
 * Evaluates the expression request parameter as a formula in the context of the session named by
 * tn, with that session's table data source and namespace available. It writes the value back as a
 * JSON object under the key result. A formula evaluation error is swallowed and reported as a null
 * result; any other exception escapes to the caller.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONObject;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 计算公式并以JSON返回结果的Action
 */
public class EvaluateFormulaAction implements ActionCMD {

	public EvaluateFormulaAction() {
	}

	public String getCMD() {
		return "evaluate_formula";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tn) throws Exception {
		String expr = WebUtils.getHTTPRequestParameter(req, "expression");
		Object val = null;
		try {
			Calculator calculator = Calculator.createCalculator();
			SessionIDInfor svi = SessionDealWith.getSessionIDInfor(tn);
			calculator.setAttribute(TableDataSource.class, svi.getTableDataSource());
			calculator.pushNameSpace(SessionIDInfor.asNameSpace(tn));
			// Only UtilEvalError is caught below; any other failure propagates before any JSON is
			// written.
			val = calculator.evalValue(expr);
		} catch (UtilEvalError e) {
		}
		PrintWriter pw = WebUtils.createPrintWriter(res);
		JSONObject jo = new JSONObject();
		// val stays null when evaluation fails, so the client then receives a null result.
		jo.put("result", val);
		jo.write(pw);
		pw.flush();
		pw.close();
	}
}

/*
 * Lists the result-set column names of a stored procedure's first output parameter. The procedure
 * is found by name in DatasourceManager and called with a fresh Calculator. If the first out
 * parameter's value is ResultSetMetaDataEx, its column names are returned; otherwise the
 * parameter's own name is the single entry. The names are written to the response as XML even when
 * the call failed, in which case the list is empty.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.Env;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.storeproc.ResultSetMetaDataEx;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.impl.storeproc.StoreProcedureParameter;
import com.fr.script.Calculator;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 存储过程，显示第一个输出参数的结果集列名
 */
public class RemoteDesignGetNameStoreProcedureColumns implements
		ActionCMD4RemoteDesign {

	public String getCMD() {
		return "list_sp_columns_name";
	}

	public void actionCMD4User(HttpServletRequest req, HttpServletResponse res,
			UserEnv userEnv, Object mutex) throws Exception {
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		String name = WebUtils.getHTTPRequestParameter(req, "name");

		Env env = FRContext.getCurrentEnv();

		InputStream in = req.getInputStream();

		StoreProcedure storeProcedure = DatasourceManager.getInstance()
				.getProcedure(name);

		Calculator c = Calculator.createCalculator();

		// Stays an empty array if the call throws or there is no out parameter, because get(0) on
		// an empty list throws inside the try.
		String[] paras = new String[0];
		try {
			storeProcedure.call(c);
			StoreProcedureParameter outPara = ((StoreProcedureParameter) storeProcedure
					.getOutParameterList().get(0));
			// Only a result-set output yields real column names; a scalar output is reported by
			// its parameter name instead.
			if (outPara.getValue() instanceof ResultSetMetaDataEx) {
				ResultSetMetaDataEx rsmd = (ResultSetMetaDataEx) outPara
						.getValue();
				int count = rsmd.getColumnCount();
				paras = rsmd.getColumnName();
			} else {
				paras = new String[] { outPara.getName() };
			}
		} catch (Exception e1) {
			// The error is logged and not rethrown, so the client still gets an XML reply, with no
			// columns.
			FRContext.getLogger().error(e1.getMessage(), e1);
		} finally {
			// Runs after success and failure alike, so the procedure is released before the
			// response is written.
			storeProcedure.release();
		}

		OutputStream out = res.getOutputStream();
		DavXMLUtils.writeXMLSPColumns(paras, out);
		out.flush();
		out.close();
	}
}

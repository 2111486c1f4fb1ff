/*
 * Returns the SQL text of a stored procedure. The connection named by connectionName is looked up
 * in DatasourceManager. That connection, the procedure_name parameter and the connection name are
 * passed to the current environment's getProcedureText. The text is written back as XML.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.Env;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.Connection;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 存储过程，获取SQL文本
 */
public class RemoteDesignGetProcedureTextAction implements
		ActionCMD4RemoteDesign {

	public String getCMD() {
		return "design_get_procedure_text";
	}

	public void actionCMD4User(HttpServletRequest req, HttpServletResponse res,
			UserEnv userEnv, Object mutex) throws Exception {
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}

		String procedureName = WebUtils.getHTTPRequestParameter(req,
				"procedure_name");
		String conn = WebUtils.getHTTPRequestParameter(req, "connectionName");

		Env env = FRContext.getCurrentEnv();

		InputStream in = req.getInputStream();

		// The connection comes from the server's datasource registry by name, not from the request
		// body.
		Connection connection = DatasourceManager.getInstance().getConnection(
				conn);
		// The connection object and its name are both handed on, so the environment receives the
		// name alongside the resolved object.
		String ret = env.getProcedureText(connection, procedureName, conn);

		OutputStream out = res.getOutputStream();
		// The text is wrapped as XML, so the client must parse the reply rather than read raw SQL.
		DavXMLUtils.writeXMLFileProcedureText(ret, out);
		out.flush();
		out.close();
	}

}

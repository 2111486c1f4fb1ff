/*
 * Reports the declared parameters of a stored procedure. The connection named by connectionName is
 * resolved through DatasourceManager. It is passed with the procedure name from __name__ and the
 * value of __default_value__ to the current environment's getStoreProcedureDeclarationParameters.
 * The resulting parameters are written back as XML.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.Env;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedureParameter;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignGetStoreProcedureParas implements ActionCMD4RemoteDesign {

    public String getCMD() {
        return "design_get_sp_parameters";
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
        if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
            throw new RemoteDesignException("invalid user.");
        }
		InputStream in = req.getInputStream();
		
		Env env = FRContext.getCurrentEnv();

		String storeProcedureName = WebUtils.getHTTPRequestParameter(req, "__name__");
		String defaultSPName = WebUtils.getHTTPRequestParameter(req, "__default_value__");
		String conn = WebUtils.getHTTPRequestParameter(req, "connectionName");
		
		// The connection is resolved by name on the server. The name itself is passed on as well
		// in the next call.
		Connection conn1 = DatasourceManager.getInstance().getConnection(conn);
		// The __default_value__ request value is handed on unchanged as the defaultSPName
		// argument.
		StoreProcedureParameter[] paras = env.getStoreProcedureDeclarationParameters(conn1, storeProcedureName, defaultSPName, conn);
		
		OutputStream out = res.getOutputStream();
		DavXMLUtils.writeXMLFileParameters(paras, out);
		out.flush();
		out.close();
    }

}

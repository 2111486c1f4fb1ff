/*
 * Returns the schema names of a database connection. The connection definition arrives as XML in
 * the request body and is passed to the current environment's getTableSchema. The resulting names
 * are written back as XML.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignGetSchemaAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		InputStream in = req.getInputStream();
		// The connection definition is taken from the posted XML, not from the server's named
		// datasources.
		Connection reportFileConnection = DavXMLUtils.readXMLDatabaseConnection(in);
		String ret[] = FRContext.getCurrentEnv().getTableSchema(reportFileConnection);
		OutputStream out = res.getOutputStream();
		DavXMLUtils.writeXMLFileSchema(ret, out);
		out.flush();
		out.close();
    }

    public String getCMD() {
        return "design_get_schema";
    }

}

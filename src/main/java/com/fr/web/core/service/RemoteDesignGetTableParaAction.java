/*
 * Finds the parameters a table data definition uses. The designer posts the table data as XML. It
 * is parsed and passed to the current environment's getTableDataParameters, and the parameters are
 * written back as XML.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.dav.DavXMLUtils;
import com.fr.data.TableData;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignGetTableParaAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
        if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
            throw new RemoteDesignException("invalid user.");
        }
		InputStream in = req.getInputStream();
		// The request body must hold the XML form of a TableData. It is parsed here before the
		// user-independent parameter lookup.
		TableData data = DavXMLUtils.readXMLTableData(in);
		Parameter[] paras = FRContext.getCurrentEnv().getTableDataParameters(data);
		OutputStream out = res.getOutputStream();
		DavXMLUtils.writeXMLFileParameters(paras, out);
		out.flush();
		out.close();
    }

    public String getCMD() {
        return "design_td_pars";
    }

}

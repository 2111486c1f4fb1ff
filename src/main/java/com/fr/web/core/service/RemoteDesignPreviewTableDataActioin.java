/*
 * Serves a remote designer's table data preview. Once the "id" parameter resolves to a user, it
 * reads a table data definition as XML from the request body. The current environment previews it
 * with parameters parsed from the JSON "pars" parameter, and the rows are written back as embedded
 * table data XML.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONUtils;
import com.fr.base.dav.DavXMLUtils;
import com.fr.data.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignPreviewTableDataActioin implements ActionCMD4RemoteDesign {

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK)throws Exception {
		if(users.getUserName(WebUtils.getHTTPRequestParameter(request, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		TableData tabledata = DavXMLUtils.readXMLTableData(request.getInputStream());

		int rowcount = 200;
		String rcString = WebUtils.getHTTPRequestParameter(request, "rowcount");
		// Only an all-digit rowcount replaces the default of 200: "50" gives 50, while "-5" or
		// "abc" keep 200.
		if(rcString != null && rcString.matches("\\d+")) {
			rowcount = Integer.parseInt(rcString);
		}
		Map parameters = JSONUtils.jsonString2Map(WebUtils.getHTTPRequestParameter(request, "pars"));
		TableData ttd = FRContext.getCurrentEnv().previewTableData(tabledata, parameters, rowcount);
		// The same row limit is passed again when converting the preview result to embedded table
		// data.
		EmbeddedTableData ett = EmbeddedTableData.embedify(ttd, null, rowcount);
		OutputStream os = response.getOutputStream();
		DavXMLUtils.writeXMLFileTableData(ett, os);
		os.flush();
		os.close();
		
	}

	public String getCMD() {
		return "design_preview_td";
	}

}

/*
 * Lists the columns of a named table data for users with custom-module privilege. Each column
 * becomes an item whose text is its name and whose value is its index. An index object holds, for
 * username, password, department, post and name, the values IntelligentUtils returns for the same
 * array of column names.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.util.IntelligentUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleGetTabledataColumns extends ActionNoSessionCMD {

	public FSManagerModuleGetTabledataColumns() {

	}

	public String getCMD() {
		return "getTabledataColumns";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasCustomModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		JSONObject jo = new JSONObject();
		String tabledataName = WebUtils.getHTTPRequestParameter(req, "tabledata");
		TableData tableData = DatasourceManager.getInstance().getTableData(tabledataName);
		// An unknown name gives null table data and so a null model. size is then 0, items is
		// empty and IntelligentUtils gets an empty array.
		DataModel dm = tableData == null ? null : tableData.createDataModel(null);
		int size = dm != null ? dm.getColumnCount() : 0;
		String[] nameArray = new String[size];
		JSONArray ja = new JSONArray();
		for (int i = 0; i < size; i++) {
			nameArray[i] = dm.getColumnName(i);
			// For columns id, name and age this yields {text:id,value:0}, {text:name,value:1} and
			// {text:age,value:2}. The value is the position, not the name.
			ja.put((new JSONObject()).put("text", nameArray[i]).put("value", i));
		}
		jo.put("items", ja);
		jo.put("index", (new JSONObject())
				.put("username", IntelligentUtils.getUserNameIntelligentIndex(nameArray))
				.put("password", IntelligentUtils.getPasswordIntelligentNameIndex(nameArray))
				.put("department", IntelligentUtils.getDepartmentIntelligentNameIndex(nameArray))
				.put("post", IntelligentUtils.getPostIntelligentNameIndex(nameArray))
				.put("name", IntelligentUtils.getNameIntelligentNameIndex(nameArray))
		);

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(jo.toString());
		writer.flush();
		writer.close();
	}

}

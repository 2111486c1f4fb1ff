/*
 * Handles "auth_adddepart": after a custom-module privilege check, it parses a department JSON
 * from "depart". It adds the department when the id is negative and renames it otherwise, then
 * prints the department's JSON.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Department;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * service: 新建修改部分
 */
public class FSSetAuthAddDepartAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		// Checked before the writer is created, so a denied request raises NoPrivilegeException
		// with no body written.
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(currentID)) {
			throw new NoPrivilegeException();
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		String obj = WebUtils.getHTTPRequestParameter(req, "depart");

		Department depart = new Department();
		depart.parseJSON(new JSONObject(obj));
		// A negative id marks a new department; on update only the name is changed, and other
		// parsed fields are not applied.
		if (depart.getId() < 0) {
			DepartmentControl.getInstance().addDepartment(depart);
		} else {
			//否则，则要做更新的操作
			DepartmentControl.getInstance().updateDepartmentName(depart.getId(), depart.getName());
		}
		// Printed after the add or update call, so the client sees the object as it stands after
		// that call.
		writer.print(depart.createJSONConfig().toString());

		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "auth_adddepart";
	}
}

/*
 * Handles "auth_addsrole": it parses a role JSON, a bracketed user id list and six privilege lists
 * with the parsers from FSSetAuthAddJRoleAction. A negative role id adds the role with its users
 * and the add sets. Otherwise it renames the role and updates entry, module and process privileges
 * with both add and remove sets, leaving users alone. Exceptions from the control calls are not
 * caught here, unlike the JRole action.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限设置里面新建该部分。
 */
public class FSSetAuthAddSRoleAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "auth_addsrole";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(currentID)) {
			throw new NoPrivilegeException();
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		//返回新id
		String obj = WebUtils.getHTTPRequestParameter(req, "role");

		JSONObject jo = new JSONObject(obj);


		String user = WebUtils.getHTTPRequestParameter(req, "users");

		//模块的权限集合
		Set<Long> allowModules = FSSetAuthAddJRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(req, "modules_add"));
		Set<Long> disModules = FSSetAuthAddJRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(req, "modules_remove"));

		//填报报表的权限的entryID
		Set<EntryTypeAndID> reports = FSSetAuthAddJRoleAction.string2EntrySet(WebUtils.getHTTPRequestParameter(req, "reports_add"));
		Set<EntryTypeAndID> discard = FSSetAuthAddJRoleAction.string2EntrySet(WebUtils.getHTTPRequestParameter(req, "reports_remove"));

		//流程id
		Set<Long> allowProcess = FSSetAuthAddJRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(req, "process_add"));
		Set<Long> disProcess = FSSetAuthAddJRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(req, "process_remove"));


		// "[4,9]" gives {"4","9"}; null or "[]" gives an empty array. A non-numeric item throws in
		// the loop below before any change is made.
		String[] str = FSSetAuthAddJRoleAction.dealWithStringArray(user);
		long[] users = new long[str.length];
		for (int i = 0, length = str.length; i < length; i++) {
			users[i] = Long.valueOf(str[i]);
		}


		SRole role = new SRole();
		role.parseJSON(jo);
		if (role.getId() < 0) {
			SRoleControl.getInstance().addSRole(role, users, allowModules, reports, allowProcess);
		}
		else{
			//否则，则要做更新的操作
			SRoleControl.getInstance().updateSRoleName(role.getId(), role.getRolename());
			SRoleControl.getInstance().updateEntryPrivileges(role.getId(), reports, discard);
			SRoleControl.getInstance().updateModulePrivileges(role.getId(), allowModules, disModules);
			SRoleControl.getInstance().updateProcessPrivileges(role.getId(), allowProcess, disProcess);
		}

		writer.print(role.getId());

		writer.flush();
		writer.close();
	}
}

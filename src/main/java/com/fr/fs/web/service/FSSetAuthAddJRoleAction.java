/*
 * Handles "auth_addjrole" and holds the static list parsers that the SRole action also calls. A
 * role JSON and six bracketed lists (add and remove for modules, reports and processes) are
 * parsed. A negative role id adds the role with the add sets; otherwise department and post, then
 * entry, module and process privileges are updated in that order. A DAOException prints "false"
 * instead of the role id.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOException;
import com.fr.fs.base.entity.JRole;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.JRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限设置里面新建该部分。
 */
public class FSSetAuthAddJRoleAction extends ActionNoSessionCMD {
    
	public String getCMD() {
		return "auth_addjrole";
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
		JRole role = new JRole();
		role.parseJSON(jo);

		//模块的权限集合
		Set<Long> allowModules = string2LongSet(WebUtils.getHTTPRequestParameter(req, "modules_add"));
		Set<Long> disModules = string2LongSet(WebUtils.getHTTPRequestParameter(req, "modules_remove"));

		//填报报表的权限的entryID
		Set<EntryTypeAndID> reports = string2EntrySet(WebUtils.getHTTPRequestParameter(req, "reports_add"));
		Set<EntryTypeAndID> discard = string2EntrySet(WebUtils.getHTTPRequestParameter(req, "reports_remove"));

		//流程id
		Set<Long> allowProcess = string2LongSet(WebUtils.getHTTPRequestParameter(req, "process_add"));
		Set<Long> disProcess = string2LongSet(WebUtils.getHTTPRequestParameter(req, "process_remove"));

		
        try{
    		// A new role receives only the add sets; the remove sets are used only on update.
    		if (role.getId() < 0) {
    			JRoleControl.getInstance().addJRole(role, allowModules, reports, allowProcess);
    		} else {
    			//否则，则要做更新的操作
    			JRoleControl.getInstance().updateDepartmentAndPost(role.getId(), role.getDepartmentId(), role.getPostId());
    			JRoleControl.getInstance().updateEntryPrivileges(role.getId(), reports, discard);
    			JRoleControl.getInstance().updateModulePrivileges(role.getId(), allowModules, disModules);
    			JRoleControl.getInstance().updateProcessPrivileges(role.getId(), allowProcess, disProcess);
    		}
        }catch(DAOException ee){
        	// The client gets the string "false", and no id is printed; updates done before the
        	// failing call are not rolled back here.
        	writer.print("false");
        	writer.flush();
        	writer.close();
        	
        	return;
        }

		writer.print(role.getId());

		writer.flush();
		writer.close();
	}


	/**
	 * "[3,7]" yields {3,7}, and duplicates collapse. Spaces are not trimmed, so "[3, 7]" makes
	 * Long.valueOf throw NumberFormatException on " 7".
	 */
	public static Set<Long> string2LongSet(String set) {
		if (set.length() == 2) {
			return new HashSet<Long>();
		}
		String[] str = dealWithStringArray(set);
		Set<Long> result = new HashSet<Long>();
		for (String s : str) {
			result.add(Long.valueOf(s));
		}
		return result;
	}

	public static String[] dealWithStringArray(String str) {
        // Drops the first and last characters and splits on commas, so "[1,2]" gives {"1","2"}.
        // Null or a trimmed length of two or less gives an empty array.
        if(str != null && str.trim().length() > 2){
            return str.substring(1, str.length() - 1).split(",");
        }
        return new String[0];
	}

	public static Set<EntryTypeAndID> string2EntrySet(String set) {
		if (set.length() == 2) {
			return new HashSet<EntryTypeAndID>();
		}
        String[] str = dealWithStringArray(set);
        //判断是否用"开头和结尾的，是则去掉引号
        for(int i=0, length = str.length; i<length; i++){
            String s = str[i];
            // Strips surrounding double quotes, so "\"1005\"" becomes "1005" and JSON string
            // arrays parse too; the pattern needs at least one character inside the quotes.
            Matcher matcher = Pattern.compile("^\".+\"$").matcher(s);
            if(matcher.find()){
                str[i] = s.substring(1, s.length()-1);
            }
        }
		return dealWithEntryInfo(str);
	}


    /*
     * 此处没加 EntryTypeAndID.getDefaultInstance()
     */
	private static Set<EntryTypeAndID> dealWithEntryInfo(String[] ss) {
		if (ss == null) {
			return null;
		}
		Set<EntryTypeAndID> list = new HashSet<EntryTypeAndID>();
		for (int i = 0; i < ss.length; i++) {
            list.add(
                    EntryTypeAndID.getInstance(Integer.parseInt(ss[i].substring(0, 1)), Long.parseLong(ss[i].substring(1)))
            );
		}
		return list;
	}
}

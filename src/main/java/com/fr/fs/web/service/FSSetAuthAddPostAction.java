/*
 * Handles "auth_addpost": after the privilege check, it parses a post JSON from "post", always
 * adds it through PostControl, and prints post.getId() read after the add call. An id in the JSON
 * does not switch to an update.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * service: 新建修改部分
 */
public class FSSetAuthAddPostAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(currentID)) {
			throw new NoPrivilegeException();
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		//返回新id
		String strPost = WebUtils.getHTTPRequestParameter(req, "post");
		Post post = new Post();
		post.parseJSON(new JSONObject(strPost));
		PostControl.getInstance().addPost(post);
		writer.print(post.getId());

		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "auth_addpost";
	}
}

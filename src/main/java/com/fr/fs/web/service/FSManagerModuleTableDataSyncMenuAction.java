/*
 * Answers the "tableDataSync_menu" command with a JSON array of menu items for data-set sync. Each
 * item carries an icon class, a label and a JavaScript handler that is sent as a string for the
 * page to run. The user must first pass the custom-module privilege check. The items chosen then
 * depend on the control type read from FSConfig.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 后台权限验证
 *
 */
public class FSManagerModuleTableDataSyncMenuAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "tableDataSync_menu";
	}

	@Override
	public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
		long userid = ServiceUtils.getCurrentUserID(request);
        // A user without the custom-module privilege gets an empty response body rather than a
        // NoPrivilegeException.
        if(!ModuleControl.getInstance().hasCustomModulePrivilege(userid)) {
			return;
        }
        JSONArray json = new JSONArray();
		// Type 0 yields one start item and type 1 yields an edit item followed by a close item.
		// Any other value matches no case, so the array stays empty and "[]" is written.
		int max = FSConfig.getInstance().getControl().getControlType();
		switch (max) {
			case 0:
				JSONObject start = new JSONObject();
				start.put("iconSrc", "css:fs_user_sync_start");
				start.put("showIconSrc", true);
				start.put("showTextSrc", true);
				start.put("src", "开启数据集同步");
				// The handler branches on the string the open call returns: "false" opens the sync
				// tab, "true" shows a toast and signs the user out, and any other value shows a
				// failure toast.
				start.put("handler", "function(e, item) {" +
						"var res = FS.Trans.openTableDataSync();" +
						"if (res == \"false\"){" +
						"FS.tabPane.addItem({'title':'用户', src : FR.servletURL + \"?op=fs_manager&cmd=tabledata_sync\"})" +
						"} else if (res == \"true\"){" +
						"FR.Msg.toast(\"开启同步数据集成功,请重新登录\");" +
						"FS.userPane.signOut();" +
						"} else {" +
						"FR.Msg.toast(\"操作失败\");" +
						"}" +
						"}");
				json.put(start);
				break;
			case 1:
				JSONObject edit = new JSONObject();
				edit.put("iconSrc", "css:fs_user_sync_edit");
				edit.put("showIconSrc", true);
				edit.put("showTextSrc", true);
				edit.put("src", "配置同步数据集");
				edit.put("handler", "function() {" +
						"FS.tabPane.addItem({'title':'用户',src : FR.servletURL + \"?op=fs_manager&cmd=tabledata_sync\"})" +
						"}");
				json.put(edit);

				JSONObject off = new JSONObject();
				off.put("iconSrc", "css:fs_user_sync_close");
				off.put("showIconSrc", true);
				off.put("showTextSrc", true);
				off.put("src", "关闭数据集同步");
				// The close request runs only inside the confirm dialog's callback, and the user
				// is signed out only when the reply is 'success'.
				off.put("handler", "function() {" +
						"FS.showConfirmDialog({" +
						"text : '您确认要关闭数据集同步吗？您还可以通过\"开启数据集同步\"按钮来启用它。'," +
						"title : '关闭数据集同步'," +
						"callback : function(){" +
						"var isClose = FS.Trans.closeTableDataSync();" +
						"if (isClose == 'success') {" +
						"FR.Msg.toast(\"操作成功\");" +
						"FS.userPane.signOut();" +
						"} else {" +
						"FR.Msg.toast(\"操作失败\")" +
						"}" +
						"}})}");
				json.put(off);
				break;
		}

		// The array is serialized once, after all cases, so the response is always a single JSON
		// array.
		PrintWriter pw = WebUtils.createPrintWriter(response);
		pw.write(json.toString());
		pw.flush();
		pw.close();
	}

}

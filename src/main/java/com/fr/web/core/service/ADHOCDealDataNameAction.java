/*
 * Looks up a stored self-service dataset by name and returns its JSON description with "text" set
 * to the decoded name. When no dataset of that name exists, it returns the plain string "false".
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.ADHOCTableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCDealDataNameAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "deal_ac_dataname";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		DatasourceManager datasourceManager = DatasourceManager.getInstance();
        //名字经过cjk编码传递，需解码以支持中文
		
		String datanameP = WebUtils.getHTTPRequestParameter(req, "dataname");//自助数据集名
        // Both the lookup and the returned "text" use the decoded name, so the raw encoded
        // parameter never reaches DatasourceManager.
        String dataname = CodeUtils.cjkDecode(datanameP);
		
		ADHOCTableData data = (ADHOCTableData) datasourceManager.getADHOC(dataname);
		if (data == null) {
			WebUtils.printString(res, "false");
			return;
		}
		//获取自助数据集描述内容
		JSONObject jo = data.createJSON();

		jo.put("text", dataname);
		WebUtils.printString(res, jo.toString());
	}
}

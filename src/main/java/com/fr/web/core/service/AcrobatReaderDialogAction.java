/*
 * Writes the Acrobat Reader loading dialog for the command acrobat_reader_dialog by filling
 * loadAcrobatReader.html into a UTF8 writer. Unlike the ad hoc actions, it implements ActionCMD
 * directly and ignores the op argument.
 */
package com.fr.web.core.service;

import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 输出加载Acrobat Reader的对话框
 */
public class AcrobatReaderDialogAction implements ActionCMD {

	/**
	 * 获取命令名称
	 * @return 命令名称
	 */
	public String getCMD() {
		return "acrobat_reader_dialog";
	}

	/**
	 * 执行命令逻辑，使用loadAcrobatReader.html模板输出对话框
	 * @param req 请求
	 * @param res 响应
	 * @param op 操作
	 * @throws Exception 异常
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String op) throws Exception {
		// The model stays empty, so this action passes no placeholder values to the template.
		Map<String, Object> data = new HashMap<String, Object>();
		
        PrintWriter writer = WebUtils.createPrintWriter(res, "UTF8");
        TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/loadAcrobatReader.html",writer, data);
        writer.flush();
        writer.close();
	}

}

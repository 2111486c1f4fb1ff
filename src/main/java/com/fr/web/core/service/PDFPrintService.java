/*
 * Routes requests whose op is "fr_pdfprint", in any letter case, to the print, install and check
 * actions; the action array is static, so every instance hands the same three objects to
 * WebActionsDispatcher.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PDFPrintService extends NoSessionIDService {

	private static ActionNoSessionCMD[] actions = { 
		new PDFPrintPrintAction(), 
		new PDFPrintInstallAction(), 
		new PDFPrintCheckAction() 
	};

	/**
	 * 构造函数
	 */
	public PDFPrintService() {
		super();
	}

	/*
	 * op = fr_pdfprint
	 */
	public boolean accept(String op) {
		return "fr_pdfprint".equalsIgnoreCase(op);
	}

	/**
	 * 处理Request.
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {		
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}


}

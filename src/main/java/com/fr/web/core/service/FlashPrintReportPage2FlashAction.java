/*
 * Renders one print-preview page of a report for a flash print client, either as a one-page SWF
 * movie or as a PNG image; the PNG action reuses the shared static method with isFlash false.
 * Whether rendering is allowed is decided once, when the class loads, from the license. The method
 * finds the session named in the request and copies its printer offset into that session. It then
 * writes the chosen page and logs the print only for requests that carry the __flashfirstpm__
 * marker.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.LicenseStore;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.util.license.License;
import com.fr.log.DeclareRecordType;
import com.fr.report.ArrayPageSet;
import com.fr.report.LogUtils;
import com.fr.report.ReportPage;
import com.fr.report.io.SWFExporter;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintReportPage2FlashAction extends ActionNoSessionCMD {

	/**
	 * Set once by the static block below; when false, every call of dealWithPaintReportPage throws
	 * before any header or body is written.
	 */
	private static boolean flashPrintable = true;
	static {
		//检测授权，没授权无法flash打印
		flashPrintable = License.isValid(LicenseStore.getLicense()) && License.SUPPORT_FLASH_PRINT.isSupported();
	} 
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		dealWithPaintReportPage(req, res, true);
	}

	public String getCMD() {
		return "fs_print";
	}

	public static void dealWithPaintReportPage(HttpServletRequest req, HttpServletResponse res, boolean isFlash)
	throws Exception {
		if(!flashPrintable){
			throw new RegistEditionException(License.SUPPORT_FLASH_PRINT, true);
		}
		res.setHeader("Cache-Control", "private");
		res.setHeader("Cache-Control", "max-age=1");
		//png 如果不是flash 打印, 就按png处理
		String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
		// pn picks the page; when it is absent the index stays 0, and non-numeric text makes
		// parseInt throw NumberFormatException.
		String indexStr = WebUtils.getHTTPRequestParameter(req, "pn");
		int index = 0;
		if(indexStr != null){
			index = Integer.parseInt(indexStr);
		}

		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor)SessionDealWith.getSessionIDInfor(sessionID);
		if (sessionIDInfor == null) { // 如果没有找到，就让flash 显示打印完毕
			resFlashDone(res);
			return;
		}

		// 同步偏移量
		SetPrinterOffsetService offsetService = new SetPrinterOffsetService();
		sessionIDInfor.setoffset(offsetService.getOffsetBySessionIDInfor(sessionIDInfor));

		ReportPage tp = sessionIDInfor.getPrintPreviewReportPage(index);
		OutputStream outputStream = res.getOutputStream() ;
		if(isFlash){
			res.setContentType("application/x-shockwave-flash") ;
			SWFExporter exporter = new SWFExporter();
			// The exporter receives a page set that holds only this one page.
			ArrayPageSet pageSets = new ArrayPageSet(new ReportPage[]{tp}, false);
			exporter.export(outputStream, pageSets);
		} else {
			res.setContentType("image/png");
			BaseUtils.writeImage(tp.toImage(), "png", outputStream) ;
		}
		outputStream.flush();
		// A failure while closing the stream is ignored, because the page has already been flushed
		// to the client.
		try{
			outputStream.close();
		}catch(IOException ioe){
			//服务器端的异常不报出
		}


		// 记入日志
		if (req.getParameter("__flashfirstpm__") != null) {
            LogUtils.recordPrintInfo(sessionIDInfor.getBookPath(), sessionIDInfor.getParameterMap4Execute4Consisent(), DeclareRecordType.PRINT_TYPE_FLASH, sessionIDInfor);
		}

	}

	/**
	 * Sent instead of page data when no session matches the ID: a plain-text body of "done".
	 */
	private static void resFlashDone(HttpServletResponse res) throws Exception {
		res.setContentType("text/plain") ;
		PrintWriter pw = WebUtils.createPrintWriter(res);
		pw.print("done");
		pw.flush();
		pw.close();
	}

}

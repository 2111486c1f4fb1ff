/*
 * Serves "op=export" requests: it finds the report session, chooses a download file name, picks an
 * exporter and log record type from the "format" parameter and sets the matching response headers
 * through WebUtils. The chosen exporter then writes to the response stream via
 * LogUtils.exportAndLogRecord, which also logs the export. An unknown session returns silently and
 * an unknown format goes to the error handler. For PDF the "genpdfprint" session attribute flags
 * printing; it is reset to false after every export.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.log.DeclareRecordType;
import com.fr.report.LogUtils;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.executor.LazyPageReport;
import com.fr.report.core.executor.LargeDataReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.AbstractAppExporter;
import com.fr.report.io.CPTExporter;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.HTMLExporter;
import com.fr.report.io.ImageExporter;
import com.fr.report.io.LargeDataPageExcelExporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.PDFExporter2;
import com.fr.report.io.PageExcelExporter;
import com.fr.report.io.PageToSheetExcelExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TextExporter;
import com.fr.report.io.WordExporter;
import com.fr.web.Browser;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理各种格式的导出请求, 导出时通过
 * {@link LogUtils#exportAndLogRecord} 记录日志.
 */

public class ExportService extends NoOPService {

	public ExportService() {
	}

	/**
	 * 只处理request包含"op=export"的请求
	 */
	public boolean accept(String cmd) {
		return "export".equals(cmd);
	}

	/**
	 * 处理各种导出请求.
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		
		// Requests through this service always pass isLayout as false; it only affects the PDF
		// content header.
		dealWithExport(req, res, sessionID, false);

	}
	
	public static void dealWithExport(HttpServletRequest req, HttpServletResponse res, String sessionID, boolean isLayout) throws Exception {
		// Callers may pass null to have the id read from the "sessionID" request parameter.
		if(sessionID == null){
			sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
		}
		ReportSessionIDInfor reportSessionIDInfor = (ReportSessionIDInfor)
		SessionDealWith.getSessionIDInfor(sessionID);
		// Without session info nothing is written to the response.
		if(reportSessionIDInfor == null){
			return;
		}
		String formatStr = WebUtils.getHTTPRequestParameter(req, "format");
		AbstractAppExporter exporter;
		DeclareRecordType recordType;
		// Clears any buffered output and headers before the export headers are set.
		res.reset();
		// File name precedence: request "__filename__", then the session's "__filename__"
		// parameter, then the web title with whitespace turned into underscores, e.g. "Sales
		// Report" becomes "Sales_Report".
		String fileName = WebUtils.getHTTPRequestParameter(req, "__filename__");
		if(fileName == null) {
			fileName = (String)reportSessionIDInfor.getParameterValue("__filename__");
		}
		if(fileName == null) {
			fileName = reportSessionIDInfor.getWebTitle().replaceAll("\\s", "_");
		}
		Browser browser = Browser.resolve(req);
		String encFileName = browser.getEncodedFileName4Download(fileName);
		res.setHeader("Cache-Control", "public");
		// setHeader replaces the earlier value, so only "max-age=3" is sent.
		res.setHeader("Cache-Control", "max-age=3");
		if(formatStr.equalsIgnoreCase("PDF")) {
			WebUtils.setPDFContent(res, encFileName, isLayout);
			String extypeStr = WebUtils.getHTTPRequestParameter(req, "extype");
			// Printing is on only when "isPDFPrint" is exactly "true".
			boolean isPrint = ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(req, "isPDFPrint"), "true");
			//给pdf打印记录打命令
			reportSessionIDInfor.setAttribute("genpdfprint", new Boolean(isPrint));
			if(isPrint) {//打印时记录打印日志,生成pdf文件时记录导出日志
				LogUtils.recordPrintInfo(reportSessionIDInfor.getBookPath(), reportSessionIDInfor.getParameterMap4Execute4Consisent(), DeclareRecordType.PRINT_TYPE_PDF, reportSessionIDInfor);
			}
			float offset[] = (new SetPrinterOffsetService()).getOffsetBySessionIDInfor(reportSessionIDInfor);
			// The printer offset applies only when printing; plain PDF export gets a zero offset
			// pair.
			reportSessionIDInfor.setoffset(isPrint ? offset : new float[2]);
			// "rs" selects PDFExporter2; any other extype uses PDFExporter.
			if("rs".equals(extypeStr)) {
				exporter = new PDFExporter2(isPrint);
			} else {
				exporter = new PDFExporter(isPrint);
			}
			recordType = DeclareRecordType.EXPORT_TYPE_PDF;
		} else
		//Exl格式可以扩展(是更大数据量的模式还是传统导出)
		if(formatStr.equalsIgnoreCase("Excel")) {
			String extypeStr = WebUtils.getHTTPRequestParameter(req, "extype");
			//如果是大数据量的excel导出
			ResultWorkBook resultWorkBook = reportSessionIDInfor.getWorkBook2Show();
			boolean isLduLazyPage = true;
			// The first lazy-page or large-data report decides: "simple" disables paging, and any
			// extype but "sheet" is forced to "ldpage", e.g. "page" becomes "ldpage" while "sheet"
			// stays.
			for(int i = 0; i < resultWorkBook.getReportCount(); i++) {
				if(resultWorkBook.getReport(i) instanceof LazyPageReport ||
					resultWorkBook.getReport(i) instanceof LargeDataReport) {
					if("simple".equals(extypeStr)){//如果是简单格式的话，不进行分页
						isLduLazyPage = false;
					}
					if(!"sheet".equals(extypeStr)){
						extypeStr = "ldpage";
					}
					break;
				}
			}
			//如果是大数据量格式的话，在赋上对excel大数据导出对应的对象
			if("ldpage".equals(extypeStr)) {
				// Large-data Excel is downloaded as a zip.
				WebUtils.setZipContext(res, encFileName, browser.shouldSetContentTypeOnZipDownload());
				exporter = new LargeDataPageExcelExporter(ReportUtils.getPaperSettingListFromWorkBook(reportSessionIDInfor.getContextBook()), isLduLazyPage);
				recordType = DeclareRecordType.EXPORT_TYPE_EXCEL_LARGE;
			} else {
				//否则就是传统excel导出
				WebUtils.setExcelContent(res, encFileName);
				//简单excel导出形式
				if("simple".equals(extypeStr)) {
					// Plain Excel picks its exporter by extype: "simple", "sheet", and every other
					// value falls to page-by-page export.
					exporter = new ExcelExporter(ReportUtils.getPaperSettingListFromWorkBook(reportSessionIDInfor.getContextBook()));
					recordType = DeclareRecordType.EXPORT_TYPE_EXCEL_ORIGINAL;
				} else
				if("sheet".equals(extypeStr)) {
					exporter = new PageToSheetExcelExporter(ReportUtils.getPaperSettingListFromWorkBook(reportSessionIDInfor.getContextBook()));
					recordType = DeclareRecordType.EXPORT_TYPE_EXCEL_PAGESHEET;
				} else {
				//否则就是按页导出形式，根据分页进行导出(原有按页导出)
					exporter = new PageExcelExporter(ReportUtils.getPaperSettingListFromWorkBook(reportSessionIDInfor.getContextBook()));
					recordType = DeclareRecordType.EXPORT_TYPE_EXCEL_PAGE;
				}
			}
		} else
		if(formatStr.equalsIgnoreCase("Word")) {
			WebUtils.setWordConetent(res, encFileName);
			exporter = new WordExporter();
			recordType = DeclareRecordType.EXPORT_TYPE_WORD;
		} else
		if(formatStr.equalsIgnoreCase("SVG")) {
			WebUtils.setSVGContext(res, encFileName);
			exporter = new SVGExporter();
			recordType = DeclareRecordType.EXPORT_TYPE_SVG;
		} else
		if(formatStr.equalsIgnoreCase("CSV")) {
			WebUtils.setCSVContext(res, encFileName);
			exporter = new CSVExporter();
			recordType = DeclareRecordType.EXPORT_TYPE_CSV;
		} else
		if(formatStr.equalsIgnoreCase("Text")) {
			WebUtils.setTextContext(res, encFileName);
			exporter = new TextExporter();
			recordType = DeclareRecordType.EXPORT_TYPE_TEXT;
		} else
		if(formatStr.equalsIgnoreCase("image")) {
			//点击导出成图片的处理
			DeclareRecordType recordTypes[] = {
				DeclareRecordType.EXPORT_TYPE_IMAGE_PNG, 
				DeclareRecordType.EXPORT_TYPE_IMAGE_JPG, 
				DeclareRecordType.EXPORT_TYPE_IMAGE_GIF, 
				DeclareRecordType.EXPORT_TYPE_IMAGE_BMP, 
				DeclareRecordType.EXPORT_TYPE_IMAGE_WBMP
			};
			// Index 0 is the default when extype is missing or matches no type string
			// case-insensitively.
			int extypeIndex = 0;
			String extype = WebUtils.getHTTPRequestParameter(req, "extype");
			if(extype != null) {
				for(int i = 0; i < recordTypes.length; i++) {
					if(extype.equalsIgnoreCase(recordTypes[i].getTypeString())) {
						extypeIndex = i;
						break;
					}
				}
			}
            // The canonical type string from the matched record type is passed on for headers and
            // exporter.
            extype = recordTypes[extypeIndex].getTypeString();
			WebUtils.setImageContext(res, encFileName, extype);
			exporter = new ImageExporter(extype, 192);
			recordType = recordTypes[extypeIndex];
		}
		else if(formatStr.equalsIgnoreCase("cpt")){
			if(StringUtils.isEmpty(WebUtils.getHTTPRequestParameter(req, "__filename__"))) {
				// Without an explicit request file name the current date text is appended, and
				// every "/" in the result becomes "_".
				encFileName = new StringBuffer().append(encFileName).append("/").append(DateUtils.DATEFORMAT1.format(new Date())).toString().replaceAll("\\/","_");
			}
			WebUtils.setCPTContext(res, encFileName);
			exporter = new CPTExporter();
			recordType = DeclareRecordType.EXPORT_TYPE_CPT;
			
			} else {
			if(formatStr.equalsIgnoreCase("html")) {
				WebUtils.setHTMLContext(res, encFileName);
				exporter = new HTMLExporter();
				recordType = DeclareRecordType.EXPORT_TYPE_HTML;
			} else {
				ErrorHandlerHelper.getErrorHandler().error(req, res, (new StringBuffer()).append("Cannot recognize the specifed export format:").append(formatStr).append(",\nThe correct format can be PDF,Excel,Word,SVG,CSV,Text or Image.").toString());
				return;
			}
		}
		OutputStream os = res.getOutputStream();
		// Export failures are logged and handed to the error handler; the stream is still flushed
		// and closed afterwards.
		try {
			LogUtils.exportAndLogRecord(exporter, os, new ReportRepositoryDeal(req, reportSessionIDInfor), recordType);
		} catch(Exception ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
			ErrorHandlerHelper.getErrorHandler().error(req, res, ex);
		}
		try {
			os.flush();
			os.close();
		} catch(IOException ex) { }
		reportSessionIDInfor.setAttribute("genpdfprint", new Boolean(false));
	}

}

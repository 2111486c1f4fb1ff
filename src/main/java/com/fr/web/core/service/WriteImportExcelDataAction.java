/*
 * Handles imp_w_excel_data: it reads an uploaded Excel file from the request and imports it into
 * the write workbook shown in the session, then reports the result as plain text. The client
 * receives one of four replies: the upload error message, "success", "Error: " followed by the
 * import error message, or "wrong" for any other failure.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.ExcelReportImporter;
import com.fr.report.io.WriteExcelImportException;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.WebExcelUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 读取上传的excel，导入数据到录入sheet中
 */
public class WriteImportExcelDataAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "imp_w_excel_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // 根据sessionID获取ReportSessionIDInfor
        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("Reportlet SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        TemplateWorkBook uploadedBook = null;
        // The writer is created before the upload is parsed so that upload errors can be written
        // to the same response.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        try {
            // An upload failure writes its message, closes the writer and returns, so no import is
            // tried.
            uploadedBook = WebExcelUtils.dealWithUploadExcel(req, res);
        } catch (WebExcelUtils.ExcelUploadException excelE) {
            writer.write(excelE.getMessage());
            writer.flush();
            writer.close();
            return;
        }
        try {
            // If the book shown is not a WriteWorkBook, the cast fails inside this try, and the
            // general catch logs it and answers "wrong".
            ExcelReportImporter.importExcel2Book((WriteWorkBook) idInfor.getWorkBook2Show(),
                    idInfor.getContextBook(),
                    uploadedBook,
                    idInfor.getParameterMap4Execute());
            writer.write("success");
        } catch (WriteExcelImportException wee) {
            FRContext.getLogger().error(wee.getMessage(), wee);
            writer.write("Error: " + wee.getMessage());
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            writer.write("wrong");
        } finally {
            // The finally block flushes and closes the writer after every import outcome,
            // including failures that were logged.
            writer.flush();
            writer.close();
        }

    }

}

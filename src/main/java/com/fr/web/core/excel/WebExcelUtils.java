/*
 * Reads a multipart upload from the request and turns its first file into a TemplateWorkBook. A
 * ".xls" file goes to ExcelReportImporter. A ".xlsx" file goes to Excel2007ReportImporter, which
 * is loaded by name through reflection and so is needed only when such a file arrives.
 * ExcelUploadException with message "typewrong" signals a blank content type or a name without
 * ".xls".
 */
package com.fr.web.core.excel;

import com.fr.base.StringUtils;
import com.fr.report.TemplateWorkBook;
import com.fr.report.io.ExcelReportImporter;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebExcelUtils {

    public static TemplateWorkBook dealWithUploadExcel(HttpServletRequest req,
                                                       HttpServletResponse res) throws ExcelUploadException, Exception {

        ServletContext servlet = req.getSession().getServletContext();
        SmartUpload su = new SmartUpload();
        InputStream in = null;
        su.initialize(servlet, req, res);
        su.upload();
        SmartFiles files = su.getFiles();
        // An upload with no files yields null rather than an exception.
        if (files.getSize() == 0) {
            return null;
        }
        // Only the first file is read, and any others are ignored.
        SmartFile file = files.getFile(0);
        String type = file.getContentType();
        TemplateWorkBook workbook = null;
        try {
            in = new ByteArrayInputStream(file.getBytes());
            // The substring test also accepts ".xlsx" names. A name such as "a.xls.txt" passes
            // here but ends with neither suffix, so null is returned.
            if (StringUtils.isBlank(type)
                    || file.getFileName().toLowerCase().indexOf(".xls") == -1) {
                throw new ExcelUploadException("typewrong");
            }

            if (file.getFileName().toLowerCase().endsWith(".xls")) {
                workbook = (new ExcelReportImporter()).generateWorkBookByStream(in);
            } else if (file.getFileName().toLowerCase().endsWith(".xlsx")) {
                Class clazz = Class.forName("com.fr.report.io.Excel2007ReportImporter");
                // Calls generateWorkBookByStream(InputStream) on a new instance. The InputStream
                // Class is cached in inputStreamClass.
                workbook = (TemplateWorkBook) clazz.getMethod("generateWorkBookByStream", inputStreamClass == null ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass).invoke(clazz.newInstance(), in);
            }
        } finally {
            // The stream is opened before the type check, so it is also closed when
            // ExcelUploadException is thrown.
            if (in != null) {
                in.close();
            }
        }

        return workbook;
    }

    public static class ExcelUploadException extends Exception {
        /**
         * The constructor is private, so only WebExcelUtils creates this exception.
         */
        private ExcelUploadException(String message) {
            super(message);
        }
    }

    static Class inputStreamClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

/*
 * Handles the deal_email command. It looks up the report session and, when a FORMAT parameter is
 * given, exports the session's report into a cache file of that format. It then mails the file
 * through the configured email manager, taking TO, CC, BCC, FROM, SUBJECT and MESSAGE from the
 * request. The result is an HTML page written to the response: it is opened before any work is
 * done and closed on every path that reaches an export failure or a send. FORMAT is matched twice,
 * once to choose the file extension and once to choose the exporter, so both chains must be kept
 * in step when a format is added.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.file.CacheManager;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.log.DeclareRecordType;
import com.fr.report.LogUtils;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.executor.ExecutorReport;
import com.fr.report.core.executor.LazyPageReport;
import com.fr.report.io.AbstractAppExporter;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.HTMLExporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TextExporter;
import com.fr.report.io.WordExporter;
import com.fr.util.Utils;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表服务器处理邮件的Action。
 */
public class EmailDealWithAction implements ActionCMD {

    @Override
    public String getCMD() {
        // Command name this action answers to inside the email service.
        return "deal_email";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String svs) throws Exception {
        // The page head is written before the session check, so a request with an unknown session
        // receives this opening markup and nothing more.
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.println("<html><head>");
        pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">");
        pw.println("<title>" + Inter.getLocText("Email") + "</title>");
        pw.println("</head><body>");

        // svs is the session id; a null lookup stops the action without exporting or sending
        // anything.
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(svs);
        if (sessionIDInfor == null) {
            return;
        }

        // Extension for the cache file. It stays empty when FORMAT names none of the handled
        // formats, which gives a file named report. with no exporter run into it.
        String format = "";

        String formatStr = WebUtils.getHTTPRequestParameter(req, "FORMAT");
        // Remains null when FORMAT is absent, and that null is what is passed to send as the
        // attachment.
        File file = null;

        if (formatStr != null) {
            if (formatStr.equalsIgnoreCase("PDF")) {
                format = "pdf";
            } else if (formatStr.equalsIgnoreCase("Excel")) {

                ResultWorkBook reportlet2Show = sessionIDInfor.getWorkBook2Show();
                boolean isNewExcel = false;
                // Excel output becomes a zip if any sheet is a LazyPageReport or ExecutorReport,
                // and a plain xls otherwise; the loop stops at the first such sheet. With three
                // sheets where only the second is lazy, isNewExcel becomes true at i = 1.
                for (int i = 0; i < reportlet2Show.getReportCount(); i++) {
                    if (reportlet2Show.getResultReport(i) instanceof LazyPageReport
                            || reportlet2Show.getResultReport(i) instanceof ExecutorReport) {

                        isNewExcel = true;
                        break;
                    }
                }

                format = isNewExcel ? "zip" : "xls";

            } else if (formatStr.equalsIgnoreCase("SVG")) {
                format = "svg";
            } else if (formatStr.equalsIgnoreCase("HTML")) {
                // HTML export is given a zip extension.
                format = "zip";
            } else if (formatStr.equalsIgnoreCase("CSV")) {
                format = "csv";
            } else if (formatStr.equalsIgnoreCase("Text")) {
                format = "txt";
            } else if (formatStr.equalsIgnoreCase("Word")) {
                format = "doc";
            } else if (formatStr.equalsIgnoreCase("Html")) {
                format = "html";
            }

            // The separator inside the name makes a per-request subdirectory under the cache
            // directory; for example, a time of 12345 gives _12345/report.pdf.
            file = new File(CacheManager.getInstance().getCacheDirectory(),
                    new StringBuffer().append("_").append(System.currentTimeMillis()).append(File.separator).append("report.").append(format).toString());
            int i = 0;
            // On a clash the name is rebuilt with a fresh timestamp and a counter suffix
            // (report_0.pdf, then report_1.pdf, and so on) until an unused path is found.
            while (file.exists()) {
                file = new File(CacheManager.getInstance().getCacheDirectory(),
                        new StringBuffer().append("_").append(System.currentTimeMillis()).append(File.separator).append("report_").append(i).append(".").append(format).toString());
                i++;
            }

            // The timestamped subdirectory is new, so it must be created before the stream can
            // open the file.
            Utils.mkdirs(file.getParentFile());
            FileOutputStream fos = new FileOutputStream(file);
            AbstractAppExporter ae = null;
            DeclareRecordType exportType = null;

            // Second match on the same FORMAT string; it picks the exporter and the record type
            // used to log the export.
            if (formatStr.equalsIgnoreCase("PDF")) {
                ae = new PDFExporter();
                exportType = DeclareRecordType.EXPORT_TYPE_PDF;
            } else if (formatStr.equalsIgnoreCase("Excel")) {
                ae = new ExcelExporter(null);
                exportType = DeclareRecordType.EXPORT_TYPE_EXCEL_ORIGINAL;
            } else if (formatStr.equalsIgnoreCase("SVG")) {
                ae = new SVGExporter();
                exportType = DeclareRecordType.EXPORT_TYPE_SVG;
            } else if (formatStr.equalsIgnoreCase("CSV")) {
                ae = new CSVExporter();
                exportType = DeclareRecordType.EXPORT_TYPE_CSV;
            } else if (formatStr.equalsIgnoreCase("Text")) {
                ae = new TextExporter();
                exportType = DeclareRecordType.EXPORT_TYPE_TEXT;
            } else if (formatStr.equalsIgnoreCase("Word")) {
                ae = new WordExporter();
                exportType = DeclareRecordType.EXPORT_TYPE_WORD;
            } else if (formatStr.equalsIgnoreCase("Html")) {
                ae = new HTMLExporter();
                exportType = DeclareRecordType.EXPORT_TYPE_HTML;
            }

            try {
                if (ae != null) {
                    // Exports the session's report, through the repository wrapper, into fos and
                    // logs the export under exportType.
                    LogUtils.exportAndLogRecord(ae, fos, new ReportRepositoryDeal(req, sessionIDInfor), exportType);
                }

                // Registration order matters here. The JVM deletes deleteOnExit paths in reverse
                // order of registration, so the file is removed first and its directory, by then
                // empty, afterwards.
                file.deleteOnExit();
                file.getParentFile().deleteOnExit();

            } catch (Exception exce) {
                // An export failure is logged and shown as a stack trace in the page, and it ends
                // the request before any mail is sent.
                FRContext.getLogger().error(exce.getMessage(), exce);
                pw.println("<pre>");
                exce.printStackTrace(pw);
                pw.println("</pre>");
                pw.println("<br>");
                pw.println("</body></html>");
                pw.flush();
                pw.close();
                return;
            } finally {
                // Runs on both the success and the failure path, so the stream is closed before
                // the file is attached or the method returns.
                fos.close();
            }
        }

        try {
            EmailManager manager = ConfigManager.getInstance().getEmailManager();
            // With no email configuration, the send is reported as failed through the catch below.
            if (manager == null) {
                throw new Exception("Email Config needed.");
            }
            // Recipients, sender, subject and body come straight from the request parameters.
            manager.send(
                    WebUtils.getHTTPRequestParameter(req, "TO"),
                    WebUtils.getHTTPRequestParameter(req, "CC"),
                    WebUtils.getHTTPRequestParameter(req, "BCC"),
                    WebUtils.getHTTPRequestParameter(req, "FROM"),
                    WebUtils.getHTTPRequestParameter(req, "SUBJECT"),
                    WebUtils.getHTTPRequestParameter(req, "MESSAGE"),
                    file
            );

            pw.println("Send successfully...<br>");
        } catch (Exception e) {
            // A failed send writes the stack trace, the exception type and message, and a hint to
            // check the SMTP server, account, recipients and network; it then closes the page.
            FRContext.getLogger().error(e.getMessage(), e);
            pw.println("<p>");
            pw.println("<pre>");
            pw.println("Send failed...");
            e.printStackTrace(pw);
            pw.println("</pre>");
            pw.println("<p>ExceptionType:" + e.getClass().getName() + "</p>");
            pw.println("<p>ExceptionMessage:" + e.getMessage() + "</p>");
            pw.println("<p>请检查邮件服务器配置，确认SMTP邮件服务器以及用户名密码和收件人地址填写正确，并确保网络畅通。</p>");
            pw.println("</body></html>");
            pw.flush();
            pw.close();
            return;
        }
        // Reached only after a successful send.
        pw.println("</body></html>");
        pw.flush();
        pw.close();
    }

}

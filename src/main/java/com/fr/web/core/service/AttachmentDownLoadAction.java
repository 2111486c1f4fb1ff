/*
 * Streams stored attachments to the browser as downloads, looked up by the dot-separated ids in
 * the "id" request parameter. One id sends that attachment's bytes, with a content type chosen
 * from its file extension. Several ids are packed into one zip archive. Ids that match no
 * attachment produce no output.
 */
package com.fr.web.core.service;

import com.fr.base.AttachmentSource;
import com.fr.base.core.Attachment;
import com.fr.web.Browser;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttachmentDownLoadAction extends ActionNoSessionCMD {


    public AttachmentDownLoadAction() {
    }

    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        // The regex is an escaped dot, so "a.b" splits into two ids, and an id with no dot stays a
        // one-element array.
        String[] attachArray = id.split("\\" + ".");
        // If a single id finds no attachment, no headers or body are written.
        if (attachArray.length == 1) {
            Attachment a = AttachmentSource.getAttachment(id);
            if (a != null) {
                byte[] bytes = a.getBytes();
                res.setHeader("Pragma", "No-cache");
                res.setHeader("Cache-Control", "max-age=180");
                String fileName = a.getFilename();
                res.setHeader("Content-disposition", "attachment; filename="
                        + Browser.resolve(req).getEncodedFileName4Download(fileName));

                // Extensions are matched on a lower-cased copy, so "REPORT.PDF" is sent as PDF
                // while the header keeps the original name.
                String tempFileName = fileName.toLowerCase();
                if (tempFileName.endsWith(".pdf")) {
                    res.setContentType("application/pdf");
                    res.setHeader("extension", "pdf");
                } else if (tempFileName.endsWith(".xls")) {
                    res.setContentType("application/x-excel");
                    res.setHeader("extension", "xls");
                } else if (tempFileName.endsWith(".doc")) {
                    res.setContentType("application/msword");
                    res.setHeader("extension", "doc");
                } else if (tempFileName.endsWith(".svg")) {
                    res.setContentType("image/svg+xml");
                    res.setHeader("extension", "svg");
                } else if (tempFileName.endsWith(".csv")) {
                    res.setContentType("application/octet-stream");
                    res.setHeader("extension", "csv");
                } else if (tempFileName.endsWith(".txt")) {
                    res.setContentType("application/octet-stream");
                    res.setHeader("extension", "txt");
                } else {
                    // Any other extension gets a generic download type and no "extension" header.
                    res.setContentType("application/x-msdownload");
                }
                OutputStream outs = res.getOutputStream();
                outs.write(bytes);
                outs.flush();
                outs.close();
            }
        } else if (attachArray.length > 1) {
            res.setHeader("Pragma", "No-cache");
            res.setHeader("Cache-Control", "max-age=180");
            res.setHeader("Content-disposition", "attachment; filename=total.zip");
            res.setContentType("application/x-msdownload");
            ServletOutputStream outs = res.getOutputStream();
            ZipOutputStream zipOut = new ZipOutputStream(outs);
            for (int i = 0; i < attachArray.length; i++) {
                Attachment a = AttachmentSource.getAttachment(attachArray[i]);
                if (a != null) {
                    byte[] bytes = a.getBytes();
                    // Entry names are the browser-encoded filenames, so two attachments with the
                    // same name make putNextEntry throw a ZipException for a duplicate entry.
                    zipOut.putNextEntry(new ZipEntry(Browser.resolve(req).getEncodedFileName4Download(a.getFilename())));
                    zipOut.write(bytes);
                }
            }
            // Closing the zip stream writes the archive's central directory and also closes the
            // response stream beneath it.
            zipOut.flush();
            zipOut.close();
        }
    }


    public String getCMD() {
        return "ah_download";
    }
}

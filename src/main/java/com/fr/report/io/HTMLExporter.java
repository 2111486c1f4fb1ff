/*
 * Renders every page of the session's print-preview page set as HTML and writes the markup to a
 * stream. export gives each page its own PageCellWriter and an empty child div under one root div,
 * and lets an HTMLConverter fill that div. It then serializes the whole tree once at the end. The
 * ResultWorkBook overload writes nothing.
 */
package com.fr.report.io;

import com.fr.base.core.html.Tag;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ResultWorkBook;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.chwriter.PageCellWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class HTMLExporter extends AbstractAppExporter {
    public HTMLExporter() {
        super();
    }

    public void export(OutputStream stream, ReportRepositoryDeal job) throws Exception {
        PageSet pageSet = ((ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(job)).getPrintPreviewPageSet4Traversing();

        Tag canvas = new Tag("div");

        for (int i = 0, size = pageSet.size(); i < size; i++) {
            ReportPage page = pageSet.getPage(i);
            PageCellWriter pagePane = new PageCellWriter(job, i, false);
            Tag overall = new Tag("div");
            canvas.sub(overall);
            new HTMLConverter(page, pagePane, job, overall, null, false, false).convert();

        }

        // The writer uses the platform default charset and is flushed but not closed, so the
        // stream stays open for the caller.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(stream));
        pw.write(canvas.toHtml());
        pw.flush();
    }

    public void export(OutputStream stream, ResultWorkBook book) throws Exception {
    }
}

/*
 * Wraps a generated workbook so that writeFile in ADHOCFile saves it as a ".cpr" file by exporting
 * it into the stream.
 */
package com.fr.fs.adhoc;

import com.fr.report.PageRWorkBook;
import com.fr.report.PageWorkBook;

import java.io.OutputStream;

/**
 * 决策报表生成的结果
 *
 *
 */
public class ADHOCResultReport extends ADHOCFile {

    public static final String SUFFIXNAME = ".cpr";

    public static final int TYPE = 0;

    private PageWorkBook result;

    protected void save(OutputStream outputStream) throws Exception {
        if (result != null) {
            // export is reached through PageRWorkBook, so the workbook given to the constructor
            // must be of that type or the cast throws ClassCastException.
            PageRWorkBook pageRWorkBook = (PageRWorkBook) result;
            pageRWorkBook.export(outputStream);
        } else {
            throw new RuntimeException("report is null");
        }
    }

    public ADHOCResultReport(PageWorkBook result) {
        this.result = result;
    }

    public String getSuffix() {
        return SUFFIXNAME;
    }
}

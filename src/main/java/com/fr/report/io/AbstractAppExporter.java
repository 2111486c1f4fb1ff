package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.ReportUtils;

import java.io.OutputStream;

/**
 * 导出器的基类. 只能导出整个工作簿的导出器(Excel, HTML, CPT)不覆盖按页导出的方法.
 */
public abstract class AbstractAppExporter implements AppExporter {

    public AbstractAppExporter() {
    }

    /**
     * 按纸张设置分页, 逐页导出.
     */
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        PageSet pageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book));
        PageSet ps = pageSet.getTraversingCase();
        export(out, ps);
        ps.release();
    }

    /**
     * 按页导出, 缺省不支持.
     */
    public void export(OutputStream out, PageSet pageSet) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " exports whole workbooks only.");
    }
}

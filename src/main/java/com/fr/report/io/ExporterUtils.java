package com.fr.report.io;

import com.fr.report.ClippedECPage;
import com.fr.report.ClippedPage;
import com.fr.report.ReportPage;

/**
 * 导出器共用的方法
 */
public class ExporterUtils {

    private ExporterUtils() {
    }

    /**
     * 按单元格导出的导出器(Excel, CSV, 文本...)只支持由一个单元格页面构成的页.
     *
     * @param page 报表页
     * @return 页中唯一的单元格页面; 页为空, 或页由多个块或图表块构成时为null
     */
    public static ClippedECPage support(ReportPage page) {
        if (page == null) {
            return null;
        }
        ClippedPage[] pages = page.getPages();
        if (pages.length == 1 && pages[0] instanceof ClippedECPage) {
            return (ClippedECPage) pages[0];
        }
        return null;
    }
}

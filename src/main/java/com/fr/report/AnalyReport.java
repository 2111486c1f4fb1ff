package com.fr.report;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * 分析结果报表.
 */
public interface AnalyReport extends ResultReport {

    /**
     * 把报表写成HTML, 放在parent里面.
     */
    void writeHtml(Tag parent, HTMLWriter hw, CellHtmlWriter chw, int sheetIndex, Repository repository);
}

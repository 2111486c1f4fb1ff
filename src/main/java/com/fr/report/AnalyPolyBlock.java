package com.fr.report;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * Description of the Class. 结果多区域块.
 */
public interface AnalyPolyBlock extends ResultBlock {
    /**
     * 写Html
     *
     * @param analyTag  解析标签.
     * @param writer    输出流.
     * @param chwriter  单元格高度宽度数据生成类.
     * @param pageIndex 页码.
     * @param repo      资源库.
     */
    void writeHtml(Tag analyTag, HTMLWriter writer, CellHtmlWriter chwriter, int pageIndex,
                   Repository repo);
}

/*
 * Supplies pixel sizes for an already clipped page by reading the page's own dynamic lists. Unlike
 * WebElementReportCase, it applies no resolution conversion.
 */
package com.fr.web.core;

import com.fr.base.DynamicNumberList;
import com.fr.report.ClippedECPage;

/**
 * 基于ClippedECPage的WebReportCase
 */
public class WebPageReportCase extends AbstractWebReportCase {

    private DynamicNumberList colPixList;
    private DynamicNumberList rowPixList;

    /**
     * WebPageReportCase
     *
     * @param elementCase 构造WebPageReportCase
     */
    public WebPageReportCase(ClippedECPage elementCase) {
        super(elementCase);
        colPixList = ((ClippedECPage) elementCase).getColumnWidthDynamicPixList();
        rowPixList = ((ClippedECPage) elementCase).getRowHeightDynamicPixList();
    }

    /**
     * 根据index获取Column的像素宽度
     *
     * @param index
     * @return
     */
    public int getColumnPixWidth(int index) {
        // The stored number is cast to int, which drops any fractional part.
        return (int) colPixList.get(index);
    }

    /**
     * 根据index获取Row的像素高度
     *
     * @param index
     * @return
     */
    public int getRowPixHeight(int index) {
        return (int) rowPixList.get(index);
    }
}

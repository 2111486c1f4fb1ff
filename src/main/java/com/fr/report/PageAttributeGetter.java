package com.fr.report;

import java.awt.Image;

import com.fr.base.unit.UNIT;

/**
 * 报表页的页面属性.
 */
public interface PageAttributeGetter {

    /**
     * 页在横向和纵向上的序号.
     */
    int[] getXY();

    ReportPageAttr getReportPageAttr();

    PaperSetting getPaperSetting();

    /**
     * 网页中页面的宽度(像素).
     */
    int getWebPageWidth();

    UNIT getPaperHeight();

    /**
     * 网页中页面的高度(像素).
     */
    int getWebPageHeight();

    UNIT getMarginTop();

    UNIT getMarginLeft();

    UNIT getMarginBottom();

    UNIT getMarginRight();

    int getCurrentPageNumber();

    int getTotalPages();

    /**
     * 画出整页的图片.
     */
    Image toImage();
}

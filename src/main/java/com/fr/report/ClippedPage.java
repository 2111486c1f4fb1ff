package com.fr.report;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import com.fr.base.FCloneable;
import com.fr.base.core.html.Tag;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.painter.PagePainter;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;

/**
 * 报表页中的一块: 从某个结果块中切出的部分, 放在报表页内(offsetX, offsetY)处.
 */
public abstract class ClippedPage implements Serializable, FCloneable {

    /**
     * 所在的报表页, 由ReportPage.addClippedPage设置.
     */
    protected ReportPage reportPage;

    protected UNIT offsetX;
    protected UNIT offsetY;

    /**
     * 页在横向上的序号.
     */
    protected int pageNumber;
    /**
     * 页在纵向上的序号.
     */
    protected int pageIndex;
    /**
     * 总页数, 由子类设置.
     */
    protected int totalPageNumber;

    protected ClippedPage(UNIT offsetX, UNIT offsetY, int pageNumber, int pageIndex) {
        this.offsetX = offsetX == null ? UNIT.ZERO : offsetX;
        this.offsetY = offsetY == null ? UNIT.ZERO : offsetY;
        this.pageNumber = pageNumber;
        this.pageIndex = pageIndex;
    }

    public ReportPage getReportPage() {
        return this.reportPage;
    }

    public void setReportPage(ReportPage reportPage) {
        this.reportPage = reportPage;
    }

    public UNIT getOffsetX() {
        return this.offsetX;
    }

    public UNIT getOffsetY() {
        return this.offsetY;
    }

    /**
     * 内容实际占用的宽度.
     */
    public abstract UNIT getActualWidth();

    /**
     * 内容实际占用的高度.
     */
    public abstract UNIT getActualHeight();

    /**
     * 按报表页的分辨率得到的内容宽度(像素).
     */
    public abstract int getContentWidth();

    /**
     * 按报表页的分辨率得到的内容高度(像素).
     */
    public abstract int getContentHeight();

    /**
     * 在g2d上画出内容.
     */
    public abstract void paintPage(PagePainter painter, Graphics2D g2d, int resolution, boolean background);

    /**
     * 写出内容的HTML.
     */
    public abstract void writeHTML(HTMLConverter htmlConverter, Tag tag, Rectangle2D bounds, Repository repository);

    public abstract void writeXML(XMLPrintWriter writer);

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

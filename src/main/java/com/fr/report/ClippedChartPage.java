/*
 * Wraps the chart of a PageChartBlock as one clipped page. The constructor stores the block and
 * the visible rectangle, then derives an effective width and height that are each the smaller of
 * the chart's size and the rectangle's size. paintPage, writeHTML and the size getters all read
 * these two derived values, so cal must finish in the constructor before any of them are used. XML
 * output is not supported.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.painter.PagePainter;
import com.fr.report.poly.PageChartBlock;
import com.fr.startchart.ChartPainter;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 将Chart放置在指定的page中, 由于ChartPainter中不包含位置和大小信息,
 * 所以需要进行相应的包装.
 */
public class ClippedChartPage extends ClippedPage {

    private PageChartBlock source_block;

    /**
     * The part of the chart block that falls on this page. Only its width and height are read.
     */
    private UnitRectangle intersect;

    //被ChartPainter本身的大小和上面的intersect矩形共同决定
    private UNIT effectiveWidth;
    private UNIT effectiveHeight;

    public ClippedChartPage(PageChartBlock source_block,
                            UnitRectangle intersect,
                            UNIT offsetX, UNIT offsetY, int pageNumber, int totalPage) {
        super(offsetX, offsetY, pageNumber, totalPage);
        this.source_block = source_block;
        this.intersect = intersect;
        // This must run after both fields are assigned, because cal reads source_block and
        // intersect.
        this.cal();
    }

    /**
     * 计算有效宽和高
     */
    private void cal() {
        // For example, a chart 5 units wide with an intersect 3 units wide gives an effectiveWidth
        // of 3. The painter is then given the smaller size.
        effectiveWidth = UNIT.min(
                source_block.getEffectiveWidth(),
                intersect.width
        );

        effectiveHeight = UNIT.min(
                source_block.getEffectiveHeight(),
                intersect.height
        );
    }

    public void paintPage(PagePainter page_painter, Graphics2D g2d, int xres, boolean isrestrict) {
        ChartPainter painter = source_block.getChartPainter();
        //需要平移, 绘制交由painter完成
        Graphics graphics = g2d.create();
        // Both offsets are converted with the same xres, so horizontal and vertical resolution are
        // treated as equal.
        graphics.translate(offsetX.toPixI(xres), offsetY.toPixI(xres));
        painter.paint(graphics,
                effectiveWidth.toPixI(xres),
                effectiveHeight.toPixI(xres),
                xres,
                Style.BORDER_STYLE);
        graphics.dispose();
    }

    /**
     * 生成chart的html，直接在chart这个painter里写就可以了，bounds是无用的
     *
     * @param bounds  无用参数
     */
    public void writeHTML(HTMLConverter gconv, Tag tag, Rectangle2D bounds, Repository rep) {
        ChartPainter painter = source_block.getChartPainter();
        // HTML uses the repository's resolution, while getContentWidth and getContentHeight use
        // reportPage.resolution.
        int resolution = rep.getResolution();
        gconv.writeChartContent(tag,
                painter,
                this,
                new Dimension(effectiveWidth.toPixI(resolution), effectiveHeight.toPixI(resolution))
        );
    }

    public void writeXML(XMLPrintWriter writer) {
        // Any call to this method throws, so callers must not serialize this page type.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public UNIT getActualWidth() {
        return this.effectiveWidth;
    }

    public UNIT getActualHeight() {
        return this.effectiveHeight;
    }

    public int getContentWidth() {
        return this.effectiveWidth.toPixI(reportPage.resolution);
    }

    public int getContentHeight() {
        return this.effectiveHeight.toPixI(reportPage.resolution);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

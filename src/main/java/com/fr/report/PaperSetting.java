package com.fr.report;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.Serializable;

import com.fr.base.PaperSize;
import com.fr.base.XMLable;
import com.fr.base.unit.FU;
import com.fr.base.unit.INCH;
import com.fr.base.unit.MM;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 纸张设置: 纸张大小, 页边距和方向(0纵向, 1横向).
 */
public class PaperSetting implements XMLable, Serializable {

    public static final String XML_TAG = "PaperSetting";

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    /**
     * 打印时一英寸的点数.
     */
    private static final int POINTS_PER_INCH = 72;

    private PaperSize paperSize;
    private Margin margin;
    private int orientation = PORTRAIT;

    /**
     * 缺省为A4纸, 缺省页边距, 纵向.
     */
    public PaperSetting() {
        this.paperSize = new PaperSize(new MM(210f), new MM(297f));
        this.margin = new Margin();
    }

    public PaperSize getPaperSize() {
        return this.paperSize;
    }

    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public Margin getMargin() {
        return this.margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 按纸张大小和方向修改打印格式. 打印区域从打印机不可打印的左边和上边(left, top)开始.
     *
     * @param pageFormat 原来的格式
     * @param left       打印机左边的偏移
     * @param top        打印机上边的偏移
     * @return 新的格式
     */
    public PageFormat modifyPageFormat(PageFormat pageFormat, INCH left, INCH top) {
        PageFormat newFormat = (PageFormat) pageFormat.clone();
        Paper paper = newFormat.getPaper();

        double width = this.paperSize.getWidth().toPixD(POINTS_PER_INCH);
        double height = this.paperSize.getHeight().toPixD(POINTS_PER_INCH);
        double x = left == null ? 0 : left.toPixD(POINTS_PER_INCH);
        double y = top == null ? 0 : top.toPixD(POINTS_PER_INCH);

        paper.setSize(width, height);
        paper.setImageableArea(x, y, Math.max(0, width - x), Math.max(0, height - y));
        newFormat.setPaper(paper);
        newFormat.setOrientation(this.orientation == LANDSCAPE ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return newFormat;
    }

    /**
     * 子标签PaperSize和Margin的属性值为FU.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.orientation = reader.getAttrAsInt("orientation", PORTRAIT);
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("PaperSize".equals(tagName)) {
                PaperSize size = new PaperSize();
                size.setWidth(FU.getInstance(reader.getAttrAsLong("width", this.paperSize.getWidth().toFU())));
                size.setHeight(FU.getInstance(reader.getAttrAsLong("height", this.paperSize.getHeight().toFU())));
                this.paperSize = size;
            } else if (Margin.XML_TAG.equals(tagName)) {
                Margin m = new Margin();
                reader.readXMLObject(m);
                this.margin = m;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (this.orientation != PORTRAIT) {
            writer.attr("orientation", this.orientation);
        }
        if (this.paperSize != null) {
            writer.startTAG("PaperSize")
                    .attr("width", this.paperSize.getWidth().toFU())
                    .attr("height", this.paperSize.getHeight().toFU())
                    .end();
        }
        if (this.margin != null) {
            this.margin.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        PaperSetting cloned = (PaperSetting) super.clone();
        if (this.paperSize != null) {
            cloned.paperSize = (PaperSize) this.paperSize.clone();
        }
        if (this.margin != null) {
            cloned.margin = (Margin) this.margin.clone();
        }
        return cloned;
    }
}

package com.fr.report;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.unit.FU;
import com.fr.base.unit.INCH;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 页边距.
 */
public class Margin implements XMLable, Serializable {

    public static final String XML_TAG = "Margin";

    private UNIT top;
    private UNIT left;
    private UNIT bottom;
    private UNIT right;

    /**
     * 缺省页边距: 上下0.27英寸, 左右0.75英寸.
     */
    public Margin() {
        this(new INCH(0.27f), new INCH(0.75f), new INCH(0.27f), new INCH(0.75f));
    }

    public Margin(UNIT top, UNIT left, UNIT bottom, UNIT right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public UNIT getTop() {
        return this.top;
    }

    public void setTop(UNIT top) {
        this.top = top;
    }

    public UNIT getLeft() {
        return this.left;
    }

    public void setLeft(UNIT left) {
        this.left = left;
    }

    public UNIT getBottom() {
        return this.bottom;
    }

    public void setBottom(UNIT bottom) {
        this.bottom = bottom;
    }

    public UNIT getRight() {
        return this.right;
    }

    public void setRight(UNIT right) {
        this.right = right;
    }

    /**
     * 属性值为FU.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.top = FU.getInstance(reader.getAttrAsLong("top", this.top.toFU()));
            this.left = FU.getInstance(reader.getAttrAsLong("left", this.left.toFU()));
            this.bottom = FU.getInstance(reader.getAttrAsLong("bottom", this.bottom.toFU()));
            this.right = FU.getInstance(reader.getAttrAsLong("right", this.right.toFU()));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("top", this.top.toFU())
                .attr("left", this.left.toFU())
                .attr("bottom", this.bottom.toFU())
                .attr("right", this.right.toFU())
                .end();
    }

    public boolean equals(Object o) {
        if (!(o instanceof Margin)) {
            return false;
        }
        Margin m = (Margin) o;
        return this.top.equals(m.top) && this.left.equals(m.left)
                && this.bottom.equals(m.bottom) && this.right.equals(m.right);
    }

    public int hashCode() {
        return (int) (this.top.toFU() ^ this.left.toFU() ^ this.bottom.toFU() ^ this.right.toFU());
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.fr.report.cellElement;

import java.awt.Rectangle;
import java.io.Serializable;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 被分页切开的单元格在某一页中的信息: 裁剪范围, 绘制范围和原来的值.
 */
public class BrokenCellInfo implements XMLReadable, XMLWriter, Serializable, Cloneable {

    private Rectangle clipInfo;
    private Rectangle paintInfo;
    private Object oriValue;

    public BrokenCellInfo() {
    }

    /**
     * @param clipInfo  整个单元格相对于可见部分的位置和大小(像素)
     * @param paintInfo 绘制内容时的偏移与可见部分的大小(像素)
     * @param oriValue  单元格原来的值
     */
    public BrokenCellInfo(Rectangle clipInfo, Rectangle paintInfo, Object oriValue) {
        this.clipInfo = clipInfo;
        this.paintInfo = paintInfo;
        this.oriValue = oriValue;
    }

    public Rectangle getClipInfo() {
        return this.clipInfo;
    }

    public Rectangle getPaintInfo() {
        return this.paintInfo;
    }

    public Object getOriValue() {
        return this.oriValue;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String clip = reader.getAttrAsString("clip", null);
            if (clip != null) {
                this.clipInfo = BaseXMLUtils.readRectangle(clip);
            }
            String paint = reader.getAttrAsString("paint", null);
            if (paint != null) {
                this.paintInfo = BaseXMLUtils.readRectangle(paint);
            }
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("O".equals(tagName) || "Object".equals(tagName)) {
                this.oriValue = BaseXMLUtils.readObject(reader);
            }
        }
    }

    /**
     * 属性写在调用者打开的BCI标签上.
     */
    public void writeXML(XMLPrintWriter writer) {
        if (this.clipInfo != null) {
            writer.attr("clip", BaseXMLUtils.getRectangleText(this.clipInfo));
        }
        if (this.paintInfo != null) {
            writer.attr("paint", BaseXMLUtils.getRectangleText(this.paintInfo));
        }
        if (this.oriValue != null) {
            BaseXMLUtils.writeObject(writer, this.oriValue);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        BrokenCellInfo cloned = (BrokenCellInfo) super.clone();
        if (this.clipInfo != null) {
            cloned.clipInfo = new Rectangle(this.clipInfo);
        }
        if (this.paintInfo != null) {
            cloned.paintInfo = new Rectangle(this.paintInfo);
        }
        return cloned;
    }
}

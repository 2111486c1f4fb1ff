package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Line2D;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 悬浮元素中的直线, 沿范围的对角线: positiveArrow为true时从左下到右上, 否则从左上到右下.
 */
public class LineShapePainter extends ShapePainter {

    private boolean positiveArrow = false;

    public LineShapePainter() {
    }

    public boolean isPositiveArrow() {
        return this.positiveArrow;
    }

    protected Shape createShape(int width, int height) {
        int w = Math.max(0, width - 1);
        int h = Math.max(0, height - 1);
        if (this.positiveArrow) {
            return new Line2D.Double(0, h, w, 0);
        }
        return new Line2D.Double(0, 0, w, h);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Line".equals(reader.getTagName())) {
            this.positiveArrow = reader.getAttrAsBoolean("positiveArrow", false);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Line").attr("positiveArrow", this.positiveArrow).end();
    }
}

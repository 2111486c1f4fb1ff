package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * 悬浮元素中的椭圆.
 */
public class OvalShapePainter extends ShapePainter {

    public OvalShapePainter() {
    }

    protected Shape createShape(int width, int height) {
        return new Ellipse2D.Double(0, 0, Math.max(0, width - 1), Math.max(0, height - 1));
    }
}

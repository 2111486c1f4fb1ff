package com.fr.report.painter.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import com.fr.base.AbstractPainter;
import com.fr.base.Style;
import com.fr.base.background.Background;

/**
 * 悬浮元素中的图形: 矩形. 内部用样式的背景填充, 边线用样式字体的颜色画出.
 */
public class ShapePainter extends AbstractPainter {

    public ShapePainter() {
    }

    /**
     * 在宽width高height的范围中的图形.
     */
    protected Shape createShape(int width, int height) {
        return new Rectangle2D.Double(0, 0, Math.max(0, width - 1), Math.max(0, height - 1));
    }

    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        Graphics2D g2d = (Graphics2D) g.create();
        Shape shape = this.createShape(width, height);
        Style s = style == null ? Style.DEFAULT_STYLE : style;
        Background background = s.getBackground();
        if (background != null) {
            background.paint(g2d, shape);
        }
        Color color = s.getFRFont() == null ? null : s.getFRFont().getForeground();
        g2d.setPaint(color == null ? Color.black : color);
        g2d.draw(shape);
        g2d.dispose();
    }
}

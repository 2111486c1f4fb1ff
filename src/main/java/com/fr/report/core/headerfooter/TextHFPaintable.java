package com.fr.report.core.headerfooter;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;

/**
 * 画出文字元素.
 */
public class TextHFPaintable implements HFPaintable {

    private TextHFElement textHFElement;
    private Point2D paintLocation = new Point2D.Double(0, 0);

    public TextHFPaintable(TextHFElement textHFElement) {
        this.textHFElement = textHFElement;
    }

    public HFElement getHFElement() {
        return this.textHFElement;
    }

    public void setPaintLocation(Point2D paintLocation) {
        this.paintLocation = paintLocation;
    }

    public void paint(Graphics2D g2d, int pageNumber) {
        String text = this.textHFElement.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        FRFont font = this.textHFElement.getFRFont() == null ? FRFont.getInstance() : this.textHFElement.getFRFont();
        Graphics2D g = (Graphics2D) g2d.create();
        g.setFont(font);
        if (font.getForeground() != null) {
            g.setPaint(font.getForeground());
        }
        FontMetrics fm = GraphHelper.getFontMetrics(font, g);
        GraphHelper.drawString(g, text, this.paintLocation.getX(), this.paintLocation.getY() + fm.getAscent());
        g.dispose();
    }
}

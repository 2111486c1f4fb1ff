package com.fr.report.core.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import com.fr.base.core.GraphHelper;

/**
 * 一维条形码: 一串模块宽度(条与空交替, 从条开始), 画成竖条, 需要时在下面写出文字.
 */
public class BarcodeImpl {

    private int[] modules;
    private String text;
    private double barWidth;
    private int barHeight;
    private boolean drawingText;

    private Font font = new Font("Dialog", Font.PLAIN, 10);
    private Color foreground = Color.black;
    private Color background = null;

    /**
     * @param modules     每个条或空占的模块数, 从条开始交替
     * @param text        显示的文字
     * @param barWidth    一个模块的宽度(像素)
     * @param barHeight   条的高度(像素)
     * @param drawingText 是否在条下写出文字
     */
    public BarcodeImpl(int[] modules, String text, double barWidth, int barHeight, boolean drawingText) {
        this.modules = modules;
        this.text = text;
        this.barWidth = barWidth <= 0 ? 1 : barWidth;
        this.barHeight = barHeight;
        this.drawingText = drawingText;
    }

    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    public void setForeground(Color foreground) {
        if (foreground != null) {
            this.foreground = foreground;
        }
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    private int getModuleCount() {
        int count = 0;
        for (int i = 0; i < this.modules.length; i++) {
            count += this.modules[i];
        }
        return count;
    }

    private int getTextHeight() {
        if (!this.drawingText || this.text == null || this.text.length() == 0) {
            return 0;
        }
        return GraphHelper.getFontMetrics(this.font).getHeight();
    }

    public int getWidth() {
        return (int) Math.ceil(this.getModuleCount() * this.barWidth);
    }

    public int getHeight() {
        return this.barHeight + this.getTextHeight();
    }

    /**
     * 以(x, y)为左上角画出条形码.
     */
    public void draw(Graphics2D g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g.create();
        if (this.background != null) {
            g2d.setColor(this.background);
            g2d.fillRect(x, y, this.getWidth(), this.getHeight());
        }
        g2d.setColor(this.foreground);
        double pos = x;
        for (int i = 0; i < this.modules.length; i++) {
            double w = this.modules[i] * this.barWidth;
            if (i % 2 == 0) {
                g2d.fill(new java.awt.geom.Rectangle2D.Double(pos, y, w, this.barHeight));
            }
            pos += w;
        }
        if (this.getTextHeight() > 0) {
            g2d.setFont(this.font);
            FontMetrics fm = g2d.getFontMetrics(this.font);
            int textX = x + (this.getWidth() - fm.stringWidth(this.text)) / 2;
            GraphHelper.drawString(g2d, this.text, textX, y + this.barHeight + fm.getAscent());
        }
        g2d.dispose();
    }
}

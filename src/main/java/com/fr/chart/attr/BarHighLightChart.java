/*
 * Gives bars a gloss: the left half of the bar's bounds is filled with white fading from alpha 0.4
 * to 0.1 toward the bar's middle. Subclasses override calculatePaint and calculateShape to change
 * the direction.
 */
package com.fr.chart.attr;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class BarHighLightChart extends HighLightChart {
    protected Rectangle2D shape;

    public BarHighLightChart(Rectangle2D shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void drawWithShape(Graphics2D g) {
        // Sizes are truncated to int, matching the image that HighLightChart.paint allocates.
        int width = (int) (shape.getBounds().getWidth());
        int height = (int) (shape.getBounds().getHeight());
        g.setPaint(calculatePaint(width, height));
        g.fill(calculateShape(width, height));
    }

    /**
     * The gradient runs horizontally from x=0 to width/2, so a 40-pixel bar fades over its first
     * 20 pixels.
     */
    protected Paint calculatePaint(int width, int height) {
        return new GradientPaint(0.0f, 0.0f, new Color(1.0f, 1.0f, 1.0f, 0.4f),
                width / 2, 0.0f, new Color(1.0f, 1.0f, 1.0f, 0.1f));
    }

    /**
     * Only the left half is covered; a width of 41 gives a 20-pixel rectangle through integer
     * division.
     */
    protected Shape calculateShape(int width, int height) {
        return new Rectangle(0, 0, width / 2, height);
    }
}

/*
 * Vertical form of the bar gloss: it covers the top half of the bar's bounds and fades downward
 * instead of to the right.
 */
package com.fr.chart.attr;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class HorizontalBarHighLightChart extends BarHighLightChart {

    public HorizontalBarHighLightChart(Rectangle2D shape) {
        super(shape);
    }

    /**
     * The gradient runs from y=0 to height/2 at x=0, so it changes only vertically.
     */
    protected Paint calculatePaint(int width, int height) {
        return new GradientPaint(0, 0, new Color(1.0f, 1.0f, 1.0f, 0.4f),
                0, height / 2, new Color(1.0f, 1.0f, 1.0f, 0.1f));
    }

    /**
     * A 30-pixel-high bar gets a full-width rectangle 15 pixels high at the top.
     */
    protected Shape calculateShape(int width, int height) {
        return new Rectangle(0, 0, width, height / 2);
    }
}

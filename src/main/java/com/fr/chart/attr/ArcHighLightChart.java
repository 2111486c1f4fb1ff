/*
 * Paints a white, semi-transparent gloss over one arc by filling a crescent in a local image whose
 * origin is the arc bounds' top-left corner. HighLightChart.paint sizes that image, calls
 * drawWithShape and copies the image back at the bounds' corner.
 */
package com.fr.chart.attr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.RadialGradientPaint;

public class ArcHighLightChart extends HighLightChart {
    private Arc2D shape;

    public ArcHighLightChart(Arc2D shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void drawWithShape(Graphics2D g) {
        int minX = (int) shape.getBounds().getX();
        int minY = (int) shape.getBounds().getY();
        int width = (int) (shape.getBounds().getWidth());

        // Centre is moved into the image's local coordinates by subtracting the bounds' origin.
        double centerX = shape.getCenterX() - minX;
        double centerY = shape.getCenterY() - minY;
        // Half the arc frame's width is used as the radius for every point below.
        double weight = shape.getWidth() / 2;

        GeneralPath gp = new GeneralPath();
        // The three points lie on the circle at 240°, 330° and 60°, with y negated for screen
        // coordinates; with radius 50 and centre (50,50) they are (25,93.3), (93.3,75) and
        // (75,6.7).
        double angle = Math.PI * 4 / 3;
        float x0 = (float) (centerX + weight * Math.cos(angle));
        float y0 = (float) (centerY - weight * Math.sin(angle));
        angle = Math.PI * 11 / 6;
        float x1 = (float) (centerX + weight * Math.cos(angle));
        float y1 = (float) (centerY - weight * Math.sin(angle));
        angle = Math.PI / 3;
        float x2 = (float) (centerX + weight * Math.cos(angle));
        float y2 = (float) (centerY - weight * Math.sin(angle));

        gp.moveTo(x0, y0);
        gp.quadTo(x1, y1, x2, y2);
        // The open arc runs 180° counter-clockwise from 60° back to 240°, and connect=true joins
        // it to the curve's end, closing the crescent.
        gp.append(new Arc2D.Double(0, 0, weight * 2, weight * 2, 60, 180, Arc2D.OPEN), true);

        // The radial gradient starts at the image origin, fades white from alpha 0.4 to 0.1, and
        // reaches 1.5 times half the bounds' width.
        g.setPaint(new RadialGradientPaint(new Point2D.Double(0, 0),
                (float) (1.5 * width / 2),
                new float[]{0.0f, 1.0f}, new Color[]{new Color(1.0f, 1.0f, 1.0f, 0.4f), new Color(1.0f, 1.0f, 1.0f, 0.1f)}));
        g.fill(gp);
    }
}

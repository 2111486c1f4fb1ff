/*
 * Base class for gloss overlays on chart glyphs. A subclass supplies the shape and draws the gloss
 * into an off-screen ARGB image the size of that shape's bounds, using local coordinates that
 * start at (0,0). paint then draws the image onto the target graphics at the bounds' top-left
 * corner.
 */
package com.fr.chart.attr;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import org.freehep.graphicsio.swf.SWFGraphics2D;

/**
 * HighLight 高光
 */
public abstract class HighLightChart {
    protected abstract Shape getShape();

    /**
     * Draws in image-local coordinates on an antialiased image of exactly the bounds' truncated
     * width and height.
     */
    protected abstract void drawWithShape(Graphics2D g);

    public void paint(Graphics g) {
        Shape shape = getShape();
        if (shape == null) {
            return;
        }
        Graphics2D graphics2D = (Graphics2D) g;
        // No gloss is drawn on SWF output.
        if (graphics2D instanceof SWFGraphics2D) {
            return;
        }

        Paint oldPaint = graphics2D.getPaint();

        // Bounds are truncated to int, so a shape 10.7 wide gets a 10-pixel image.
        int minX = (int) shape.getBounds().getX();
        int minY = (int) shape.getBounds().getY();
        int width = (int) (shape.getBounds().getWidth());
        int height = (int) (shape.getBounds().getHeight());

        // BufferedImage rejects a zero size, so a degenerate shape returns before allocation.
        if (width == 0 || height == 0) {
            return;
        }

        // The image keeps an alpha channel, so the translucent white blends over the glyph below.
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        drawWithShape(g2d);
        graphics2D.drawImage(bufferedImage, minX, minY, null);
        // The image's graphics are disposed only after the image has been drawn onto the target.
        g2d.dispose();
        bufferedImage.flush();
        graphics2D.setPaint(oldPaint);
    }
}

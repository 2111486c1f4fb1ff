package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * 画出图片元素.
 */
public class ImageHFPaintable implements HFPaintable {

    private ImageHFElement imageHFElement;
    private Point2D paintLocation = new Point2D.Double(0, 0);

    public ImageHFPaintable(ImageHFElement imageHFElement) {
        this.imageHFElement = imageHFElement;
    }

    public HFElement getHFElement() {
        return this.imageHFElement;
    }

    public void setPaintLocation(Point2D paintLocation) {
        this.paintLocation = paintLocation;
    }

    public void paint(Graphics2D g2d, int pageNumber) {
        Image image = this.imageHFElement.getImage();
        if (image == null) {
            return;
        }
        g2d.drawImage(image, (int) this.paintLocation.getX(), (int) this.paintLocation.getY(), null);
    }
}

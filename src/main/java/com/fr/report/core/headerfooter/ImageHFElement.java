package com.fr.report.core.headerfooter;

import java.awt.Image;
import java.awt.geom.Dimension2D;

import com.fr.base.core.DoubleDimension2D;

/**
 * 页眉页脚中的图片.
 */
public class ImageHFElement extends HFElement {

    private transient Image image;

    public ImageHFElement() {
    }

    public ImageHFElement(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return this.image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * 图片本身的大小, 没有图片时为0.
     */
    public Dimension2D getSize() {
        if (this.image == null) {
            return new DoubleDimension2D(0, 0);
        }
        return new DoubleDimension2D(Math.max(0, this.image.getWidth(null)), Math.max(0, this.image.getHeight(null)));
    }
}

package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * 可以画出的页眉页脚元素.
 */
public interface HFPaintable {

    HFElement getHFElement();

    /**
     * 设置画出的位置(左上角).
     */
    void setPaintLocation(Point2D location);

    /**
     * 在g2d上画出.
     *
     * @param g2d        画笔
     * @param pageNumber 页号
     */
    void paint(Graphics2D g2d, int pageNumber);
}

/*
 * Describes a drop shadow by colour, size and alpha. paint renders the shape to an image, blurs it
 * with ShadowRenderer using a quarter of the size as radius, and draws it at the shape's position
 * under the shadow alpha. Unlike the outer glow, the image is not shifted back by the blur radius,
 * and sizes 1 to 3 still paint with radius 0. It also reads and writes itself through an "Attr"
 * child tag and exports JSON.
 */
package com.fr.chart.attr;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * 图表阴影样式
 */

public class Shadow implements XMLReadable, Cloneable, Serializable {

    private static final long serialVersionUID = 316720726448090470L;

    public static final String XML_TAG = "Shadow";

    /**
     * Defaults to 0, so a Shadow made with the no-argument constructor paints nothing until an
     * alpha is set.
     */
    private float shadowAlpha;
    /**
     * The default of 4 gives a blur radius of 1, but readXML falls back to 0 when the attribute is
     * missing.
     */
    private int shadowSize = 4;
    private Color shadowColor;

    public Shadow() {
    }

    /**
     * Note the argument order: colour, size, then alpha.
     */
    public Shadow(Color shadowColor, int shadowSize, float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        this.shadowSize = shadowSize;
        this.shadowColor = shadowColor;
    }

    public void setShadowColor(Color sc) {
        shadowColor = sc;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setShadowAlpha(float alpha) {
        shadowAlpha = alpha;
    }

    /**
     * 画阴影
     *
     * @param g     画笔
     * @param shape 图形形状
     */
    public void paint(Graphics g, Shape shape) {
        // Zero offset means no line width is allowed for.
        paint(g, shape, 0);
    }

    /**
     * 画阴影，考虑线宽偏移
     *
     * @param g      画笔
     * @param shape  图形形状
     * @param offSet 偏移大小
     */
    public void paint(Graphics g, Shape shape, int offSet) {
        // A true result from needPaintShadow means the shadow is skipped.
        if (needPaintShadow(shape)) {
            return;
        }

        // A shape whose bounds start left of or above the origin gets no shadow.
        Rectangle2D r2d = shape.getBounds2D();
        //位置为负时不画
        if (r2d.getX() < 0 || r2d.getY() < 0) {
            return;
        }
        // Integer division: 4 to 7 give a radius of 1, and 1 to 3 give 0. Unlike the glow, there
        // is no early return on 0.
        int _size = shadowSize / 4;

        BufferedImage image = ChartUtils.shapeToImage(shape, offSet);
        ShadowRenderer shadow_r = new ShadowRenderer(_size, 1.0f, getShadowColor());
        BufferedImage out_image = shadow_r.createShadow(image);
        //考虑画布偏移量
        double ox = shape.getBounds().getX();
        double oy = shape.getBounds().getY();
        Graphics2D g2d = (Graphics2D) g;
        Composite pre_composite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowAlpha));
        g2d.translate(ox, oy);
        // For example, an offset of 2 places the image at (-2, -2) relative to the shape's corner;
        // the blur radius is not subtracted.
        if (offSet > 0) {
            g2d.drawImage(out_image, -offSet, -offSet, null);
        } else {
            g2d.drawImage(out_image, 0, 0, null);
        }
        // Composite and translation are both undone, so the caller's graphics state is left as it
        // was received.
        g2d.setComposite(pre_composite);
        g2d.translate(-ox, -oy);
    }

    /**
     * True when there is nothing to draw: a null shape, zero alpha, zero size, or missing or empty
     * bounds.
     */
    private boolean needPaintShadow(Shape shape) {
        return (shape == null
                || shadowAlpha == 0F
                || shadowSize == 0
                || shape.getBounds2D() == null
                || shape.getBounds2D().getWidth() <= 0
                || shape.getBounds2D().getHeight() <= 0);
    }


    /**
     * 判断两个对象是否相等
     *
     * @param obj 比较对象
     * @return 如果相等，则返回true
     */
    public boolean equals(Object obj) {
        // Compares alpha and size exactly with ==, and the colour through ComparatorUtils.
        return obj instanceof Shadow
                && ((Shadow) obj).shadowAlpha == shadowAlpha
                && ((Shadow) obj).shadowSize == shadowSize
                && ComparatorUtils.equals(((Shadow) obj).shadowColor, shadowColor);
    }

    /**
     * A missing attribute falls back to 0 or null, and a zero size or alpha then suppresses
     * painting.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String attrTagName = reader.getTagName();
            if (attrTagName.equals("Attr")) {
                shadowSize = reader.getAttrAsInt("shadowSize", 0);
                shadowAlpha = reader.getAttrAsFloat("shadowAlpha", 0);
                shadowColor = reader.getAttrAsColor("shadowColor", null);
            }
        }
    }


    /**
     * The two end calls close "Attr" first, then "Shadow". The colour is written as the signed
     * ARGB int from getRGB.
     */
    public void writerXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr").attr("shadowSize", shadowSize).attr("shadowAlpha", shadowAlpha);
        if (shadowColor != null) {
            writer.attr("shadowColor", shadowColor.getRGB());
        }
        writer.end();
        writer.end();
    }


    /**
     * A field-by-field copy is enough here: the fields are primitives plus a Color that is shared
     * with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        Shadow sd = (Shadow) super.clone();

        return sd;
    }

    /**
     * The colour is exported as a CSS colour string, and only when set.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("shadowSize", shadowSize);
        jo.put("shadowAlpha", shadowAlpha);
        if (shadowColor != null) {
            jo.put("shadowColor", Utils.javaColorToCSSColor(shadowColor));
        }
        return jo;
    }

}

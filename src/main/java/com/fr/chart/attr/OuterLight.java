/*
 * Describes an outer glow by colour, size and alpha, and paints it around a shape. paint renders
 * the shape to an image, blurs it into a coloured halo with ShadowRenderer using a quarter of the
 * size as radius, and draws the halo at the shape's position. The halo is shifted up and left by
 * that radius plus any line width, and blended with the glow alpha. It also reads and writes
 * itself through an "Attr" child tag and exports JSON.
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
 * 图表外发光的样式
 */

public class OuterLight implements XMLReadable, Cloneable, Serializable {

    private static final long serialVersionUID = -1342740737463578588L;

    public static final String XML_TAG = "OuterLight";

    /**
     * May be null; the XML and JSON writers then omit it, and paint hands it to ShadowRenderer
     * unchanged.
     */
    private Color outerColor;
    /**
     * An alpha of exactly 0 makes paint skip the glow entirely.
     */
    private float outerAlpha;
    /**
     * paint uses a quarter of this value, so sizes 1 to 3 produce no glow.
     */
    private int outerSize;

    public OuterLight() {
    }

    /**
     * Note the argument order: size comes before alpha, unlike the field order.
     */
    public OuterLight(Color outerColor, int outerSize, float outerAlpha) {
        this.outerColor = outerColor;
        this.outerSize = outerSize;
        this.outerAlpha = outerAlpha;
    }

    public void setOuterColor(Color bc) {
        outerColor = bc;
    }

    public void setOuterAlpha(float alpha) {
        outerAlpha = alpha;
    }

    public void setOutSize(int outSize) {
        outerSize = outSize;
    }

    /**
     * 画外发光
     *
     * @param g     画笔
     * @param shape 图形形状
     */
    public void paint(Graphics g, Shape shape) {
        // Zero offset means no line width is allowed for.
        paint(g, shape, 0);

    }

    /**
     * 画外发光，考虑线宽偏移
     *
     * @param g          画笔
     * @param shape      图形形状
     * @param offsetSize 偏移大小
     */
    public void paint(Graphics g, Shape shape, int offsetSize) {
        //参数有问题或不画，直接返回
        if (skipPaint(shape)) {
            return;
        }

        // A shape whose bounds start left of or above the origin gets no glow.
        Rectangle2D r2d = shape.getBounds2D();
        //位置为负时不画
        if (r2d.getX() < 0 || r2d.getY() < 0) {
            return;
        }

        // Integer division: outerSize 10 gives a radius of 2, and outerSize 3 gives 0, which
        // returns here.
        int _size = outerSize / 4;
        if (_size <= 0) {
            return;
        }

        BufferedImage image = ChartUtils.shapeToImage(shape, offsetSize);
        // Opacity 1.0 is used for the blur because outerAlpha is applied afterwards through the
        // composite.
        ShadowRenderer shadow_r = new ShadowRenderer(_size, 1.0f, outerColor);
        BufferedImage out_image = shadow_r.createShadow(image);
        Graphics2D g2d = (Graphics2D) g;
        //考虑画布偏移量
        double ox = shape.getBounds().getX();
        double oy = shape.getBounds().getY();
        Composite pre_composite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outerAlpha));
        g2d.translate(ox, oy);
        // For example, outerSize 12 and offset 2 give a radius of 3, so the halo is drawn at (-5,
        // -5) relative to the shape's corner.
        if (offsetSize <= 0) {
            g2d.drawImage(out_image, -_size, -_size, null);
        } else {
            g2d.drawImage(out_image, -_size - offsetSize, -_size - offsetSize, null);
        }
        // Composite and translation are both undone, so the caller's graphics state is left as it
        // was received.
        g2d.setComposite(pre_composite);
        g2d.translate(-ox, -oy);
    }

    /**
     * A true result means skip. This covers a null shape, zero alpha, zero size, and missing or
     * empty bounds.
     */
    private boolean skipPaint(Shape shape) {
        return (shape == null
                || outerAlpha == 0F
                || outerSize == 0
                || shape.getBounds2D() == null
                || shape.getBounds2D().getWidth() <= 0
                || shape.getBounds2D().getHeight() <= 0);
    }

    /**
     * The colour is exported as a CSS colour string, and only when set.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("outerSize", outerSize);
        jo.put("outerAlpha", outerAlpha);
        if (outerColor != null) {
            jo.put("outerColor", Utils.javaColorToCSSColor(outerColor));
        }
        return jo;
    }

    /**
     * A missing attribute falls back to 0 or null, and a zero size or alpha then suppresses
     * painting.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String attrTagName = reader.getTagName();
            if (attrTagName.equals("Attr")) {
                outerSize = reader.getAttrAsInt("outerSize", 0);
                outerAlpha = reader.getAttrAsFloat("outerAlpha", 0);
                outerColor = reader.getAttrAsColor("outerColor", null);
            }
        }
    }


    /**
     * The two end calls close "Attr" first, then "OuterLight". The colour is written as the signed
     * ARGB int from getRGB.
     */
    public void writerXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr").attr("outerSize", outerSize).attr("outerAlpha", outerAlpha);
        if (outerColor != null) {
            writer.attr("outerColor", outerColor.getRGB());
        }
        writer.end();
        writer.end();
    }


    /**
     * A field-by-field copy is enough here: the fields are primitives plus a Color that is shared
     * with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        OuterLight os = (OuterLight) super.clone();

        return os;
    }

    /**
     * 判断两个对象是否相等
     *
     * @param obj 比较对象
     * @return 如果相等，则返回true
     */
    public boolean equals(Object obj) {
        // Compares alpha and size exactly with ==, and the colour through ComparatorUtils.
        return obj instanceof OuterLight
                && ((OuterLight) obj).outerAlpha == outerAlpha
                && ((OuterLight) obj).outerSize == outerSize
                && ComparatorUtils.equals(((OuterLight) obj).outerColor, outerColor);
    }

}

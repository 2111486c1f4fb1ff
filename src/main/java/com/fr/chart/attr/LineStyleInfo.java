/*
 * Holds the style of one chart line: colour, line style, alpha, border, and an optional shadow and
 * outer glow. It paints a shape with that style, reads and writes it as XML, exports it as JSON,
 * and replaces colour, style and alpha from a condition result. paint works in a fixed order:
 * shadow, then glow, then the border outline widened by the line width, then the line itself. Only
 * the border and the line are drawn under the series alpha composite. Shadow and glow are used by
 * paint and toJSONObject, but readXML, writeXML, equals and the copying part of clone leave them
 * out.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrBorder;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrLine;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * 描述图表折线的样式
 */

public class LineStyleInfo implements XMLable, GlyphChangeStyle4Condition {

    private static final long serialVersionUID = -5616374725367075547L;

    public static final String XML_TAG = "LineStyleInfo";

    //线条颜色
    private AttrColor linecolor = new AttrColor();
    //线条样式，粗线，细线
    private AttrLineStyle linestyle = new AttrLineStyle();

    //透明度
    private AttrAlpha seriesAttrAlpha = new AttrAlpha();

    //边框情况
    private AttrBorder seriesAttrBorder = new AttrBorder();

    /**
     * Optional; when null, paint skips the shadow step and toJSONObject omits the "shadow" key.
     */
    private Shadow shadow;
    /**
     * Optional; when null, paint skips the glow step and toJSONObject omits the "outerLight" key.
     */
    private OuterLight outerLight;

    public LineStyleInfo() {

    }

    public void setSeriesAttrAlpha(AttrAlpha alpha) {
        this.seriesAttrAlpha = alpha;
    }

    public AttrAlpha getSeriesAttrAlpha() {
        return this.seriesAttrAlpha;
    }

    public void setAttrLineColor(AttrColor linecolor) {
        this.linecolor = linecolor;
    }

    public AttrColor getAttrLineColor() {
        return this.linecolor;
    }

    public void setAttrLineStyle(AttrLineStyle linestyle) {
        this.linestyle = linestyle;
    }

    public AttrLineStyle getAttrLineStyle() {
        return this.linestyle;
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    public Shadow getShadow() {
        return this.shadow;
    }

    public void setOuterLight(OuterLight outerLight) {
        this.outerLight = outerLight;
    }

    public OuterLight getOuterLight() {
        return this.outerLight;
    }

    /**
     * 画形状，<code>Shadow</code>画阴影，<code>OuterLight</code>画外发光。
     *
     * @param g     画笔。
     * @param shape 图形形状。
     */
    public void paint(Graphics g, Shape shape) {
        // A null shape paints nothing, so none of the graphics state below is touched.
        if (shape == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;

        //阴影也要考虑linestyle的大小
        int lineStyleWidth = GraphHelper.getLineStyleSize(getAttrLineStyle().getLineStyle());
        // A line width of zero or less suppresses both shadow and glow. Otherwise the width is
        // passed on so their images account for the stroke thickness.
        if (shadow != null && lineStyleWidth > 0) {
            shadow.paint(g2d, shape, lineStyleWidth);
        }

        //同阴影
        if (getOuterLight() != null && lineStyleWidth > 0) {
            getOuterLight().paint(g2d, shape, lineStyleWidth);
        }

        // The caller's composite is saved here and restored at the end. Shadow and glow were
        // painted before this point, so the series alpha does not reach them.
        Composite pre = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getSeriesAttrAlpha().getAlpha()));
        // The border is drawn only when it has a non-zero style and a colour.
        if (seriesAttrBorder != null && seriesAttrBorder.getBorderStyle() != 0 &&
                seriesAttrBorder.getBorderColor() != null) {
            Stroke pre_st = g2d.getStroke();
            Paint pre_pt = g2d.getPaint();
            // The border stroke is the border style's stroke widened by the line width. For
            // example, a border stroke 1 wide and a line width of 2 give a 3-wide border stroke,
            // so it shows around the narrower line drawn on top.
            int extraBold = GraphHelper.getLineStyleSize(getAttrLineStyle().getLineStyle());
            Stroke m_stroke = GraphHelper.getStroke(seriesAttrBorder.getBorderStyle());
            // The cast requires getStroke to return a BasicStroke; any other Stroke makes it throw
            // ClassCastException.
            BasicStroke stroke = (BasicStroke) m_stroke;
            BasicStroke stroke1 =
                    new BasicStroke(extraBold + stroke.getLineWidth(), stroke.getEndCap(), stroke.getLineJoin(),
                            stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());

            g2d.setStroke(stroke1);
            if (seriesAttrBorder.getBorderColor() != null) {
                g2d.setPaint(seriesAttrBorder.getBorderColor());
                g2d.draw(shape);
            }
            // Paint and stroke are put back so the border settings do not leak into the line step
            // or to the caller.
            g2d.setPaint(pre_pt);
            g2d.setStroke(pre_st);
        }

        // A line style of 0 draws no line, even when a colour is set.
        if (getAttrLineColor() != null && getAttrLineColor().getSeriesColor() != null &&
                getAttrLineStyle() != null && getAttrLineStyle().getLineStyle() != 0) {
            g2d.setPaint(getAttrLineColor().getSeriesColor());
            Stroke m_stroke = GraphHelper.getStroke(getAttrLineStyle().getLineStyle());
            GraphHelper.setStroke(g2d, (BasicStroke) m_stroke);
            g2d.draw(shape);
        }

        // Restores the composite saved before the border step.
        g2d.setComposite(pre);
    }

    /**
     * Called once per child node. It accepts a compact "Attr" tag as well as separate object tags.
     * A later tag overwrites what an earlier one set; for example, an "AttrColor" after "Attr"
     * replaces the colour object.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (name.equals("Attr")) {
                //读取Attr标签上的透明度、线型和颜色
                getSeriesAttrAlpha().setAlpha(reader.getAttrAsFloat("alpha", 1.0f));

                // A missing lineStyle attribute falls back to style 1, and a missing alpha to 1.0
                // (opaque).
                int nStyle = reader.getAttrAsInt("lineStyle", 1);
                getAttrLineStyle().setLineStyle(nStyle);

                String sColor = reader.getAttrAsString("lineColor", null);
                if (sColor != null) {
                    // The colour is stored as a decimal int; the hasalpha flag makes its top byte
                    // the alpha channel, so -16777216 gives opaque black. A non-numeric value
                    // throws NumberFormatException.
                    int nColor = Integer.parseInt(sColor);
                    getAttrLineColor().setSeriesColor(new Color(nColor, true));
                }
            } else if (name.equals("AttrAlpha")) {
                seriesAttrAlpha = (AttrAlpha) reader.readXMLObject(new AttrAlpha());
            } else if (name.equals("AttrLine")) {
                //把折线属性的颜色和线型复制过来
                AttrLine attrLine = (AttrLine) reader.readXMLObject(new AttrLine());
                // Only the line colour and line style are taken from the AttrLine; each is wrapped
                // in a new object.
                linecolor = new AttrColor(attrLine.getSeriesLineColor());
                linestyle = new AttrLineStyle(attrLine.getSeriesLineStyle());
            } else if (name.equals("AttrBorder")) {
                seriesAttrBorder = (AttrBorder) reader.readXMLObject(new AttrBorder());
            } else if (name.equals("AttrColor")) {
                setAttrLineColor((AttrColor) reader.readXMLObject(new AttrColor()));
            } else if (name.equals("AttrLineStyle")) {
                setAttrLineStyle((AttrLineStyle) reader.readXMLObject(new AttrLineStyle()));
            }
        }
    }

    /**
     * Writes alpha, colour, style and border as child objects inside one "LineStyleInfo" tag.
     * Shadow and glow are not written.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (seriesAttrAlpha != null) {
            seriesAttrAlpha.writeXML(writer);
        }
        if (getAttrLineColor() != null) {
            getAttrLineColor().writeXML(writer);
        }
        if (getAttrLineStyle() != null) {
            getAttrLineStyle().writeXML(writer);
        }
        if (seriesAttrBorder != null) {
            seriesAttrBorder.writeXML(writer);
        }
        writer.end();
    }

    /**
     * 是否相等
     *
     * @param obj 比较对象
     * @return 相等返回true
     */
    public boolean equals(Object obj) {
        // Compares line style, colour and alpha only, so two instances that differ just in border,
        // shadow or glow are equal.
        return obj instanceof LineStyleInfo
                &&
                ComparatorUtils.equals(((LineStyleInfo) obj).getAttrLineStyle(), getAttrLineStyle())
                &&
                ComparatorUtils.equals(((LineStyleInfo) obj).getAttrLineColor(), getAttrLineColor())
                &&
                ComparatorUtils.equals(((LineStyleInfo) obj).seriesAttrAlpha, seriesAttrAlpha);

    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references. Colour, style and alpha get their own copies
        // below; the clone shares the same border, shadow and glow instances.
        LineStyleInfo lsi = (LineStyleInfo) super.clone();
        if (linecolor != null) {
            lsi.linecolor = new AttrColor(linecolor.getSeriesColor());
        }
        if (linestyle != null) {
            lsi.linestyle = new AttrLineStyle(linestyle.getLineStyle());
        }
        if (seriesAttrAlpha != null) {
            // A fresh AttrAlpha receives the value through its setter, so changing the clone's
            // alpha leaves the original unchanged.
            AttrAlpha alpha = new AttrAlpha();
            alpha.setAlpha(seriesAttrAlpha.getAlpha());
            lsi.seriesAttrAlpha = alpha;
        }

        return lsi;
    }

    /**
     * Each of the three attributes is replaced by whatever the condition collection returns for
     * its class. The setters store that object as-is, without copying it.
     */
    public void changeStyleFromCondition(ConditionCollection originalCondition, Result result) {
        setAttrLineColor((AttrColor) originalCondition.getDataSeriesCondition(AttrColor.class, result));
        setAttrLineStyle((AttrLineStyle) originalCondition.getDataSeriesCondition(AttrLineStyle.class, result));
        setSeriesAttrAlpha((AttrAlpha) originalCondition.getDataSeriesCondition(AttrAlpha.class, result));
    }

    /**
     * Each key is left out when its field is null. Unlike writeXML, this output also carries the
     * shadow and glow.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        if (seriesAttrAlpha != null) {
            jo.put("seriesAttrAlpha", seriesAttrAlpha.toJSONObject());
        }
        if (getAttrLineColor() != null) {
            jo.put("attrLineColor", getAttrLineColor().toJSONObject());
        }
        if (getAttrLineStyle() != null) {
            jo.put("attrLineStyle", getAttrLineStyle().toJSONObject());
        }
        if (seriesAttrBorder != null) {
            jo.put("seriesAttrBorder", seriesAttrBorder.toJSONObject());
        }
        if (shadow != null) {
            jo.put("shadow", shadow.toJSONObject());
        }
        if (outerLight != null) {
            jo.put("outerLight", outerLight.toJSONObject());
        }
        return jo;
    }

}

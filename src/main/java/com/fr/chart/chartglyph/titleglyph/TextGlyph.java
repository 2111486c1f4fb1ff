/*
 * Draws a text label inside a rectangle glyph. draw paints the inherited rectangle, then renders
 * the text through GlyphUtils.drawLabel within getBounds at the given zoom, and restores the
 * caller's paint and composite afterwards. preferredDimension sizes the glyph from the same text
 * and TextAttr. changeStyleFromCondition copies the alpha of the matching AttrAlpha condition onto
 * the glyph. Clone and JSON output carry the text, its TextAttr and the position value along with
 * the inherited rectangle state.
 */
package com.fr.chart.chartglyph.titleglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.GlyphChangeStyle4Condition;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.RectangleGlyph;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Dimension2D;
import java.util.Collections;
import java.util.Iterator;

public class TextGlyph extends RectangleGlyph implements GlyphChangeStyle4Condition {

    private static final long serialVersionUID = -3597929707303851528L;
    private String text;
    private TextAttr textAttr;
    /**
     * Stored and exported to JSON, but not read by any drawing code here.
     */
    private int position = 0;
    /**
     * Lazily filled cache of the AttrAlpha Class object, set on first use in
     * changeStyleFromCondition through class$.
     */
    static Class class$com$fr$chart$condition$AttrAlpha;


    public TextGlyph() {
    }

    public TextGlyph(String text, TextAttr chartTextAttr) {
        this.text = text;
        this.textAttr = chartTextAttr;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Return the text attr
     *
     * @return the text attr
     */
    public TextAttr getTextAttr() {
        return textAttr;
    }

    /**
     * set ChartTextAttr
     *
     * @param chartTextAttr the attribute
     */
    public void setTextAttr(TextAttr chartTextAttr) {
        textAttr = chartTextAttr;
    }

    /**
     * set chart position
     *
     * @param position the chart position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * get chart position
     *
     * @return the chart position
     */
    public int getPosition() {
        return position;
    }

    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    public void draw(Graphics g, int zoomX) {
        super.draw(g, zoomX);
        Graphics2D g2d = (Graphics2D)g;
        // Paint and composite are saved first and put back at the end, so the caller's Graphics
        // state is unchanged after drawing.
        Paint originPaint = g2d.getPaint();
        Composite originComposite = g2d.getComposite();
        // Rule 3 is AlphaComposite.SRC_OVER at alpha 1, so the label is drawn opaque whatever
        // composite super.draw left behind.
        g2d.setComposite(AlphaComposite.getInstance(3, 1F));
        // No label is drawn without text or bounds, but the rectangle from super.draw is still
        // painted.
        if(null != this.getText() && null != this.getBounds()){
                GlyphUtils.drawLabel(g2d, this.getText(), this
                                         .getTextAttr(), this.getBounds(), zoomX);
        }
        g2d.setPaint(originPaint);
        g2d.setComposite(originComposite);
    }

    public Dimension2D preferredDimension(int zoomX) {
        return GlyphUtils.calculateTextDimension(text, textAttr, zoomX);
    }

    public void changeStyleFromCondition(ConditionCollection attr, Result result) {
        // Fetches the AttrAlpha condition for this result and passes its alpha to the inherited
        // setAlpha.
        AttrAlpha attrAlpha = (AttrAlpha) attr.getDataSeriesCondition(class$com$fr$chart$condition$AttrAlpha == null ? (class$com$fr$chart$condition$AttrAlpha = class$("com.fr.chart.condition.AttrAlpha")) : class$com$fr$chart$condition$AttrAlpha, result);
        this.setAlpha(attrAlpha.getAlpha());
    }

    public boolean equals(Object obj) {
        return obj instanceof TextGlyph &&
                super.equals(obj) &&
                ComparatorUtils.equals(((TextGlyph) obj).text, text) &&
                ComparatorUtils.equals(((TextGlyph) obj).textAttr, textAttr);

    }

    /**
     * Clone.
     */
    public Object clone() throws CloneNotSupportedException {
        // The TextAttr is cloned so the copy can be restyled without touching this glyph; the text
        // String is shared because it is immutable.
        TextGlyph ret = (TextGlyph) super.clone();
        if (textAttr != null) {
            ret.textAttr = (TextAttr) textAttr.clone();
        }
        return ret;
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        // Extends the inherited rectangle JSON; textAttr is written only when present.
        JSONObject jo = super.toJSONObject();

        jo.put("text", text);
        jo.put("position", getPosition());

        if (textAttr != null) {
            jo.put("textAttr", textAttr.toJSONObject());
        }

        return jo;
    }

    /**
     * Resolves a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
     * keeps the original exception as its cause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

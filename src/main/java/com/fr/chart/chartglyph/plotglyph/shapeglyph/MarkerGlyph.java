/*
 * Draws one marker centred in a stored rectangle under its own alpha, and reports that rectangle
 * as its shape. The marker, its fill color and the alpha can be replaced for a single data point
 * through dealCondition4Line, using a condition collection.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.MarkerFactory;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.datapoint.DataPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Marker Glyph.
 * 对Marker和位置进一步封装, 进行坐标转换后, 就是传给Marker对象paint
 * .

 */

public class MarkerGlyph extends SpecialGlyph {
    private static final long serialVersionUID = 7868484475190979219L;

    private Marker marker;
    /**
     * These hold the top-left corner and size of the area the marker is centred in. They are plain
     * doubles, so setShape copies values rather than keeping the rectangle.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * This is the opacity for the composite in draw, and it defaults to fully opaque.
     */
    private float alpha = 1.0f;

    public MarkerGlyph() {
    }

    public MarkerGlyph(Marker marker, Color c) {
        setMarker(marker);
    }

    /**
     * Returns before changing any graphics state when there is no marker. The centre is the
     * rectangle's midpoint: for x 10, y 20, width 8 and height 6, the marker is painted at (14,
     * 23). Paint and composite are restored afterwards so later drawing does not inherit the
     * alpha.
     */
    public void draw(Graphics graphics, int index) {
        Graphics2D g2d = (Graphics2D) graphics;
        if (this.getMarker() == null) {
            return;
        }

        Paint oldPaint = g2d.getPaint();
        //透明
        Composite oldcomposite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getAlpha()));

        this.getMarker().paint(g2d, x + width / 2.0D, y + height / 2.0D);

        g2d.setPaint(oldPaint);
        g2d.setComposite(oldcomposite);
    }

    public Shape getShape() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    public void setShape(Rectangle2D rectangle) {
        this.x = rectangle.getX();
        this.y = rectangle.getY();
        this.width = rectangle.getWidth();
        this.height = rectangle.getHeight();
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * 设置透明度.
     *
     * @param a 透明度.
     */
    public void setAlpha(float a) {
        this.alpha = a;
    }

    /**
     * 返回透明度.
     *
     * @return 透明度.
     */

    public float getAlpha() {
        return alpha;
    }

    /**
     * Looks up the marker type, series color and alpha that apply to dp. A new marker is made on
     * each call, and the color becomes its ColorBackground, so the marker has to exist before the
     * background is set on it.
     */
    public void dealCondition4Line(ConditionCollection cc, DataPoint dp) {

        AttrMarkerType attrType = (AttrMarkerType) cc.getDataSeriesCondition(AttrMarkerType.class,
                dp);
        Marker mk = MarkerFactory.createMarker(attrType.getMarkerType());
        this.setMarker(mk);

        AttrColor attrCol = (AttrColor) cc.getDataSeriesCondition(AttrColor.class, dp);

        Background bg = ColorBackground.getInstance(attrCol.getSeriesColor());
        mk.setBackground(bg);

        AttrAlpha attrAplha = (AttrAlpha) cc.getDataSeriesCondition(AttrAlpha.class, dp);
        this.setAlpha(attrAplha.getAlpha());

    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj 待判断的对象
     * @return 相等返回true,否则返回false.
     */
    public boolean equals(Object obj) {
        // The glyphs are equal when alpha, the rectangle and the marker all match.
        return (obj instanceof MarkerGlyph)
                && ((MarkerGlyph) obj).getAlpha() == this.getAlpha() &&
                ((MarkerGlyph) obj).width == this.width &&
                ((MarkerGlyph) obj).height == this.height &&
                ((MarkerGlyph) obj).x == this.x &&
                ((MarkerGlyph) obj).y == this.y &&
                ComparatorUtils.equals(((MarkerGlyph) obj).getMarker(), this.getMarker());
    }


    /**
     * JSON 序列化.
     *
     * @throws JSONException
     */

    public JSONObject toJSONObject() throws JSONException {
        // Only the alpha is added to the superclass's JSON.
        JSONObject jo = super.toJSONObject();
        jo.put("alpha", this.alpha);
        return jo;
    }
}

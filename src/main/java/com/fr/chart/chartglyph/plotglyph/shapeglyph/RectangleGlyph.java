/*
 * Gives GeneralGlyph a rectangular outline. The stored bounds serve both as the fill outline and
 * as the shape, so paint fills and borders that rectangle. A visibility flag is kept alongside,
 * compared in equals and written to JSON.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * 以矩形区域为外形的图形.
 */
public abstract class RectangleGlyph extends GeneralGlyph {

    private static final long serialVersionUID = -3506981313101696057L;

    protected boolean visible;
    /**
     * The field is transient, so default Java deserialization leaves it null. getBounds then
     * returns null, and paint draws nothing until setBounds is called.
     */
    protected transient RectangularShape bounds = NULL_SHAPE;

    /**
     * <code>NULL_SHAPE</code> 空形状.
     * <p/>
     */
    public static RectangularShape NULL_SHAPE = new Rectangle() {

        private static final long serialVersionUID = -6980848876079559525L;

        public Rectangle2D getBounds2D() {
            return this;
        }
    };


    /**
     * 设置外形.
     *
     * @param shape 外形.
     */

    public void setBounds(RectangularShape shape) {
        this.bounds = shape;
    }

    /**
     * 获取外形.
     *
     * @return 外形.
     */

    public Rectangle2D getBounds() {
        // Returns the bounding rectangle of the stored shape, or null when bounds is null.
        return this.bounds == null ? null : bounds.getBounds2D();
    }


    /**
     * 设置是否可视.
     *
     * @param v 是否可视.
     */

    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * 是否可视.
     *
     * @return 是否可视.
     */

    public boolean isVisible() {
        return this.visible;
    }


    /**
     * 获得用来填充背景的区域.
     *
     * @return 用来填充背景的区域(Shape).
     */

    public Shape getOutline4Fill() {
        return this.bounds;
    }

    /**
     * 返回图形的Shape.
     */
    public Shape getShape() {
        return bounds;
    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj 待判断的对象
     * @return 相等返回true,否则返回false.
     */
    public boolean equals(Object obj) {
        // Also requires the GeneralInfo to match, and compares bounds by their bounding
        // rectangles.
        return (obj instanceof RectangleGlyph) && super.equals(obj) &&
                ComparatorUtils.equals(((RectangleGlyph) obj).getBounds(), this.getBounds()) &&
                ((RectangleGlyph) obj).isVisible() == this.isVisible();
    }

    public Object clone() throws CloneNotSupportedException {
        // Clones the bounds so that resizing the copy leaves the original's shape alone.
        RectangleGlyph ob = (RectangleGlyph) super.clone();

        if (this.bounds != null) {
            ob.bounds = (RectangularShape) this.bounds.clone();
        }

        return ob;
    }

    /**
     * 序列化
     *
     * @throws JSONException
     */

    public JSONObject toJSONObject() throws JSONException {

        JSONObject jo = super.toJSONObject();
        jo.put("visible", this.visible);
        return jo;
    }

}

/*
 * Defines the contract for a drawable chart element. It draws onto a Graphics, exposes its Shape
 * and its selectable children, writes itself to JSON, and is serializable and cloneable.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.FCloneable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;
import java.util.Iterator;

/**
 * 可绘制的图形元素.
 */
public interface Glyph extends Serializable, FCloneable {
    void draw(Graphics g, int model);

    Iterator selectableChildren();

    /**
     * 返回图形的Shape.
     */
    Shape getShape();

    /**
     * 序列化
     */
    JSONObject toJSONObject() throws JSONException;
}

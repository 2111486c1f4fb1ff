/*
 * Wraps a single java.awt.Shape as a leaf glyph: the stored shape also serves as the fill outline,
 * there are no selectable children, and equality adds a shape comparison to the inherited
 * GeneralGlyph equality.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.ComparatorUtils;

import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;

public class ShapeGlyph extends GeneralGlyph {

    private static final long serialVersionUID = 2660521209361595133L;
    private Shape shape;

    public ShapeGlyph() {
    }

    public ShapeGlyph(Shape shape) {
        this.shape = shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    public Shape getOutline4Fill() {
        return getShape();
    }

    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * The inherited equality must hold first; then the shapes are compared through
     * ComparatorUtils.
     */
    public boolean equals(Object obj) {
        return obj instanceof ShapeGlyph &&
                super.equals(obj) &&
                ComparatorUtils.equals(((ShapeGlyph) obj).shape, shape);
    }
}

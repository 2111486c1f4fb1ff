/*
 * Lets a 3D glyph's projection be read and replaced.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.chart.attr.Projection;

/**
 * 面向方向.
 */
public interface Object3D {
    public void setProjection(Projection project);

    public Projection getProjection();
}

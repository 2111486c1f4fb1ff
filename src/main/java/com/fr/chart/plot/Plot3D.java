/*
 * Marks a three-dimensional plot area that reports its depth.
 */
package com.fr.chart.plot;

import com.fr.chart.chartglyph.plotglyph.shapeglyph.Object3D;

/**
 * 带深度的三维绘图区.
 */
public interface Plot3D extends Object3D {

	public int getDeep();
}

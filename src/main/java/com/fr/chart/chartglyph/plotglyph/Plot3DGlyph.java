/*
 * Extends Plot3D with a setter and a getter for a 3D depth base.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.chart.plot.Plot3D;

/**
 * DOC文档见Plot3D
 */
public interface Plot3DGlyph extends Plot3D{

	public void set3DDeepBase(int deep);
	
	public int getDeepBase();
	
}

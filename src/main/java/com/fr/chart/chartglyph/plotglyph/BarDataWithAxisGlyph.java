/*
 * Carries the category and value axes, the bars per category and one bar's slot index to
 * BarPlotGlyph.getBarShape, which reads the fields directly.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;

/**
 * 画图时柱形需要依据ValueAxisGlyph中给定的值来画图
 */
public class BarDataWithAxisGlyph {
	protected AxisGlyph xAxisGlyph;
	protected AxisGlyph yAxisGlyph;
	/**
	 * Bars per category, passed to getBarPercent.
	 */
	protected int barNumber;
	/**
	 * 相对于Category(eg:北京)的第几个柱形（如第一季度）,从前往后数,起始值为0
	 */
	protected int barIndex;

	public BarDataWithAxisGlyph(AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, int barNumber, int barIndex) {
		this.xAxisGlyph = xAxisGlyph;
		this.yAxisGlyph = yAxisGlyph;
		this.barNumber = barNumber;
		this.barIndex = barIndex;
	}
}

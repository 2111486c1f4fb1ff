/*
 * Abstract rectangle plot for charts with an X and a Y axis that maps a data point to pixel
 * coordinates. The category name, parsed as a number, is placed on the X axis, and the value is
 * placed on the axis of the point's series. Axis layout passes the X, Y and second axis to the
 * double-axis layout.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.util.Utils;

/**
 * 有X轴Y轴的图形.
 */
public abstract class XYPlotGlyph extends RectanglePlotGlyph {

	private static final long serialVersionUID = 5533627754305145174L;

	public XYPlotGlyph() {
		super();
	}

	/**
	 * 布局坐标轴.
	 */
	public void layoutAxisGlyph(double axisWidth, int type) {
		layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph(), type);
	}

	/**
	 * If the trimmed category name does not parse as a number, the point falls at X-axis value 0.
	 * For example, "3.5" is placed at getPoint2D(3.5).
	 */
	protected double getStartX(DataPoint dataPoint){
		Number n = Utils.string2Number(dataPoint.getCategoryName().trim());
		double x = 0;
		if (n==null) {
			x = getxAxisGlyph().getPoint2D(0).getX();
		} else {
			x = getxAxisGlyph().getPoint2D(n.doubleValue()).getX();
		}
		return x;
	}

	/**
	 * Adds the Y of the series axis bounds to the Y of the axis point for the value, so the axis
	 * point is taken relative to the axis bounds.
	 */
	protected double getStartY(DataPoint dataPoint){
		return getSeriesAxisGlyph(dataPoint.getSeriesIndex()).getBounds().getY()+getSeriesAxisGlyph(dataPoint.getSeriesIndex()).getPoint2D(dataPoint.getValue()).getY();
	}

	public boolean equals(Object o){
		return o instanceof XYPlotGlyph && super.equals(o);
	}

	public Object clone() throws CloneNotSupportedException {
		XYPlotGlyph dpg = (XYPlotGlyph)super.clone();
		return dpg;
	}

	public JSONObject toJSONObject() throws JSONException {
		return super.toJSONObject();
	}
}

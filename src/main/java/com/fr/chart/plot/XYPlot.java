/*
 * Base for plots whose horizontal axis is numeric. The constructor installs three ValueAxis
 * objects, and installAxisGlyph builds the x, y and optional second axis glyphs, padding each
 * range by a margin proportional to getMarkerSize. Subclasses supply the x-value range through the
 * two abstract methods. readXML extends the superclass parsing with XAxis, YAxis and XYAttr child
 * elements.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.XYPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.plot.axis.ValueAxis;

public abstract class XYPlot extends RectanglePlot {

	private static final long serialVersionUID = -7820354209332093183L;

	public XYPlot() {
		this.setxAxis(new ValueAxis(3));
		this.setyAxis(new ValueAxis(2));
		this.setSecondAxis(new ValueAxis(4));
	}

	public void installAxisGlyph(XYPlotGlyph glyph, ChartData data) {

		AxisGlyph chartGlyph = this.getxAxis().createAxisGlyph(data);
		chartGlyph.setAxisType("xAxis");
		glyph.setxAxisGlyph(chartGlyph);

		double max = this.getMaxValue4XValue(data);
		double min = this.getMinValue4XValue(data, chartGlyph.isLog());
		// The x margin uses divisor 500, while the y axes below use 300. With range 0..100 and
		// marker size 5, x becomes -1..101 and y -1.67..101.67. The base marker size of 0 gives no
		// padding.
		double margin = (max - min) * this.getMarkerSize() / 500;
		chartGlyph.initMinMaxValue(min - margin, max + margin);

		AxisGlyph valueGlyph = this.getyAxis().createAxisGlyph(data);
		valueGlyph.setAxisType("yAxis");
		glyph.setyAxisGlyph(valueGlyph);

		max = this.getMaxValueFromData(data, "LEFT");
		min = this.getMinValueFromData(data, valueGlyph.isLog(), "LEFT");
		margin = (max - min) * this.getMarkerSize() / 300;

		valueGlyph.initMinMaxValue(min - margin, max + margin);

		// The second axis glyph exists only when isUseSecondAxis is true, and its range comes from
		// the "RIGHT" data.
		if (this.isUseSecondAxis()) {

			AxisGlyph valueGlyph2 = this.getSecondAxis().createAxisGlyph(data);
			glyph.setSecondAxisGlyph(valueGlyph2);
			valueGlyph2.setAxisType("secondAxis");

			max = this.getMaxValueFromData(data, "RIGHT");
			min = this.getMinValueFromData(data, valueGlyph2.isLog(), "RIGHT");
			margin = (max - min) * this.getMarkerSize() / 300;

			valueGlyph2.initMinMaxValue(min - margin, max + margin);
		}

		// 拉伸展开Glyph中的axisGlyph
		glyph.axisExtends(chartGlyph);

	}

	protected abstract double getMaxValue4XValue(ChartData data);

	public abstract double getMinValue4XValue(ChartData data, boolean isLog);

	protected double getMarkerSize() {
		return 0;
	}

	/**
	 * plot类型是否拥有坐标轴
	 * 
	 * @return boolean
	 */
	public boolean isHaveAxis() {
		return true;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("XAxis".equals(tagName)) {
				ValueAxis va = (ValueAxis) reader.readXMLObject(new ValueAxis() );
				this.setxAxis(va);
			} else if ("YAxis".equals(tagName)) {				
				ValueAxis va = (ValueAxis) reader.readXMLObject(new ValueAxis());
				this.setyAxis(va);
			} else if (tagName.equals("XYAttr")) {
				// 是否填充背景色
				boolean interval = false;
				String tmpStr;
				// bgColor is applied as the horizontal interval background only when bgStagger
				// parses as true. Otherwise the color attribute is ignored.
				if ((tmpStr = reader.getAttrAsString("bgStagger", null)) != null) {
					interval = Boolean.valueOf(tmpStr);
				}
				if (interval && (tmpStr = reader.getAttrAsString("bgColor", null)) != null) {
					this.setHorizontalIntervalBackgroundColor(reader.getAttrAsColor("bgColor", null));
				}

			}
		}
	}
}

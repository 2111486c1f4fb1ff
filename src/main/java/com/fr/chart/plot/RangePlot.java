/*
 * Holds a range chart's single value axis, returned as its x axis, and a series width.
 * createPlotGlyph sets the width on a RangePlotGlyph after the base setup, then createAxisGlyph
 * attaches a range axis glyph whose range comes from the LEFT data. The width and axis are saved
 * as child elements of a Plot element and read back one child tag at a time.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.RangePlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RangeAxisGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.script.Calculator;

/**
 * 范围图
 */
public class RangePlot extends Plot {

	private static final long serialVersionUID = -7011404700170399167L;

	private ValueAxis valueAxis;
	private double seriesWidth = 4;

	public RangePlot() {
		// These axis settings are only the defaults for a new plot; readXML may replace the whole
		// axis with a stored one.
		this.setValueAxis(new ValueAxis());
		this.getValueAxis().setPosition(3);

		ValueAxis vAxis = getValueAxis();
		vAxis.setMainGridColor(null);
		vAxis.setMainGridStyle(0);
		vAxis.setTickMarkType(3);
		vAxis.setSecTickMarkType(3);

	}

	public void setValueAxis(ValueAxis valueAxis) {
		this.valueAxis = valueAxis;
	}

	public ValueAxis getValueAxis() {
		return this.valueAxis;
	}

	public void setSeriesWidth(double seriesWidth) {
		this.seriesWidth = seriesWidth;
	}

	public double getSeriesWidth() {
		return this.seriesWidth;
	}

	public PlotGlyph createPlotGlyph(ChartData cd) {
		RangePlotGlyph pg = new RangePlotGlyph();
		install4PlotGlyph(pg, cd);
		createAxisGlyph(pg, cd);

		return pg;
	}

	public void install4PlotGlyph(RangePlotGlyph pg, ChartData cd) {
		super.install4PlotGlyph(pg, cd);

		pg.setSeriesWidth(seriesWidth);
	}

	public void createAxisGlyph(RangePlotGlyph pg, ChartData cd) {
		RangeAxisGlyph ag = this.valueAxis.createRangeAxisGlyph();
		// The glyph is attached to pg before its type and range are set.
		pg.setRangeAxisGlyph(ag);

		ag.setAxisType("xAxis");

		ag.initMinMaxValue(
				getMinValueFromData(cd, valueAxis.isLog(), "LEFT"),
				getMaxValueFromData(cd, "LEFT"));
	}

	/**
	 * Default sample: one category whose label is the localized text with 1 appended, and four
	 * single-value series for min, max, average and current: 6, 30, 18 and 24.
	 */
	public static final NormalChartData rangeChartData = new NormalChartData(
			new String[] { Inter.getLocText("StyleFormat-Category") + 1 },
			new String[] { Inter.getLocText("DataFunction-Min"),
					Inter.getLocText("DataFunction-Max"),
					Inter.getLocText("Chart_Average_Value"),
					Inter.getLocText("Chart_Current_Value"), }, new Object[][] {
					{ "6" }, { "30" }, { "18" }, { "24" }, });

	public ChartData defaultChartData() {
		return rangeChartData;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if ("ValueAxis".equals(tagName)) {
				String axisClass = reader.getAttrAsString("class", null);
				// A stored axis replaces the current one only when its class attribute ends with
				// .ValueAxis.
				if (axisClass != null && axisClass.endsWith(".ValueAxis")) {
					this.valueAxis = (ValueAxis) reader
							.readXMLObject(new ValueAxis());
				}
			} else if ("SeriesWidth".equals(tagName)) {
				String sw = reader.getAttrAsString("value", null);
				if (sw != null) {
					// Double.valueOf throws NumberFormatException on a non-numeric value; a
					// missing value attribute keeps the current width.
					this.setSeriesWidth(Double.valueOf(sw));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);

		// The width is written as its own element, ahead of the axis, inside Plot.
		writer.startTAG("SeriesWidth").attr("value", this.getSeriesWidth())
				.end();

		if (valueAxis != null) {
			valueAxis.writeXML(writer);
		}

		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		RangePlot rPlot = (RangePlot) super.clone();

		if (valueAxis != null) {
			// The axis is cloned so the copy does not share it with this plot.
			rPlot.valueAxis = (ValueAxis) valueAxis.clone();
		}

		return rPlot;
	}

	public boolean equals(Object obj) {
		return (obj instanceof RangePlot)
				&& super.equals(obj)
				&& (((RangePlot) obj).getSeriesWidth() == seriesWidth)
				&& ComparatorUtils.equals(
						((RangePlot) obj).getValueAxis(), valueAxis);
	}

	/**
	 * Formula handling reaches only the value axis.
	 */
	public void dealFormula(Calculator cal) {
		if (valueAxis != null) {
			valueAxis.dealFormula(cal);
		}
	}

	public void modFormulaString(MOD_COLUMN_ROW mcr) {
		if (valueAxis != null) {
			valueAxis.modFormulaString(mcr);
		}
	}

	public boolean isHaveAxis() {
		return true;
	}

	public Axis getSecondAxis() {
		return null;
	}

	public Axis getxAxis() {
		return valueAxis;
	}

	public Axis getyAxis() {
		return null;
	}

	public void setSecondAxis(Axis valueAxis2) {
	}

	public void setxAxis(Axis axis) {
		// Only a ValueAxis is accepted; anything else leaves the current axis in place.
		if (axis instanceof ValueAxis) {
			this.valueAxis = (ValueAxis) axis;
		}
	}

	public void setyAxis(Axis valueAxis2) {
	}
}

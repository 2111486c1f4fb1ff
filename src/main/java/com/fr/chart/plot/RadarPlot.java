/*
 * Holds a radar chart's settings and builds a RadarPlotGlyph from chart data. createPlotGlyph
 * installs the base settings plus fill and interval colour, then createAxisGlyph gives the glyph a
 * per-category range and labels from the single RadarAxis. That axis is also returned as the x
 * axis and is the only part that formula handling reaches. Settings round-trip through a RadarAttr
 * element followed by the axis's own element.
 */
package com.fr.chart.plot;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartFactory;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.RadarPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RadarAxisGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.RadarAxis;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.script.Calculator;

import java.awt.Color;

/**
 * 雷达图
 */
public class RadarPlot extends Plot {

	private static final long serialVersionUID = 224372350182474023L;
	private RadarAxis radarAxis = new RadarAxis();
	private boolean isFilled = false;
	private Color intervalColor = null;

	protected LineMarkerIcon getLineMarkerIcon(DataSeries ds) {

		return getLineMarkerIcon4Line(ds);
	}

	public PlotGlyph createPlotGlyph(ChartData cd) {
		RadarPlotGlyph pg = new RadarPlotGlyph();
		install4PlotGlyph(pg, cd);
		createAxisGlyph(pg, cd);

		return pg;
	}

	public void install4PlotGlyph(RadarPlotGlyph pg, ChartData cd) {
		super.install4PlotGlyph(pg, cd);

		pg.setFilled(this.isFilled);
		pg.setIntervalColor(this.intervalColor);
	}

	private void createAxisGlyph(RadarPlotGlyph pg, ChartData cd) {
		// The overall range comes from the LEFT data; each category then gets either that same
		// range, when isAllMaxMin is set, or a range from its own data.
		RadarAxisGlyph ag = (RadarAxisGlyph) radarAxis.createAxisGlyph(cd);
		ag.setAxisType("xAxis");

		ag.setCategoryCount(cd.getCategoryLabelCount());
		ag.initMinMaxValue(getMinValueFromData(cd, ag.isLog(), "LEFT"),
				getMaxValueFromData(cd, "LEFT"));

		double[] radarMax = new double[cd.getCategoryLabelCount()];
		double[] radarMin = new double[cd.getCategoryLabelCount()];

		if (radarAxis.isAllMaxMin()) {
			for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
				radarMax[i] = ag.getMaxValue();
				radarMin[i] = ag.getMinValue();
			}
		} else {
			for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
				radarMin[i] = getMinValueFromaCateData(cd, i);
				radarMax[i] = getMaxValueFromCateData(cd, i, "LEFT");
				// Keeps each range non-empty: a category whose min and max are both 35 gets max
				// 45.
				if (radarMax[i] <= radarMin[i]) {
					radarMax[i] = radarMax[i] + 10;
				}
			}

		}

		ag.setRadarMax(radarMax);
		ag.setRadarMin(radarMin);

		int max = cd.getCategoryLabelCount();
		for (int i = 0; i < max; i++) {
			// Null labels become empty strings.
			ag.addCategoryLabel((cd.getCategoryPresentLabel(i) == null) ? ""
					: cd.getCategoryPresentLabel(i));
		}

		pg.setRadarAxisGlyph(ag);
	}

	public boolean isFilled() {
		return isFilled;
	}

	public void setIsFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public void setIntervalColor(Color intervalColor) {
		this.intervalColor = intervalColor;
	}

	public Color getIntervalColor() {
		return this.intervalColor;
	}

	public boolean match4GUI(Plot oldPlot) {
		// oldPlot is cast without a check once the base match passes, so it must then be a
		// RadarPlot.
		return super.match4GUI(oldPlot)
				&& (((RadarPlot) oldPlot).isFilled == isFilled)
				&& this.isExsitMarkerType() == oldPlot.isExsitMarkerType();
	}

	public void resetSwitchAttr(Plot oldPlot) {
		super.resetSwitchAttr(oldPlot);

		// The base reset runs first, then ChartFactory applies the radar conditions.
		ChartFactory.setCondition4RadarChart(this);
	}

	public ChartData defaultChartData() {
		return radarChartData;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("RadarAttr".equals(tagName)) {
				setIsFilled(reader.getAttrAsBoolean("isFilled", false));
				setIntervalColor(reader.getAttrAsColor("intervalColor", null));

				// showLine and showMarker are only read, never written by writeXML; a false value
				// changes the condition collection, passing true for lines and false for markers.
				if (!reader.getAttrAsBoolean("showLine", true)) {
					ChartXMLCompatibleUtils.changeAttrNone(
							this.getConditionCollection(), true);
				}

				if (!reader.getAttrAsBoolean("showMarker", true)) {
					ChartXMLCompatibleUtils.changeAttrNone(
							this.getConditionCollection(), false);
				}
			} else if ("RadarAxis".equals(tagName)) {
				String className = reader.getAttrAsString("class", null);
				// A stored axis replaces the current one only when its class attribute ends with
				// .RadarAxis; otherwise the existing axis stays.
				if (className != null && className.endsWith(".RadarAxis")) {
					radarAxis = (RadarAxis) reader
							.readXMLObject(new RadarAxis());
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.startTAG("RadarAttr").attr("isFilled", isFilled);
		// Written as an RGB int only when set, so an unset colour reads back as the null default.
		if (intervalColor != null) {
			writer.attr("intervalColor", intervalColor.getRGB());
		}

		writer.end();
		if (radarAxis != null) {
			radarAxis.writeXML(writer);
		}

		writer.end();
	}

	public boolean equals(Object obj) {
		return (obj instanceof RadarPlot)
				&& super.equals(obj)
				&& ComparatorUtils.equals(((RadarPlot) obj).radarAxis,
						radarAxis)
				&& (((RadarPlot) obj).isFilled() == isFilled)
				&& ComparatorUtils.equals(((RadarPlot) obj).getIntervalColor(),
						intervalColor);
	}

	public void dealFormula(Calculator cal) {
		if (radarAxis != null) {
			radarAxis.dealFormula(cal);
		}
	}

	public void modFormulaString(MOD_COLUMN_ROW mcr) {
		if (radarAxis != null) {
			radarAxis.modFormulaString(mcr);
		}
	}

	public boolean isHaveAxis() {
		return true;
	}

	/**
	 * Default sample: seven categories and one series of seven values.
	 */
	private static final String[] radarCateName = new String[] { "1", "2", "3",
			"4", "5", "6", "7" };
	private static final Object[] radarSeriesName = new Object[] { "NA" };
	private static final Object[][] radarValue = new Object[][] { { "35", "35",
			"35", "35", "40", "50", "40" }, };
	public static final NormalChartData radarChartData = new NormalChartData(
			radarCateName, radarSeriesName, radarValue);

	public Object clone() throws CloneNotSupportedException {

		RadarPlot radarPlot = (RadarPlot) super.clone();
		if (radarAxis != null) {
			// The axis is cloned so the copy does not share it with this plot.
			radarPlot.radarAxis = (RadarAxis) radarAxis.clone();
		}

		return radarPlot;
	}

	public Axis getSecondAxis() {
		return null;
	}

	public Axis getxAxis() {
		return radarAxis;
	}

	public Axis getyAxis() {
		return null;
	}

	public void setSecondAxis(Axis valueAxis) {
	}

	/**
	 * Only a RadarAxis is accepted; any other axis leaves the current one in place.
	 */
	public void setxAxis(Axis axis) {
		if (axis instanceof RadarAxis) {
			this.radarAxis = (RadarAxis) axis;
		}
	}

	public void setyAxis(Axis valueAxis) {
	}

}

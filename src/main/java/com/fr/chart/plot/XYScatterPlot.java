/*
 * Builds a scatter plot from ScatterChartData. Each item becomes one DataSeries, and each category
 * index becomes one DataPoint whose x value is its category name and whose y value is its value.
 * The axis-range methods scan the same x and y grid. The y-range methods count only series whose
 * AttrAxisPosition condition matches the requested position. isCurve is the class's own state; it
 * is passed to the glyph and carried through readXML, writeXML, equals and match4GUI.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.ScatterChartData;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.XYScatterPlotGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

public class XYScatterPlot extends XYPlot {
    private static final long serialVersionUID = 5947464168434538499L;

	/**
	 * Sample data returned by defaultChartData: two items, each with twelve x values in X_VALUE
	 * paired by index with twelve y values in Y_VALUE.
	 */
	private final static String[] X_ITEM = { "N", "S" };
	private final static String[][] X_VALUE = {
			{ "10", "20", "30", "50", "60", "66", "70", "74", "83", "96",
					"114", "130" },
			{ "10", "20", "30", "50", "60", "66", "70", "74", "83", "96",
					"114", "130" } };
	private final static String[][] Y_VALUE = {
			{ "12", "15", "20", "17", "12", "14", "17", "10", "14", "20", "12",
					"8" },
			{ "3", "26", "10", "28", "27", "6", "27", "18", "9", "10", "21",
					"5" } };

	/**
	 * Built once; defaultChartData returns this same instance on every call.
	 */
	public final static ScatterChartData SCATTER_CHART_DATA = new ScatterChartData(X_ITEM, X_VALUE, Y_VALUE);

	private boolean isCurve = false; // 是否为光滑曲线

	public static final String XML_TAG = "XYScatterPlot";
	

	public XYScatterPlot() {

	}
	
	/**
	 * 创建空数据
	 */
	public ChartData createNullChartData() {
		// One item with an empty name and a single empty x and y entry.
		return new ScatterChartData(new String[] { "" },
				new String[][] { { "" } }, new String[][] { { "" } });
	}

	public PlotGlyph createPlotGlyph(ChartData data) {
		XYScatterPlotGlyph plotGlyph = new XYScatterPlotGlyph();
		// Plot settings, including isCurve, are installed before the axis glyphs are built from
		// the same data.
		install4PlotGlyph(plotGlyph, data);
		installAxisGlyph(plotGlyph, data);
		return plotGlyph;
	}

	protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData data) {
		ScatterChartData scdata = ChartXMLUtils.chartData4XY(data);
		addSeriesByIndex(plotGlyph, scdata);
	}

	/**
	 * Each series is named and added to the glyph before its points are filled, and every category
	 * index yields one point. For example, x 10 and y 12 give category name "10.0" and value 12.0.
	 */
	protected void addSeriesByIndex(PlotGlyph plotGlyph, ScatterChartData data) {
		for (int seriesIndex = 0; seriesIndex < data.getItemCount(); seriesIndex++) {
			DataSeries series = createDataSeries(seriesIndex);
			series.setSeriesName(Utils.objectToString(data
					.getPresentItem(seriesIndex)));
			plotGlyph.addSeries(series);

			for (int categoryIndex = 0; categoryIndex < data
					.getCategoryLabelCount(); categoryIndex++) {
				DataPoint dataPoint = new DataPoint();
				dataPoint.setCategoryIndex(categoryIndex);
				dataPoint.setSeriesIndex(seriesIndex);

				if (seriesIndex < data.getItemCount()
						&& categoryIndex < data.getCategoryLabelCount()) {
					Number xnumber = data.getX(seriesIndex, categoryIndex);
					Number ynumber = data.getY(seriesIndex, categoryIndex);
					// A null x becomes "0.0" and a null y becomes 0.0. Either null also sets
					// valueIsNull, which keeps the point apart from a real zero.
					dataPoint.setCategoryName(""
							+ (xnumber == null ? 0.0 : xnumber.doubleValue()));
					dataPoint
							.setCategoryOriginalName(""
									+ (xnumber == null ? 0.0 : xnumber
											.doubleValue()));
					dataPoint.setValue(ynumber == null ? 0d : ynumber
							.doubleValue());
					if (xnumber == null || ynumber == null)
						dataPoint.setValueIsNull(true);
				}
				if (categoryIndex < data.getCategoryLabelCount()) {
				}
				if (seriesIndex < data.getItemCount()) {
					dataPoint.setSeriesName(Utils.objectToString(data
							.getPresentItem(seriesIndex)));
					dataPoint.setSeriesOriginalName(Utils.objectToString(data
							.getOriginalItem(seriesIndex)));
				}
				series.addDataPoint(dataPoint);
			}
		}
		// Runs once, after every series and point exists.
		createDataPointLabel(plotGlyph);
	}

	public void install4PlotGlyph(XYScatterPlotGlyph glyph, ChartData data) {
		super.install4PlotGlyph(glyph, data);
		glyph.setCurve(isCurve);
	}

	/**
	 * Returns the largest non-null x. Because it starts at 0, the result is never below 0: x
	 * values -5 and -2 give 0.
	 */
	protected double getMaxValue4XValue(ChartData centralData) {
		ScatterChartData data = ChartXMLUtils.chartData4XY(centralData);
		double maxXValue = 0d;
		for (int seriesIndex = 0; seriesIndex < data.getItemCount(); seriesIndex++) {
			for (int categoryIndex = 0; categoryIndex < data
					.getCategoryLabelCount(); categoryIndex++) {
				Number xnumber = data.getX(seriesIndex, categoryIndex);
				if (xnumber != null) {
					maxXValue = maxXValue > xnumber.doubleValue() ? maxXValue
							: xnumber.doubleValue();
				}
			}
		}
		return maxXValue;
	}

	public double getMinValue4XValue(ChartData centralData, boolean isLogarithm) {
		ScatterChartData data = ChartXMLUtils.chartData4XY(centralData);
		// In linear mode the start of 0 caps the result at 0, so x values 10 and 20 give 0. In
		// logarithmic mode only positive x values count.
		double minXValue = isLogarithm ? Double.MAX_VALUE : 0d;
		for (int seriesIndex = 0; seriesIndex < data.getItemCount(); seriesIndex++) {
			for (int categoryIndex = 0; categoryIndex < data
					.getCategoryLabelCount(); categoryIndex++) {
				Number xnumber = data.getX(seriesIndex, categoryIndex);
				if (xnumber == null) {
					continue;
				}

				if (isLogarithm) {
					if (xnumber.doubleValue() > 0
							&& xnumber.doubleValue() < minXValue) {
						minXValue = xnumber.doubleValue();
					}
				} else {
					minXValue = minXValue < xnumber.doubleValue() ? minXValue
							: xnumber.doubleValue();
				}
			}
		}

		// No positive x was found, so 1 is returned instead of zero or a negative value.
		if (isLogarithm && minXValue == Double.MAX_VALUE) {// 避免出现小于等于0的负值并且累计
			minXValue = 1;
		}

		return minXValue;
	}

	// AttrAxisPosition类的缓存
	static Class attrAxisPositionClass;

	/**
	 * Returns the smallest y over series bound to position. In linear mode it starts at 0, so 5
	 * and 8 give 0 while -3 gives -3. In logarithmic mode only values strictly between 0 and 1 can
	 * replace Double.MAX_VALUE: 0.5 gives 0.5, while 5 and 8 leave the start unchanged and the
	 * fallback returns 1.
	 */
	public double getMinValueFromData(ChartData centralData,
			boolean isLogarithm, String position) {
		ScatterChartData data = ChartXMLUtils.chartData4XY(centralData);
		double minValue = isLogarithm ? Double.MAX_VALUE : 0d;
		for (int categoryIndex = 0; categoryIndex < centralData
				.getCategoryLabelCount(); categoryIndex++) {
			for (int seriesIndex = 0; seriesIndex < data.getItemCount(); seriesIndex++) {
				Number ynumber = data.getY(seriesIndex, categoryIndex);
				// The AttrAxisPosition class is resolved on first use and cached in the static
				// field; it then serves as the key for this series' condition.
				AttrAxisPosition condition = (AttrAxisPosition) getConditionCollection()
						.getDataSeriesCondition(attrAxisPositionClass==null?(attrAxisPositionClass=classForName("com.fr.chart.condition.AttrAxisPosition")):attrAxisPositionClass,
								seriesIndex);

				if (ynumber == null
						|| !condition.getAxisPosition().equals(position)) {
					continue;
				}

				if (isLogarithm) {
					minValue = (ynumber.doubleValue() < minValue)
							&& ynumber.doubleValue() < 1
							&& ynumber.doubleValue() > 0 ? ynumber
							.doubleValue() : minValue;
				} else {
					minValue = ynumber.doubleValue() < minValue ? ynumber
							.doubleValue() : minValue;
				}
			}

		}

		// Reachable only in logarithmic mode, because the linear start is 0.
		if (minValue == Double.MAX_VALUE) {// 避免出现小于等于0的负值并且累计
			minValue = 1;
		}
		return minValue;
	}

	public double getMaxValueFromData(ChartData centralData, String position) {
		ScatterChartData data = ChartXMLUtils.chartData4XY(centralData);
		// Starting at 0 means all-negative values give a maximum of 0.
		double maxValue = 0;
		for (int categoryIndex = 0; categoryIndex < centralData
				.getCategoryLabelCount(); categoryIndex++) {
			for (int seriesIndex = 0; seriesIndex < data.getItemCount(); seriesIndex++) {
				Number ynumber = data.getY(seriesIndex, categoryIndex);
				AttrAxisPosition condition = (AttrAxisPosition) getConditionCollection()
						.getDataSeriesCondition(attrAxisPositionClass==null?(attrAxisPositionClass=classForName("com.fr.chart.condition.AttrAxisPosition")):attrAxisPositionClass,
								seriesIndex);

				if (ynumber == null
						|| !condition.getAxisPosition().equals(position)) {
					continue;
				}

				maxValue = ynumber.doubleValue() > maxValue ? ynumber
						.doubleValue() : maxValue;
			}

		}

		// Equal maximum and linear minimum would leave an empty range. For example, with no
		// matching values both are 0, so 10 is returned.
		if (maxValue == getMinValueFromData(centralData, false, position)) {// 最大值与最小值相同的情况下，加10，避免两值相同
			maxValue += 10;
		}
		return maxValue;
	}

	protected LineMarkerIcon getLineMarkerIcon(DataSeries dataseries) {
		return getLineMarkerIcon4Line(dataseries);
	}

	/**
	 * 设置是否光滑曲线
	 */
	public void setCurve(boolean isCurve) {
		this.isCurve = isCurve;
	}

	/**
	 * 返回是否为光滑曲线
	 */
	public boolean isCurve() {
		return isCurve;
	}

	public ChartData defaultChartData() {
		return SCATTER_CHART_DATA;
	}

	/**
	 * 判断是否相等
	 */
	public boolean match4GUI(Plot cp) {
		// Because of short-circuit evaluation, the cast runs only after super.match4GUI returns
		// true.
		return super.match4GUI(cp) && ((XYScatterPlot) cp).isCurve == isCurve 
				&& isExsitLineStyle() == cp.isExsitLineStyle()
				&& isExsitMarkerType() == cp.isExsitMarkerType();
	}

	/**
	 * 是否支持趋势线
	 * 
	 * @return 支持则返回true
	 */
	public boolean isSupportTrendLine() {
		return true;
	}

	public boolean isHighChart() {
		return false;
	}

	public String getPlotDataPaneName() {
		return "XYScatterPlot";
	}

	/**
	 * 读取
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Only the XYScatterAttr child is handled here; everything else is read by the superclass
		// call.
		if (reader.isChildNode()) {
			if ("XYScatterAttr".equals(reader.getTagName())) {
                String renderer;

                // showLine and showMarker are read but never written. An explicit false is folded
                // into the condition collection through changeAttrNone (true for the line, false
                // for the marker), and an absent or true value changes nothing.
                if (((renderer = reader.getAttrAsString("showLine", null)) != null) && !Boolean.valueOf(renderer)) {
                    ChartXMLCompatibleUtils.changeAttrNone(getConditionCollection(), true);
                }

                if (((renderer = reader.getAttrAsString("showMarker", null)) != null) && !Boolean.valueOf(renderer)) {
                    ChartXMLCompatibleUtils.changeAttrNone(getConditionCollection(), false);
                }
                
				// A missing Curve attribute resets the flag to false.
				isCurve = reader.getAttrAsBoolean("Curve", false);
			}
		}
	}

	/**
	 * 写入
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);

		// 写入XYScatterAttr属性
		writer.startTAG("XYScatterAttr").attr("Curve", isCurve);
		writer.end();

		writer.end();
	}

	/**
	 * 比较.
	 * 
	 * @param obj
	 *            比较对象
	 * @return true表示相等
	 */
	public boolean equals(Object obj) {
		// The instanceof check comes first, so the cast cannot fail; isCurve is the only field
		// compared beyond the superclass.
		return obj instanceof XYScatterPlot && super.equals(obj)
				&& ((XYScatterPlot) obj).isCurve() == isCurve;
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Rethrows the checked ClassNotFoundException as an unchecked NoClassDefFoundError
			// with the original as cause, so the lookup can sit inside an expression.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}

/*
 * Configures and renders a stock chart plot, holding the colors and line styles for up bars, down
 * bars and the high-low line, and turning StockChartData into a StockPlotGlyph. createPlotGlyph
 * first checks that high, low and close data exist, then builds the axes. There is a category
 * axis, a price axis ranged over the open, high, low and close values, and, only when volume data
 * exists, a second axis ranged over volumes. Only after that are the bar styles copied and the
 * single data series added. The style fields round-trip through a StockAttr XML element, and
 * equals compares each of them on top of the superclass check.
 */
package com.fr.chart.plot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.LineStyleInfo;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.StockChartData;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.StockPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.condition.AttrTrendLine;
import com.fr.chart.condition.ConditionTrendLine;
import com.fr.chart.legend.Legend;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Stock;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StockPlot extends RectanglePlot {

	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "StockPlot";

	public static final String NONE = Inter.getLocText("DataFunction-None");

	/**
	 * The five value arrays are index-aligned by category and are passed together, with the
	 * category labels from ChartUtils, to StockChartData by defaultChartData.
	 */
	private static final Object[] OPEN_VALUE = new Object[] { "10", "18", "24",
			"28", "30", "31", "31", "50", "28", "26", "30", "25", "30",
			"50", "60", "77", "80", "82", "82", "80", "77", "78", "79",
			"60", "50", "40", "80", "40", "30", "20", "10", "30" };
	private static final Object[] HIGH_VALUE = new Object[] { "20", "28",
			"34", "38", "40", "41", "41", "70", "48", "66", "50", "45",
			"50", "70", "80", "97", "100", "92", "92", "110", "97", "88",
			"99", "70", "60", "50", "84", "47", "39", "25", "20", "39" };
	private static final Object[] LOW_VALUE = new Object[] { "8", "18", "24",
			"24", "25", "21", "11", "20", "18", "16", "10", "15", "10",
			"30", "50", "67", "70", "72", "62", "60", "57", "58", "69", "50",
			"45", "30", "70", "30", "20", "10", "3", "20" };
	private static final Object[] CLOSE_VALUE = new Object[] { "18", "20", "28",
			"30", "31", "31", "20", "28", "26", "30", "25", "30", "50",
			"60", "77", "80", "82", "82", "80", "77", "78", "79", "75",
			"50", "55", "50", "70", "35", "33", "13", "15", "34" };
	private static final Object[] VOLUME_VALUE = new Object[] { "18", "14",
			"28", "30", "31", "31", "20", "28", "26", "30", "25", "30",
			"50", "60", "77", "80", "82", "82", "80", "77", "78", "79",
			"60", "50", "55", "50", "70", "35", "33", "13", "15", "34" };

	/**
	 * Line style of the high-low line, written as the highLowLineStyle attribute and compared in
	 * equals.
	 */
	private int highLowLineStyle = 1;
	private Color highLowLineColor = Color.gray;
 
	/**
	 * The up-bar fields and the down-bar fields below are copied onto the StockPlotGlyph by
	 * install4PlotGlyph and persisted under the upColor/upLineColor and downColor/downLineColor
	 * attributes.
	 */
	private int upBarBorderLineStyle = 1;
	private Color upBarBorderLineBackground = new Color(0xfe9494);
	private Color upBarBackground = new Color(0xfe9494);

	private int downBarBorderLineStyle = 1;
	private Color downBarBorderLineBackground = new Color(0x00a800);
	private Color downBarBackground = new Color(0x00a800);

	/**
	 * The x axis is a CategoryAxis; defaultChartData casts to that type. The legend starts null
	 * and is created lazily by createLegendGlyph only when trend lines exist.
	 */
	public StockPlot() {
		super();
		this.setxAxis(new CategoryAxis(3));
		setyAxis(new ValueAxis(2));
		setSecondAxis(new ValueAxis(4));
		setLegend(null);
	}

	public boolean match4GUI(Plot plot) {
		return super.match4GUI(plot);
	}

	public String getPlotDataPaneName() {
		return XML_TAG;
	}

	/**
	 * After the superclass resets switched attributes, resetNullLegendAttr is applied to the
	 * legend this plot may have left null.
	 */
	public void resetSwitchAttr(Plot Plot) {
		super.resetSwitchAttr(Plot);
		this.resetNullLegendAttr();
	}

	public boolean isSupportTrendLine() {
		return true;
	}

	public int getHighLowLineStyle() {
		return highLowLineStyle;
	}

	public void setHighLowLineStyle(int Style) {
		this.highLowLineStyle = Style;
	}

	public Color getHighLowLineColor() {
		return highLowLineColor;
	}

	public void setHighLowLineColor(Color Color) {
		this.highLowLineColor = Color;
	}

	public int getUpBarBorderLineStyle() {
		return upBarBorderLineStyle;
	}

	public void setUpBarBorderLineStyle(int upBarBorderLineStyle) {
		this.upBarBorderLineStyle = upBarBorderLineStyle;
	}

	public void setUpBarBorderLineBackground(Color upBarBorderLineBackground) {
		this.upBarBorderLineBackground = upBarBorderLineBackground;
	}

	public Color getUpBarBorderLineBackground() {
		return upBarBorderLineBackground;
	}

	public Color getUpBarBackground() {
		return upBarBackground;
	}

	public void setUpBarBackground(Color upBarBackground) {
		this.upBarBackground = upBarBackground;
	}

	/**
	 * Returns the down bar border line style.
	 * 
	 * @return int.
	 */
	public int getDownBarBorderLineStyle() {
		return downBarBorderLineStyle;
	}

	/**
	 * Sets the down bar line style.
	 * 
	 * @param downBarBorderLineStyle
	 *            the line style
	 */
	public void setDownBarBorderLineStyle(int downBarBorderLineStyle) {
		this.downBarBorderLineStyle = downBarBorderLineStyle;
	}

	public void setDownBarBorderLineBackground(Color downBarBorderLineBackground) {
		this.downBarBorderLineBackground = downBarBorderLineBackground;
	}

	public Color getDownBarBorderLineBackground() {
		return downBarBorderLineBackground;
	}

	public Color getDownBarBackground() {
		return downBarBackground;
	}

	public void setDownBarBackground(Color downBarBackground) {
		this.downBarBackground = downBarBackground;
	}

	/**
	 * Cat "LEFT" takes the largest of open, high, low and close over all categories; any other
	 * value uses volumes. Null values are skipped, and the running maximum starts at 0, so the
	 * result is never negative. For "RIGHT" the maximum is multiplied by 4: a top volume of 82
	 * gives an axis maximum of 328. When the result equals the non-log minimum, for example all
	 * values 0, 10 is added so the axis range is not empty.
	 */
	public double getMaxValueFromData(ChartData data, String Cat) {

		StockChartData chartData = ChartXMLUtils.chartData4Stock(data);

		double maxValue = 0;
		for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
			if ("LEFT".equals(Cat)) {
				maxValue = this.getMaxValue(this.getMaxValue(this.getMaxValue(
						this.getMaxValue(maxValue,
								chartData.getOpenValue(i)),
						chartData.getHighValue(i)), chartData
						.getLowValue(i)), chartData.getCloseValue(i));
			} else {
				maxValue = this.getMaxValue(maxValue, chartData.getVolumn(i));
			}

		}
		if ("RIGHT".equals(Cat)) {
			maxValue = maxValue * 4;
		}
		if (maxValue != this.getMinValueFromData(data, false, Cat)) {
			return maxValue;
		} else {
			return maxValue + 10;
		}
	}

	/**
	 * A null value leaves the running maximum unchanged, so missing data points never affect the
	 * range.
	 */
	private double getMaxValue(double maxValue, Number value) {
		return value == null ? maxValue : Math.max(value.doubleValue(),
				maxValue);
	}

	/**
	 * In non-log mode the minimum starts at 0 and can only go lower, so positive data gives 0. In
	 * log mode it starts at Double.MAX_VALUE, and getMinValue only accepts values strictly between
	 * 0 and 1. If none qualify it stays MAX_VALUE and 1 is returned: lows of 0.5 and 3 give 0.5,
	 * while lows of 2 and 3 give 1.
	 */
	public double getMinValueFromData(ChartData data, boolean isLog, String Cat) {
		StockChartData chartData = ChartXMLUtils.chartData4Stock(data);

		double minValue = 0;
		if (isLog) {
			minValue = java.lang.Double.MAX_VALUE;
		}
		for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
			if ("LEFT".equals(Cat)) {
				minValue = this.getMinValue(isLog, this.getMinValue(isLog,
						this.getMinValue(isLog, this.getMinValue(isLog,
								minValue, chartData.getOpenValue(i)),
								chartData.getHighValue(i)),
						chartData.getLowValue(i)), chartData.getCloseValue(i));
			} else {
				minValue = this.getMinValue(isLog, minValue,
						chartData.getVolumn(i));
			}
		}
		if (minValue == java.lang.Double.MAX_VALUE) {
			return 1;
		}
		return minValue;
	}

	/**
	 * For log axes a value counts only when it is below the current minimum and inside (0, 1); for
	 * linear axes any smaller value counts. A null item returns the current minimum unchanged.
	 */
	private double getMinValue(boolean isLog, double minValue, Number itemY) {
		if (itemY == null) {
			return minValue;
		}
		return isLog ? itemY.doubleValue() < minValue
				&& itemY.doubleValue() < 1 && itemY.doubleValue() > 0 ? itemY
				.doubleValue() : minValue : itemY.doubleValue() < minValue ? itemY
				.doubleValue() : minValue;
	}

	/**
	 * 创建PlotDataPoint
	 * 
	 * @return PlotDataPoint
	 */
	protected DataPoint createDataPoint() {
		return new DataPoint4Stock();
	}

	/**
	 * Legend items come only from the trend lines attached to series 0, each using its name and
	 * its line color. With no plot glyph or no trend lines, null is returned and no legend is
	 * drawn.
	 */
	@Override
	public LegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
		if (plotGlyph == null) {
			return null;
		}
		List<LegendItem> legendItems = new ArrayList<LegendItem>();
		AttrTrendLine attr = (AttrTrendLine) this.getConditionCollection().getDataSeriesCondition(AttrTrendLine.class, plotGlyph.getSeries(0));
		int count = 0;
		if (attr != null) {
			for (int i = 0; i < attr.size(); i++) {
				ConditionTrendLine trendLine = attr.get(i);
				LegendItem item = new LegendItem(trendLine.getLine().getTrendLineName());
				LineStyleInfo styleInfo = trendLine.getLine().getLineStyleInfo();
				item.setLineMarkerIcon(new LineMarkerIcon(ColorBackground.getInstance(styleInfo.getAttrLineColor().getSeriesColor()), 1, null));
				legendItems.add(item);
				count++;
			}
		}
		if (count == 0) {
			return null;
		}
		// The legend is created on first need because the constructor sets it to null.
		if (this.legend == null) {
			this.setLegend( new Legend());
		}

		return legend.createLegendGlyph(legendItems.toArray(new LegendItem[count]));
	}

	/**
	 * 通过初始化数据获取plot的Glyph对象
	 * 
	 * @param data
	 *            描绘的数据集合
	 * @return PlotGlyph
	 */
	public PlotGlyph createPlotGlyph(ChartData data) {
		// Axes are installed before the error check so that an error result still carries axis
		// glyphs. When the error text or image was set, the glyph is returned without styles or
		// series.
		StockPlotGlyph plotGlyph = new StockPlotGlyph();
		StockChartData chartData = ChartXMLUtils.chartData4Stock(data);

		this.createErrTextGlyph(plotGlyph, chartData);
		this.installAxisGlyph(plotGlyph, chartData);
		if (plotGlyph.getErrorImage() != null
				|| plotGlyph.getErrorToopTip() != null) {
			return plotGlyph;
		}
		this.install4PlotGlyph(plotGlyph, chartData);

		// Stock的CategoryAxisGlyph都是绘制Tick的
		plotGlyph.getxAxisGlyph().setDrawBetweenTick(true);
		return plotGlyph;
	}

	/**
	 * 获取为空的数据集合
	 */
	public ChartData createNullChartData() {
		// Placeholder data with one empty category label and an empty string for each value column
		// except open, which is null.
		return new StockChartData(new String[] { "" }, new String[] { "" },
				null, new String[] { "" }, new String[] { "" },
				new String[] { "" });
	}

	/**
	 * 为PlotGlyph安装属性
	 * 
	 * @param glyph
	 *            plotGlyph
	 * @param data
	 *            描绘的数据集合
	 */
	public void install4PlotGlyph(StockPlotGlyph glyph, ChartData data) {
		// Only the up- and down-bar colors and styles are pushed to the glyph here, after the
		// superclass installation.
		super.install4PlotGlyph(glyph, data);

		glyph.setDownBarBackground(this.downBarBackground);
		glyph.setDownBarBorderLineBackground(this.downBarBorderLineBackground);
		glyph.setDownBarBorderLineStyle(this.downBarBorderLineStyle);

		glyph.setUpBarBackground(this.upBarBackground);
		glyph.setUpBarBorderLineBackground(this.upBarBorderLineBackground);
		glyph.setUpBarBorderLineBackground(this.upBarBorderLineBackground);
		glyph.setUpBarBorderLineStyle(this.upBarBorderLineStyle);

	}

	protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData data) {
		this.addSeriesByIndex(plotGlyph, ChartXMLUtils
				.chartData4Stock(data));
	}

	protected void addSeriesByIndex(PlotGlyph plotGlyph, StockChartData data) {

		// stock图只有一个数据系列
		DataSeries ds = this.createDataSeries(0);
		ds.setSeriesName(Inter.getLocText("ChartF-Close"));
		plotGlyph.addSeries(ds);

		for (int i = 0; i < data.getCategoryLabelCount(); i++) {
			DataPoint4Stock dataPoint = new DataPoint4Stock();
			dataPoint.setCategoryIndex(i);
			dataPoint.setSeriesIndex(0);
			// Each missing value becomes NaN rather than 0, so it stays distinguishable from a
			// real zero. The arguments to initValues go in the order volume, open, high, low,
			// close.
			double closeValue = data.getCloseValue(i) == null ? java.lang.Double.NaN
					: data.getCloseValue(i).doubleValue();
			double lowValue = data.getLowValue(i) == null ? java.lang.Double.NaN
					: data.getLowValue(i).doubleValue();
			double highValue = data.getHighValue(i) == null ? java.lang.Double.NaN
					: data.getHighValue(i).doubleValue();
			double vol = data.getVolumn(i) == null ? java.lang.Double.NaN : data.getVolumn(i).doubleValue();
			double open = data.getOpenValue(i) == null ? java.lang.Double.NaN : data.getOpenValue(i).doubleValue();
			dataPoint.initValues(vol, open, highValue, lowValue, closeValue);
			if (i < data.getCategoryLabelCount()) {
				dataPoint.setCategoryName(Utils.objectToString(data
						.getCategoryPresentLabel(i)));
				dataPoint.setCategoryOriginalName(Utils.objectToString(data
						.getCategoryOriginalLabel(i)));
			}

			// 首先有一个默认的系列名称
			dataPoint.setSeriesName(Inter.getLocText("ChartF-Series_Name"));
			dataPoint.setSeriesOriginalName(Inter.getLocText("ChartF-Series_Name"));

			ds.addDataPoint(dataPoint);

			// Data labels are created per point from the condition collection after the point is
			// added to the series.
			this.createDataLabel4DataPointWithCondition(dataPoint,
					getConditionCollection());
		}
	}

	/**
	 * The price axis range comes from the "LEFT" computations. The volume axis is created and
	 * attached only when the data has volumes. Without volumes no second axis glyph is set.
	 */
	public void installAxisGlyph(StockPlotGlyph glyph, ChartData data) {

		AxisGlyph categoryGlyph = this.getxAxis().createAxisGlyph(data);
		glyph.setxAxisGlyph(categoryGlyph);
		categoryGlyph.setAxisType("xAxis");

		AxisGlyph valueGlyph = this.getyAxis().createAxisGlyph(data);
		valueGlyph.initMinMaxValue(
				getMinValueFromData(data, valueGlyph.isLog(), "LEFT"),
				getMaxValueFromData(data, "LEFT"));
		valueGlyph.setAxisType("yAxis");
		glyph.setyAxisGlyph(valueGlyph);

		if (ChartXMLUtils.chartData4Stock(data).getVolumnCount() > 0) {

			AxisGlyph valueGlyph2 = this.getSecondAxis().createAxisGlyph(data);
			valueGlyph2.initMinMaxValue(getMinValueFromData(
					data, valueGlyph2.isLog(), "RIGHT"),
					getMaxValueFromData(data, "RIGHT"));
			valueGlyph2.setAxisType("secondAxis");
			glyph.setSecondAxisGlyph(valueGlyph2);
		}
		// 拉伸展开Glyph中的axisGlyph
		glyph.axisExtends(categoryGlyph);

	}

	// 不支持图表数据系列条件
	public boolean isSurpportDataSeriesCondition() {
		return false;
	}

	/**
	 * High, low and close are required; open and volume may be empty. Each missing column's
	 * localized name is appended with a leading space between the error prefix and the check-data
	 * suffix. The tooltip and error image set here make createPlotGlyph return early.
	 */
	private void createErrTextGlyph(StockPlotGlyph plotGlyph,
			StockChartData chartData) {
		if (chartData.getHighCount() <= 0 || chartData.getLowCount() <= 0
				|| chartData.getCloseCount() <= 0) {
			String unsetText = "";
			if (chartData.getHighCount() <= 0) {
				unsetText = unsetText + " "
						+ Inter.getLocText("ChartF-Stock-High");
			}
			if (chartData.getLowCount() <= 0) {
				unsetText = unsetText + " "
						+ Inter.getLocText("ChartF-Stock-Low");
			}
			if (chartData.getCloseCount() <= 0) {
				unsetText = unsetText + " "
						+ Inter.getLocText("ChartF-Stock-Close");
			}
			String errMsg = Inter.getLocText("Chart_Stock_Error") + unsetText
					+ Inter.getLocText("Chart_Stock_Check_Data");
			plotGlyph.setErrorToopTip(errMsg);
			plotGlyph.setErrorImage(BaseUtils.readImage("com/fr/chart/base/dataError.gif"));
		}
	}

	/**
	 * 默认数据集合
	 * 
	 * @return ChartData
	 */
	public ChartData defaultChartData() {

		// The category labels are chosen by whether the category axis is in date mode; the value
		// arrays are the same in both cases.
		if (!((CategoryAxis) this.getxAxis()).isDate()) {
			return new StockChartData(ChartUtils.STOCK_CATEGORY_STRING,
					OPEN_VALUE, HIGH_VALUE, LOW_VALUE, CLOSE_VALUE,
					VOLUME_VALUE);
		}
		return new StockChartData(ChartUtils.STOCK_CATEGORY_DATE, OPEN_VALUE,
				HIGH_VALUE, LOW_VALUE, CLOSE_VALUE, VOLUME_VALUE);

	}

	/**
	 * Colors are parsed as signed ARGB integers with alpha kept, matching the getRGB values
	 * writeXML emits. An absent color attribute leaves the current field value. The two border
	 * line styles fall back to 1 when missing. Each axis element is nested inside a wrapper tag:
	 * CategoryAxis, PriceAxis or VolumeAxis.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tmpStr = reader.getTagName();
			if (tmpStr.equals("StockAttr")) {
				String attr;
				if ((attr = reader.getAttrAsString("highLowLineStyle", null)) != null) { 
					this.highLowLineStyle = Integer.parseInt(attr);
				}
				if ((attr = reader.getAttrAsString("highLowLineColor", null)) != null) {
					this.highLowLineColor = new Color(Integer.parseInt(attr), true);
				}

				if ((attr = reader.getAttrAsString("upColor", null)) != null) {
					this.upBarBackground = new Color(Integer.parseInt(attr),
							true);
				}
				if ((attr = reader.getAttrAsString("upLineColor", null)) != null) {
					this.upBarBorderLineBackground = new Color(Integer.parseInt(attr), true);
				}
				if ((attr = reader.getAttrAsString("downColor", null)) != null) {
					this.downBarBackground = new Color(Integer.parseInt(attr),
							true);
				}
				if ((attr = reader.getAttrAsString("downLineColor", null)) != null) {
					this.downBarBorderLineBackground = new Color(Integer.parseInt(attr), true);
				}
				this.setUpBarBorderLineStyle(reader.getAttrAsInt("upBarBorderLineStyle", 1));
				this.setDownBarBorderLineStyle(reader.getAttrAsInt("downBarBorderLineStyle", 1));
			} else if ("CategoryAxis".equals(tmpStr)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("CategoryAxis")) {
							StockPlot.this.setxAxis((CategoryAxis) reader.readXMLObject(new CategoryAxis()));
						}
					}
				});
			} else if ("PriceAxis".equals(tmpStr)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("ValueAxis")) {
							StockPlot.this.setyAxis((ValueAxis) reader.readXMLObject(new ValueAxis()));
						}
					}
				});
			} else if ("VolumeAxis".equals(tmpStr)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("ValueAxis")) {
							StockPlot.this.setSecondAxis((ValueAxis) reader.readXMLObject(new ValueAxis()));
						}
					}
				});
			} else if ("BG".equals(tmpStr)) {
				// The BG element's color sets the vertical interval background.
				String colorStr = reader.getAttrAsString("color", null);
				if (colorStr != null) {
					this.setVerticalIntervalBackgroundColor(new Color(
							Integer.parseInt(colorStr), true));
				}
			}
		}
	}

	/**
	 * Style ints are always written. Each color is written only when non-null, and readXML keeps
	 * the existing value for any color attribute it does not find.
	 */
	public void writeXML(XMLPrintWriter writer) {

		writer.startTAG(StockPlot.XML_TAG);
		super.writeXML(writer);
		writer.startTAG("StockAttr");


		writer.attr("highLowLineStyle", this.highLowLineStyle)
				.attr("upBarBorderLineStyle", this.upBarBorderLineStyle)
				.attr("downBarBorderLineStyle", this.downBarBorderLineStyle);

		if (this.highLowLineColor != null) {
			writer.attr("highLowLineColor", this.highLowLineColor.getRGB());
		}
		if (this.upBarBackground != null) {
			writer.attr("upColor", this.upBarBackground.getRGB());
		}
		if (this.upBarBorderLineBackground != null) {
			writer
					.attr("upLineColor", this.upBarBorderLineBackground
							.getRGB());
		}
		if (this.downBarBackground != null) {
			writer.attr("downColor", this.downBarBackground.getRGB());
		}
		if (this.downBarBorderLineBackground != null) {
			writer.attr("downLineColor",
					this.downBarBorderLineBackground.getRGB());
		}

		writer.end(); // End of StockAttr.

		writer.end(); // End of StockPlot
	}

	/**
	 * 判断两个对象是否相等
	 */
	public boolean equals(Object obj) {
		// Compares the superclass state plus all eight bar and high-low style fields. Colors go
		// through ComparatorUtils so null fields can be compared.
		return (obj instanceof StockPlot)
				&& super.equals(obj)
				&& ComparatorUtils.equals(((StockPlot) obj).getDownBarBorderLineBackground(),this.downBarBorderLineBackground)
				&& ComparatorUtils.equals(((StockPlot) obj).getDownBarBackground(),this.downBarBackground)
				&& ((StockPlot) obj).getDownBarBorderLineStyle()==this.downBarBorderLineStyle
				&& ((StockPlot) obj).getUpBarBorderLineStyle()==this.upBarBorderLineStyle
				&& ComparatorUtils.equals(((StockPlot) obj).getUpBarBorderLineBackground(), this.upBarBorderLineBackground)
				&& ComparatorUtils.equals(((StockPlot) obj).getUpBarBackground(),this.upBarBackground)
				&& ((StockPlot) obj).getHighLowLineStyle()==this.highLowLineStyle
				&& ComparatorUtils.equals(((StockPlot) obj).getHighLowLineColor(), this.highLowLineColor);
	}

	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// Returns the superclass clone; no field of this class is reassigned after cloning.
		StockPlot x = (StockPlot) super.clone();
		return x;
	}

	/**
	 * plot类型是否拥有坐标轴
	 * 
	 * @return boolean
	 */
	public boolean isHaveAxis() {
		return true;
	}

	// Plot是否支持图表表格
	public boolean isSurpportDataSheet() {
		return true;
	}
}

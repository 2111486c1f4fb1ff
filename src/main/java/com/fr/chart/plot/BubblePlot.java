/*
 * Plots bubble data, where each point has an X value, a Y value and a size value read through
 * BubbleChartData, on an XY plot whose bubbles are limited by a maximum pixel size.
 * createPlotGlyph builds a BubblePlotGlyph, copies the plot data and the three bubble settings
 * onto it through install4PlotGlyph, then installs the axis glyphs. The min/max methods scan the X
 * and Y values. The Y scans count only series whose AttrAxisPosition condition matches the
 * requested axis position. The three bubble settings also take part in equals and round-trip
 * through a BubblePlotAttr XML element.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.BubbleChartData;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.BubblePlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.CircleFilledMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Bubble;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

/**
 * 气泡图的Plot, 释义请参见BubbleChartData, 是在XYPlot的基础上加入了气泡大小的概念
 */
public class BubblePlot extends XYPlot {

    private static final long serialVersionUID = -3833935118473182843L;
    public static final String XML_TAG = "BubblePlot";
    /**
     * 表示宽度类型的气泡值
     */
    public static final int BubbleWidth = 1;
    /**
     * 表示面积类型的气泡值
     */
    public static final int BubbleArea = 2;

    /**
     * Upper bound in pixels for a bubble, 30 by default; install4PlotGlyph passes it to the glyph
     * and getMarkerSize also returns it.
     */
    private double maxBubblePixel = 30; // 最大的气泡像素

    /**
     * Expected to be BubbleWidth or BubbleArea; the setter stores any int without checking it.
     */
    private int seriesEqualsBubbleInWidthOrArea = BubbleWidth; // 按宽度或者面积比

    private boolean isShowNegativeBubble = true; // 是否显示负气泡

    /**
     * 缺省的诠释产品热销的Data(内置数据)
     */
    private static final String[] bubbleCategoryName = new String[]{"苹果", "西瓜", "香蕉", "土豆", "番茄", "爆米花", "李子"};

    /**
     * Built-in sample values, indexed in parallel with bubbleCategoryName: seven rows of one value
     * each, and the x, y and size arrays at the same index are passed together to BubbleChartData.
     */
    private static final String[][] xValue = new String[][]{{"8"}, {"11"}, {"16"}, {"13"}, {"4"}, {"9"}, {"5"}};

    private static final String[][] yValue = new String[][]{{"17"}, {"28"}, {"14"}, {"20"}, {"12"}, {"6"}, {"23"}};

    private static final String[][] sizeValue = new String[][]{{"13"}, {"26"}, {"10"}, {"28"}, {"27"}, {"16"}, {"30"}};

    /**
     * Shared default data that defaultChartData returns; every call hands out this same instance.
     */
    public static final BubbleChartData bubbleChartData = new BubbleChartData(bubbleCategoryName, xValue, yValue, sizeValue);


    public BubblePlot() {
    }

    /**
     * 设置气泡最大像素值
     * @param maxBubblePixel 最大的气泡像素大小
     */
    public void setMaxBubblePixel(double maxBubblePixel) {
        this.maxBubblePixel = maxBubblePixel;
    }

    /**
     * 获取气泡最大像素值
     * @return 最大的气泡像素大小
     */
    public double getMaxBubblePixel() {
        return maxBubblePixel;
    }

    /**
     * 气泡序列是如何映射到气泡的，通过面积还是通过宽度
     * @param seriesEqualsBubbleInWidthOrArea 气泡序列是如何映射到气泡的参数
     */
    public void setSeriesEqualsBubbleInWidthOrArea(int seriesEqualsBubbleInWidthOrArea) {
        this.seriesEqualsBubbleInWidthOrArea = seriesEqualsBubbleInWidthOrArea;
    }

    /**
     * 得到气泡序列是如何映射到气泡的，通过面积还是通过宽度
     * @return 气泡序列是如何映射到气泡的参数
     */
    public int getSeriesEqualsBubbleInWidthOrArea() {
        return this.seriesEqualsBubbleInWidthOrArea;
    }

    /**
     * 是否显示负气泡
     * @param showNegativeBubble 是否显示负气泡
     */
    public void setShowNegativeBubble(boolean showNegativeBubble) {
        this.isShowNegativeBubble = showNegativeBubble;
    }

    /**
     * 返回是否显示负气泡
     * @return 是否显示负气泡
     */
    public boolean isShowNegativeBubble() {
        return this.isShowNegativeBubble;
    }

    /**
     * 返回一个空的ChartData
     * @return 一个空的ChartData
     */
    public ChartData createNullChartData() {
        // Each dimension holds a single empty string, so the result has one name and one x, y and
        // size cell, all with empty text.
        return new BubbleChartData(new String[]{""}, new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}});
    }

    /**
     * 创建气泡的PlotGlyph
     * @param data 图表数据与图表样式容器， 仅仅只有气泡使用哦
     * @return 气泡的PlotGlyph
     */
    public PlotGlyph createPlotGlyph(ChartData data) {
        BubblePlotGlyph plotGlyph = new BubblePlotGlyph();
        // Copies the plot data and the bubble settings onto the glyph before the axis glyphs are
        // added.
        install4PlotGlyph(plotGlyph, data);
        installAxisGlyph(plotGlyph, data);
        return plotGlyph;
    }


    /**
     * Marker size equals the maximum bubble pixel, so with the default setting markers are 30.
     */
    protected double getMarkerSize() {
        return getMaxBubblePixel();
    }

    /**
     * 得到气泡图X轴上的最大值
     * @param comChartData 气泡图中的数据
     * @return 气泡图中X轴上的最大值
     */
    protected double getMaxValue4XValue(ChartData comChartData) {
        // Scans every series i and category j and skips null cells. max starts at 0, so
        // all-negative or empty data gives 0; with the default data the X values 8, 11, 16, 13, 4,
        // 9 and 5 give 16.
        BubbleChartData data = ChartXMLUtils.chartData4Bubble(comChartData);
        double max = 0;
        for (int i = 0; i < data.getItemCount(); i++) {
            for (int j = 0; j < data.getCategoryLabelCount(); j++) {
                Number xValue = data.getX(i, j);
                if (xValue != null) {
                    max = max > xValue.doubleValue() ? max : xValue.doubleValue();
                }
            }
        }

        return max;
    }

    /**
     * 得到气泡图X轴上的最小值
     * @param comChartData 气泡图中的数据
     * @param logSign 是否是对数坐标
     * @return 气泡图中X轴上的最小值
     */
    public double getMinValue4XValue(ChartData comChartData, boolean logSign) {
        BubbleChartData data = ChartXMLUtils.chartData4Bubble(comChartData);
        // On a linear axis min starts at 0, so the result is never above 0: the all-positive
        // default X values give 0. On a log axis it starts at Double.MAX_VALUE and only positive
        // values can lower it, so the default data gives 4.
        double min = 0;
        if (logSign) {
            min = Double.MAX_VALUE;
        }

        for (int i = 0; i < data.getItemCount(); i++) {
            for (int j = 0; j < data.getCategoryLabelCount(); j++) {
                Number xValue = data.getX(i, j);
                if (xValue != null) {
                    if (logSign) {
                        min = (xValue.doubleValue() > 0 && xValue.doubleValue() < min) ?
                                xValue.doubleValue() : min;
                    } else {
                        min = min < xValue.doubleValue() ? min : xValue.doubleValue();
                    }
                }
            }
        }

        // On a log axis with no positive X value min is still MAX_VALUE; 1 is returned instead,
        // because a log scale needs a positive minimum.
        if (logSign && min == Double.MAX_VALUE) {
            min = 1;
        }

        return min;
    }

    /**
     * 得到气泡图Y轴上的最小值
     * @param comChartData 气泡图中的数据
     * @param logSign 是否是对数坐标
     * @param axisPosition 轴位置用来判断是否在双轴时符合各自数据类型
     * @return 气泡图中Y轴上的最小值
     */
    public double getMinValueFromData(ChartData comChartData, boolean logSign, String axisPosition) {
        BubbleChartData data = ChartXMLUtils.chartData4Bubble(comChartData);
        // Uses the same starting rule as the X minimum: 0 for a linear axis and Double.MAX_VALUE
        // for a log axis.
        double min = 0;
        if (logSign) {
            min = Double.MAX_VALUE;
        }
        for (int j = 0; j < comChartData.getCategoryLabelCount(); j++) {
            for (int i = 0; i < data.getItemCount(); i++) {
                Number yValue = data.getY(i, j);

                // Looks up the AttrAxisPosition condition of series i, loading and caching its
                // Class on first use; a cell counts only if that position string equals
                // axisPosition.
                AttrAxisPosition attrAxiPosition = (AttrAxisPosition)getConditionCollection().
                        getDataSeriesCondition(attrAxisPositionClass == null ? (attrAxisPositionClass = loadClass("com.fr.chart.condition.AttrAxisPosition")) : attrAxisPositionClass, i);

                if (yValue != null && attrAxiPosition.getAxisPosition().equals(axisPosition)) {
                    if (logSign) {
                        // On a log axis only values strictly between 0 and 1 can lower min. For
                        // example, Y values 0.5 and 3 give 0.5, while values that are all 1 or
                        // more leave MAX_VALUE, and the method then returns 1.
                        min = (yValue.doubleValue() < min && yValue.doubleValue() < 1 && yValue.doubleValue() > 0) ?
                                yValue.doubleValue() : min;
                    } else {
                        min = yValue.doubleValue() < min ? yValue.doubleValue() : min;
                    }
                }
            }
        }

        // Reachable only for a log axis, because the linear start of 0 can only decrease.
        if (min == Double.MAX_VALUE) {
            return 1;
        }

        return min;
    }

    //得到Y轴上的最大值
    public double getMaxValueFromData(ChartData comChartData, String axisPosition) {
        BubbleChartData data = ChartXMLUtils.chartData4Bubble(comChartData);
        // max starts at 0 and rises only with values of series on the requested axis.
        double max = 0;
        for (int j = 0; j < comChartData.getCategoryLabelCount(); j++) {
            for (int i = 0; i < data.getItemCount(); i++) {
                Number yValue = data.getY(i, j);

                AttrAxisPosition attrAxiPosition = (AttrAxisPosition)getConditionCollection().
                        getDataSeriesCondition(attrAxisPositionClass == null ? (attrAxisPositionClass = loadClass("com.fr.chart.condition.AttrAxisPosition")) : attrAxisPositionClass, i);

                if (yValue != null && attrAxiPosition.getAxisPosition().equals(axisPosition)) {
                    max = yValue.doubleValue() > max ? yValue.doubleValue() : max;
                }
            }
        }

        // Equal bounds would give an axis with no span, so 10 is added. The linear minimum starts
        // at 0 and max cannot fall below 0, so this happens only when both are 0, for example when
        // every matching value is 0 or no series matches.
        if (max == getMinValueFromData(comChartData, false, axisPosition)) {
            return max + 10;
        }

        return max;
    }


    /**
     * Supplies the bubble point type, which carries a size value as well as X and Y.
     */
    protected DataPoint createDataPoint() {
        return new DataPoint4Bubble();
    }

    /**
     * 将图表中绘图数据添加到图表的绘图数据Glyph中去
     * @param ob   已经创建好绘图Glyph
     * @param data 绘图数据与样式
     */
    protected void addSeries2PlotGlyph(PlotGlyph ob, ChartData data) {
        addSeriesByIndex(ob, ChartXMLUtils.chartData4Bubble(data));
    }

    /**
     * 将图表中绘图数据添加到图表的绘图数据Glyph中去
     * @param ob   已经创建好绘图Glyph
     * @param data 绘图数据与样式
     */
    private void addSeriesByIndex(PlotGlyph ob, BubbleChartData data) {
        // Creates one DataSeries per item, named by its presented label and added to the glyph
        // before its points are filled, then one DataPoint4Bubble per category.
        for (int i = 0; i < data.getItemCount(); i++) {
            DataSeries ds = createDataSeries(i);
            ds.setSeriesName(Utils.objectToString(data.getPresentItem(i)));
            ob.addSeries(ds);
            for (int j = 0; j < data.getCategoryLabelCount(); j++) {
                DataPoint4Bubble dp = new DataPoint4Bubble();
                dp.setCategoryIndex(j);
                dp.setSeriesIndex(i);

                if (i < data.getItemCount() && j < data.getCategoryLabelCount()) {
                    Number xValue = data.getX(i, j);
                    Number yValue = data.getY(i, j);
                    Number sizeValue = data.getSize(i, j);
                    // A null coordinate or size is stored as 0 and the point is flagged as
                    // null-valued, so x 5, y null and size 3 becomes (5, 0, 3) with valueIsNull
                    // set.
                    dp.setX(xValue == null ? 0 : xValue.doubleValue());
                    dp.setValue(yValue == null ? 0 : yValue.doubleValue());
                    dp.setSizeValue(sizeValue == null ? 0 : sizeValue.doubleValue());
                    if (xValue == null || yValue == null || sizeValue == null) {
                        dp.setValueIsNull(true);
                    }
                }


                if (j < data.getCategoryLabelCount()) {
                    // Copies both the presented and the original labels of the category and of the
                    // series, converted to strings by Utils.objectToString.
                    dp.setCategoryName(Utils.objectToString(data.getCategoryPresentLabel(j)));
                    dp.setCategoryOriginalName(Utils.objectToString(data.getCategoryOriginalLabel(j)));
                }
                if (i < data.getItemCount()) {
                    dp.setSeriesName(Utils.objectToString(data.getPresentItem(i)));
                    dp.setSeriesOriginalName(Utils.objectToString(data.getOriginalItem(i)));
                }

                ds.addDataPoint(dp);
            }
        }

        // Data point labels are created once, after every series and point has been added to the
        // glyph.
        createDataPointLabel(ob);
    }

    /**
     * 将图表中绘图数据添加到图表的绘图数据Glyph中去
     * @param plotGlyph 已经创建好绘图Glyph
     * @param data      绘图数据与样式
     */
    public void install4PlotGlyph(BubblePlotGlyph plotGlyph, ChartData data) {
        // Runs the base installation first, then sets the bubble settings that only
        // BubblePlotGlyph holds.
        super.install4PlotGlyph(plotGlyph, data);
        plotGlyph.setMaxBubblePixel(maxBubblePixel);
        plotGlyph.setSeriesEqualsBubbleType(seriesEqualsBubbleInWidthOrArea);
        plotGlyph.setShowNegativeBubble(this.isShowNegativeBubble());
    }

    /**
     * 获取矩形Plot的LegendItem
     * @param plotGlyph Plot容器
     * @return 获取Legend的LegendItem集合
     */
    public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
        // Produces one legend item for each series present in the glyph.
        return createLegendItems(plotGlyph, plotGlyph.getSeriesSize());
    }

    protected LineMarkerIcon getLineMarkerIcon(DataSeries ds) {
        // Delegates with index 0; the private overload does not read that index, so the icon
        // depends only on the series.
        return getLineMarkerIcon(ds, 0);
    }

    /**
     * 获取某个数据列的线Marker图标
     * @param series     数据序列
     * @param seriesIndex 数据序列号
     * @return 单个数据序列的线Marker图标
     */
    private LineMarkerIcon getLineMarkerIcon(DataSeries series, int seriesIndex) {
        // Builds a 10-pixel filled circle coloured with the series colour from its AttrColor
        // condition, whose Class is cached like the axis lookup, then passes the icon and the
        // series to dealCondition.
        LineMarkerIcon markerICON = new LineMarkerIcon();
        Marker marker = new CircleFilledMarker();
        marker.setSize(10);
        marker.setBackground(ColorBackground.getInstance(((AttrColor)getConditionCollection().getDataSeriesCondition(
                attrColorClass == null ? (attrColorClass = loadClass("com.fr.chart.condition.AttrColor")) : attrColorClass, series)).getSeriesColor()));
        markerICON.setMarker(marker);

        dealCondition(markerICON, series);
        return markerICON;
    }

    /**
     * 获取绘图数据窗格类型名称
     * @return 绘图数据窗格类型名称
     */
    public String getPlotDataPaneName() {
        return XML_TAG;
    }

    public ChartData defaultChartData() {
        return bubbleChartData;
    }

    /**
     * 判断二个对象是否相等.
     * @param obj 比较的对象
     * @return 如果相等，返回true
     */
    public boolean equals(Object obj) {
        // Beyond the superclass comparison, all three bubble settings must match; maxBubblePixel
        // is compared with ==, so any difference in the double counts.
        return obj instanceof BubblePlot
                && super.equals(obj)
                && ((BubblePlot)obj).getMaxBubblePixel() == maxBubblePixel
                && ((BubblePlot)obj).getSeriesEqualsBubbleInWidthOrArea() == seriesEqualsBubbleInWidthOrArea
                && ((BubblePlot)obj).isShowNegativeBubble() == isShowNegativeBubble;
    }

    /**
     * 读入xml文件
     * @param reader xml文件阅读器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Bubble settings are read only from a BubblePlotAttr child element; missing attributes
        // fall back to 30, BubbleWidth and true, the same values the fields start with.
        if (reader.isChildNode() && reader.getTagName().equals("BubblePlotAttr")) {
            setMaxBubblePixel(reader.getAttrAsDouble("bubbleSize", 30));
            setSeriesEqualsBubbleInWidthOrArea(reader.getAttrAsInt("bubbleType", BubblePlot.BubbleWidth));
            setShowNegativeBubble(reader.getAttrAsBoolean("isNegative", true));
        }
    }

    /**
     * 输出成xml文件
     * @param writer 输出writer
     */
    public void writeXML(XMLPrintWriter writer) {
        // Superclass content is nested inside the BubblePlot tag and followed by one
        // BubblePlotAttr element, whose attribute names are the ones readXML reads.
        writer.startTAG("BubblePlot");
        super.writeXML(writer);
        writer.startTAG("BubblePlotAttr").attr("bubbleSize", maxBubblePixel).attr("bubbleType", getSeriesEqualsBubbleInWidthOrArea()).
                attr("isNegative", isShowNegativeBubble).end();
        writer.end();
    }

    /**
     * Cached Class objects for the condition lookups, filled on first use through loadClass and
     * shared by all instances.
     */
    static Class attrAxisPositionClass;
    static Class attrColorClass;

    /**
     * Turns a missing class into a NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers do not have to handle a checked exception.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException nclassdeffounderror) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(nclassdeffounderror);
        }
    }

}

/*
 * Base plot for charts with a category X axis and value Y axes, computing each value axis range
 * from NormalChartData. installAxisGlyph creates the X axis glyph, the left Y axis glyph and, when
 * enabled, the second axis glyph. It sets the Y axis range from the LEFT position and the second
 * axis range from the RIGHT position, using getMinValueFromData and getMaxValueFromData. The
 * isStacked flag is read by both scans and passed to the glyph; it switches the range from single
 * values to per-category sums. A percentage Y axis turns those sums into fractions of the category
 * total.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.NormalData;
import com.fr.chart.chartglyph.plotglyph.CategoryPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.axis.ValueAxis;

import java.awt.Color;

/**
 * 分类轴的图产品的Plot
 */
public abstract class CategoryPlot extends RectanglePlot {

    private static final long serialVersionUID = 6344220409249871761L;
    public static final double GAP_BETWEEN_PLOTS = 1.0D;
    public static final String XML_TAG = "CategoryPlot";
    protected boolean isStacked = false;    //是否堆积
    /**
     * Cached Class for AttrAxisPosition lookups, filled on first use through loadClass.
     */
    static Class attrAxisPositionClass;

    public CategoryPlot() {
        super();
        // By default the plot gets a category X axis, a value Y axis and a value second axis.
        setxAxis(new CategoryAxis());
        setyAxis(new ValueAxis());
        setSecondAxis(new ValueAxis(4));
    }


    /**
     * 将图表中绘图数据添加到图表的绘图数据Glyph中去
     * @param plotGlyph 已经创建好绘图Glyph
     * @param data      绘图数据与样式
     */
    public void install4PlotGlyph(CategoryPlotGlyph plotGlyph, ChartData data) {
        super.install4PlotGlyph(plotGlyph, data);
        // The stacked flag is set after the superclass installation has run.
        plotGlyph.setStacked(isStacked);
    }

    /**
     * 将xy轴Glyph添加到Glyph中去
     * @param categoryPlotGlyph 已经创建好绘图Glyph
     * @param chartData         绘图数据与样式
     */
    public void installAxisGlyph(CategoryPlotGlyph categoryPlotGlyph, ChartData chartData) {
        AxisGlyph xAxisGlyph = getxAxis().createAxisGlyph(chartData);
        categoryPlotGlyph.setxAxisGlyph(xAxisGlyph);
        // Each axis glyph is attached to the plot glyph before its type and range are set.
        xAxisGlyph.setAxisType("xAxis");
        categoryPlotGlyph.axisExtends(xAxisGlyph);

        AxisGlyph yAxisGlyph = getyAxis().createAxisGlyph(chartData);
        categoryPlotGlyph.setyAxisGlyph(yAxisGlyph);
        yAxisGlyph.setAxisType("yAxis");
        // The Y axis range comes from the LEFT position, and the glyph's log flag decides whether
        // the minimum must be positive.
        yAxisGlyph.initMinMaxValue(getMinValueFromData(chartData, "LEFT", yAxisGlyph.isLog()), getMaxValueFromData(chartData, "LEFT"));

        // The second axis is built only when it is enabled, and it takes its range from the RIGHT
        // position.
        if (isUseSecondAxis()) {
            AxisGlyph secondAxisGlyph = getSecondAxis().createAxisGlyph(chartData);
            categoryPlotGlyph.setSecondAxisGlyph(secondAxisGlyph);
            secondAxisGlyph.setAxisType("secondAxis");
            secondAxisGlyph.initMinMaxValue(getMinValueFromData(chartData, "RIGHT", secondAxisGlyph.isLog()), getMaxValueFromData(chartData, "RIGHT"));
        }

        // The superclass axis installation runs last, after all glyphs are attached and their
        // ranges are set.
        super.installAxisGlyph(categoryPlotGlyph, chartData);
    }

    public boolean isStacked() {
        return isStacked;
    }

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
    }

    //  得到某一轴位置上的数据的最大值
    public double getMaxValueFromData(ChartData data, String axisPosition) {
        // The data must be NormalChartData; any other type fails with a ClassCastException.
        NormalChartData signal = (NormalChartData) data;
        double max = 0;
        double minMax = 0;

        // Stacked: for each category, the non-negative values of series on this axis are summed,
        // and the largest sum is the maximum. For example, values 3, 5 and -2 on LEFT give a sum
        // of 8.
        if (isStacked) {
            for (int j = 0; j < signal.getCategoryLabelCount(); j++) {
                double sum = 0;
                for (int i = 0; i < signal.getSeriesCount(); i++) {
                    Number value = signal.getValueAt(i, j);
                    AttrAxisPosition attrAxiPosition = (AttrAxisPosition) getConditionCollection().
                            getDataSeriesCondition(attrAxisPositionClass == null ? (attrAxisPositionClass = loadClass("com.fr.chart.condition.AttrAxisPosition")) : attrAxisPositionClass, i);


                    if (value != null && value.doubleValue() >= 0 &&
                            attrAxiPosition.getAxisPosition().equals(axisPosition)) {

                        sum = sum + value.doubleValue();

                    }
                }
                max = sum > max ? sum : max;

                // Tracks the largest fraction of the category's total of absolute values; for 3, 5
                // and -2 the total is 10, so the fraction is 0.8.
                minMax = getMinMaxValue(minMax, j, signal, true, sum);
            }

            // With a percentage Y axis the fraction is returned directly, which skips the
            // equal-bounds adjustment below.
            if (this.getyAxis().isPercentage()) {
                return minMax;
            }

        } else {
            // Not stacked: the maximum is the largest single value on this axis, never below the
            // starting 0.
            for (int j = 0; j < signal.getCategoryLabelCount(); j++) {
                for (int i = 0; i < signal.getSeriesCount(); i++) {
                    Number value = signal.getValueAt(i, j);

                    if (value == null) {
                        continue;
                    }

                    AttrAxisPosition attrAxiPosition = (AttrAxisPosition) getConditionCollection().
                            getDataSeriesCondition(attrAxisPositionClass == null ? (attrAxisPositionClass = loadClass("com.fr.chart.condition.AttrAxisPosition")) : attrAxisPositionClass, i);

                    if (value.doubleValue() > max &&
                            attrAxiPosition.getAxisPosition().equals(axisPosition)) {
                        max = value.doubleValue();
                    }

                }
            }
        }

        // The linear minimum is never above 0 and max never below it, so they are equal only when
        // both are 0, for example when all values are 0; adding 10 gives the axis a span.
        if (getMinValueFromData(signal, axisPosition, false) == max) {
            return max + 10;      //如果最大值与最小值相等，则特殊处理。
        }

        return max;
    }

    public double getMinValueFromData(ChartData data, String axisPosition, boolean logSign) {
        NormalChartData signal = (NormalChartData) data;

        double min = 0;
        double minMax = 0;
        // A log axis starts from Double.MAX_VALUE so that any positive value can lower it; a
        // linear axis starts at 0, which keeps the result at or below 0.
        if (logSign) {
            min = Double.MAX_VALUE;
        }

        if (isStacked) {      //获得堆积数据列的最小值
            for (int j = 0; j < signal.getCategoryLabelCount(); j++) {
                double sum = 0;
                for (int i = 0; i < signal.getSeriesCount(); i++) {
                    Number value = signal.getValueAt(i, j);

                    if (value == null) {
                        continue;
                    }

                    // Non-positive values accumulate into the category's negative sum; on a log
                    // axis, positive values instead compete for the smallest positive minimum.
                    if (value.doubleValue() <= 0) {
                        sum = sum + value.doubleValue();
                    } else {
                        if (logSign) {
                            min = value.doubleValue() < min ? value.doubleValue() : min;
                        }
                    }

                }

                // Only a linear axis uses the negative sum; for 3, 5 and -2 that sum is -2.
                if (!logSign) {
                    min = sum < min ? sum : min;
                }

                // With a percentage axis this tracks the lowest fraction, -2 / 10 = -0.2 in the
                // example.
                minMax = getMinMaxValue(minMax, j, signal, false, sum);
            }

            if (this.getyAxis().isPercentage()) {
                return minMax;
            }

            //如果不是堆积数据，则直接比较获得的数值
        } else {
            for (int j = 0; j < signal.getCategoryLabelCount(); j++) {
                for (int i = 0; i < signal.getSeriesCount(); i++) {
                    Number value = signal.getValueAt(i, j);

                    if (value == null) {
                        continue;
                    }

                    if (logSign) {
                        min = (value.doubleValue() < min && value.doubleValue() > 0) ? value.doubleValue() : min;
                    } else {
                        min = value.doubleValue() < min ? value.doubleValue() : min;
                    }
                }
            }
        }

        if (min == Double.MAX_VALUE) {//如果标记了对数仍是该值
            // Returning 1 keeps the minimum positive for a log axis.
            return 1;
        }
        return min;
    }


    //    计算百分比堆积时的最大最小值
    private double getMinMaxValue(double minMax, int index, ChartData data, boolean b, double tempSum) {
        // index selects the category. When b is true the larger ratio of tempSum to the category's
        // total of absolute values is kept, otherwise the smaller one. Outside percentage mode
        // minMax is returned unchanged.
        NormalData signal = (NormalData) data;

        if (this.getyAxis().isPercentage()) {
            double total = 0;
            for (int i = 0; i < signal.getSeriesCount(); i++) {
                Number value = signal.getValueAt(i, index);
                if (value != null) {
                    total = total + Math.abs(value.doubleValue());
                }
            }

            // If every value is 0 or null, total and tempSum are both 0 and the ratio is NaN. Both
            // comparisons then fail, so minMax stays as it was.
            if (b) {
                minMax = (tempSum / total) > minMax ? tempSum / total : minMax;
            } else {
                minMax = (tempSum / total) < minMax ? tempSum / total : minMax;
            }

        }

        return minMax;
    }

    public boolean match4GUI(Plot plot) {
        // Two plots match for the GUI only when both are CategoryPlots that pass the superclass
        // check and agree on stacking and on the Y axis percentage flag.
        if (plot instanceof CategoryPlot) {
            boolean axis = ((CategoryPlot) plot).getyAxis().isPercentage();
            return super.match4GUI(plot)
                    && this.isStacked == ((CategoryPlot) plot).isStacked && this.getyAxis().isPercentage() == axis;
        }

        return false;
    }

    /**
     * 是否有横纵坐标轴
     * @return 有的话返回true，否则false
     */
    public boolean isHaveAxis() {
        return true;
    }

    public boolean isSurpportDataSheet() {
        return true;
    }


    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Stacking and the optional stripe background come from a CateAttr child element; the
        // colour is read only when bgStagger is true and defaults to black.
        if (reader.isChildNode() && "CateAttr".equals(reader.getTagName())) {
            this.setStacked(reader.getAttrAsBoolean("isStacked", false));

            if (reader.getAttrAsBoolean("bgStagger", false)) {
                this.setVerticalIntervalBackgroundColor(reader.getAttrAsColor("bgColor", Color.black));
            }
        }
    }


    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // CateAttr follows the superclass output and carries the isStacked attribute that readXML
        // reads.
        writer.startTAG("CateAttr").attr("isStacked", isStacked);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return (CategoryPlot) super.clone();
    }

    public boolean equals(Object obj) {
        // Stacking is the only field compared beyond the superclass.
        return obj instanceof CategoryPlot
                && super.equals(obj)
                && ((CategoryPlot) obj).isStacked() == isStacked;
    }

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError with the original as its cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}

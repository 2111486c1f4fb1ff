/*
 * Configures a meter (gauge) chart plot. It has no axes and no legend, and its interactive border
 * and highlight effects are switched off. createPlotGlyph builds a MeterPlotGlyph, lets the base
 * class install it, then attaches the MeterStyle. addSeriesByIndex fills it with one series
 * holding a point per category. The MeterStyle holds the formulas and is the only part handled by
 * dealFormula, modFormulaString, clone and the child-tag reading in readXML.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.MeterChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.MeterPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.script.Calculator;
import com.fr.util.Utils;

/**
 * 仪表盘图属性。
 */
public class MeterPlot extends Plot {

    private static final long serialVersionUID = 1L;
    public static String XML_TAG = "MeterPlot";
    /**
     * The values 0 and 1 match the positions of the single and multiple labels in meterType.
     */
    public static int singleMeterType = 0;
    public static int moreMeterType = 1;
    public static final String[] meterType = new String[]{
            Inter.getLocText("Meter_Single"),
            Inter.getLocText("Meter_More")
    };
    protected MeterStyle meterStyle = new MeterStyle();
    /**
     * One shared instance is returned by every defaultChartData call: one category whose value is
     * "100".
     */
    private static final MeterChartData meterData = new MeterChartData(
            new String[]{
                    Inter.getLocText("ChartF-Meter")
            },
            new String[]{
                    "100"
            });
    /**
     * Sample data with one category label, built as the localized category word plus "1", one
     * series, and the value 75.
     */
    public static final NormalChartData meterChartData = new NormalChartData(
            new String[]{
                    new StringBuffer().append(Inter.getLocText("StyleFormat-Category")).append(1).toString()
            },
            new String[]{
                    Inter.getLocText("ChartF-Meter")
            },
            new String[][]{
                    new String[]{"75"}
            });

    public MeterPlot() {
        // These three calls turn off the interactive border, highlight and outer-light effects,
        // and a fresh AttrContents becomes the hot tooltip style.
        this.setInteractiveBorder(false);
        this.setInteractiveHighlight(false);
        this.setInteractiveOuterlight(false);
        this.setHotTooltipStyle(new AttrContents());
        // 仪表盘不显示图例
        this.setLegend(null);
    }

    public void setMeterStyle(MeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    public MeterStyle getMeterStyle() {
        return this.meterStyle;
    }

    public PlotGlyph createPlotGlyph(ChartData cd) {
        MeterPlotGlyph mpg = new MeterPlotGlyph();
        // The base install runs before the axis step. For a meter, createAxisGlyph does nothing.
        this.install4PlotGlyph(mpg, cd);
        this.createAxisGlyph(mpg);
        return mpg;
    }

    public void install4PlotGlyph(MeterPlotGlyph ppg, ChartData cd) {
        super.install4PlotGlyph(ppg, cd);

        // Set after the base install, so the glyph always carries this plot's current style object
        // (shared, not copied).
        ppg.setMeterStyle(meterStyle);
    }

    protected void addSeries2PlotGlyph(PlotGlyph ppg, ChartData cd) {
        // Whatever ChartData arrives is first converted to MeterChartData, since addSeriesByIndex
        // reads meter-specific values.
        MeterChartData mcd = ChartXMLUtils.chartData4Meter(cd);
        this.addSeriesByIndex(ppg, mcd);
    }

    /*
     * 根据分类数来增加数据点, 只有一个数据序列
     */
    protected void addSeriesByIndex(PlotGlyph ppg, MeterChartData mcd) {
        int valueLength = mcd.getCategoryLabelCount();
        // Every point sits in one series at index 0, named "1", however many categories there are.
        DataSeries ds = this.createDataSeries(0);

        // 序列名固定为1
        ds.setSeriesName("1");
        ppg.addSeries(ds);
        // One point per category. With three categories this makes three points, with category
        // indices 0, 1 and 2, all in series 0.
        for (int j = 0; j < valueLength; j++) {
            DataPoint degp = this.createDataPoint();
            degp.setCategoryIndex(j);
            degp.setSeriesIndex(0);
            Number n = mcd.getValue(j);
            double value = 0;
            if (n != null) {
                value = n.doubleValue();
            } else {
                // A missing value is stored as 0 but flagged as null, so the point keeps its
                // category slot while being marked empty.
                degp.setValueIsNull(true);
            }
            degp.setValue(value);
            if (j < mcd.getCategoryLabelCount()) {
                degp.setCategoryName(Utils.objectToString(mcd.getCategoryPresentLabel(j)));
                degp.setCategoryOriginalName(Utils.objectToString(mcd.getCategoryOriginalLabel(j)));
            }
            degp.setSeriesName("1");
            degp.setSeriesOriginalName("1");
            ds.addDataPoint(degp);
        }
        // 数据点标签在此处创建.
        this.createDataPointLabel(ppg);
    }

    /*
     * 增加坐标轴
     */
    public void createAxisGlyph(PlotGlyph ppg) {
    }

    /**
     * Together with the null axis getters and the no-op setters below, this means a meter plot
     * never holds axes.
     */
    public boolean isHaveAxis() {
        return false;
    }

    public ChartData defaultChartData() {
        return meterData;
    }

    public boolean isSurpportDataSeriesCondition() {
        return false;
    }

    /**
     * 切换msgbox之后应该对于msgbox进行必要的属性转换
     * 主要针对于不同msgbox可以共有的属性
     */
    public void resetSwitchAttr(Plot beforePlot) {
        // The shared attributes are carried over from the previous plot first. resetNullLegendAttr
        // then runs, in keeping with the null legend set in the constructor.
        super.resetSwitchAttr(beforePlot);
        this.resetNullLegendAttr();
    }

    public String getPlotDataPaneName() {
        return MeterPlot.XML_TAG;
    }

    /**
     * 输出XML.
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Base plot attributes are written inside the MeterPlot tag, followed by the style as a
        // child element that readXML recognizes.
        super.writeXML(writer);
        if (meterStyle != null) {
            meterStyle.writeXML(writer);
        }
        writer.end();
    }

    public Axis getSecondAxis() {
        return null;
    }

    public Axis getxAxis() {
        return null;
    }

    public Axis getyAxis() {
        return null;
    }

    public void setSecondAxis(Axis axis) {
    }

    public void setxAxis(Axis axis) {
    }

    public void setyAxis(Axis axis) {
    }

    /**
     * 读取属性。
     *
     * @param reader 属性读取辅助类
     */
    public void readXML(XMLableReader reader) {
        // The base class reads its own content first. The child tags handled here only choose
        // which style class to build.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("MeterStyle".equals(tagName)) {
                meterStyle = (MeterStyle) reader.readXMLObject(new MeterStyle());
            } else if ("MeterCustomStyle".equals(tagName)) {
                // A MeterCustomStyle tag yields the custom subclass in the same field, so the
                // subtype survives a write and read cycle. Other child tags are left to the base
                // class.
                meterStyle = (MeterStyle) reader.readXMLObject(new MeterCustomStyle());
            }
        }
    }

    public ChartData createNullChartData() {
        // An empty chart still has one unnamed category with value 0, so the glyph gets one point
        // instead of none.
        return new MeterChartData(new String[]{""}, new String[]{"0"});
    }

    /**
     * 比较是否相等
     *
     * @param o 将要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        // Base plot equality must hold as well as style equality.
        return (o instanceof MeterPlot) && super.equals(o) &&
                ComparatorUtils.equals(((MeterPlot) o).getMeterStyle(), this.meterStyle);
    }


    /**
     * 克隆。
     */
    public Object clone() throws CloneNotSupportedException {
        MeterPlot msgboxp = (MeterPlot) super.clone();

        if (this.meterStyle != null) {
            // Gives the copy its own style object, so editing one plot's style does not change the
            // other.
            msgboxp.setMeterStyle((MeterStyle) this.meterStyle.clone());
        }

        return msgboxp;
    }

    /**
     * 处理计算公式
     */
    public void dealFormula(Calculator c) {
        // Only the style's formulas are evaluated here. The base-class version is not called.
        if (this.meterStyle != null) {
            this.meterStyle.dealFormula(c);
        }
    }

    /**
     * 修改公式中的列表单名
     */
    public void modFormulaString(MOD_COLUMN_ROW md) {
        if (this.meterStyle != null) {
            this.meterStyle.modFormulaString(md);
        }
    }

}

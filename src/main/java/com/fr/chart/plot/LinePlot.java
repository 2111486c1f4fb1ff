/*
 * Draws a line chart on category axes: createPlotGlyph builds a LinePlotGlyph, installs series and
 * axes, and passes the curve flag to the glyph. The flag is persisted as a Show element inside a
 * CategoryPlot element, and readXML also turns showLine and showMarker attributes into condition
 * changes. Stacked plots report no trend-line support.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.LinePlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.dataseries.DataSeries;

/**
 * 折线图绘图区
 */
public class LinePlot extends CategoryPlot {
	private static final long serialVersionUID = 8277372084403680598L;
	//作为默认数据的series的名称
    private static final Object[] LINE_SERIES_NAME = new Object[]{"N", "C"};
    //作为默认数据
    private static final Object[][] LINE_VALUE = new Object[][]{
            {"5", "40", "18", "14", "70", "85"},
            {"36", "75", "53", "57", "40", "45"}
    };


    /**
     * Copied to the glyph in install4PlotGlyph, written in writeXML and compared in equals.
     */
    private boolean isCurve = false;


    public LinePlot() {
        super();
    }

    public LinePlot(boolean isStacked) {
        super();
        // isStacked is an inherited field.
        this.isStacked = isStacked;
    }

    /**
     * 是否支持趋势线
     * 若是非堆积才可以支持
     */
    public boolean isSupportTrendLine(){
        return !isStacked();
    }


    /**
     * 根据图表数据生成绘图区Glyph
     *
     * @param chartData 给定的数据
     * @return 绘图区Glyph
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        // Series go in before the axes; the x axis glyph only exists after installAxisGlyph, so
        // setDrawBetweenTick must follow it.
        LinePlotGlyph plotGlyph = new LinePlotGlyph();
        install4PlotGlyph(plotGlyph, chartData);

        installAxisGlyph(plotGlyph, chartData);
        plotGlyph.getxAxisGlyph().setDrawBetweenTick(true);

        return plotGlyph;
    }

    /**
     * 创建绘图区的Glyph
     *
     * @param plotGlyph 创建的相关Glyph
     * @param chartData 相关数据
     */
    public void install4PlotGlyph(LinePlotGlyph plotGlyph, ChartData chartData) {
        super.install4PlotGlyph(plotGlyph, chartData);
        plotGlyph.setCurve(isCurve);
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    public boolean isCurve() {
        return this.isCurve;
    }

    protected LineMarkerIcon getLineMarkerIcon(DataSeries dataSeries) {
        return getLineMarkerIcon4Line(dataSeries);
    }

    /**
     * Two plots match only if the parent matches and both agree on whether a marker type exists.
     */
    public boolean match4GUI(Plot plot) {
        return super.match4GUI(plot)
                && plot.isExsitMarkerType() == isExsitMarkerType();
    }
    
    public ChartData defaultChartData(){
         // Long date or long string category labels are chosen by the x axis date setting, paired
         // with two sample series of six values each.
         boolean isDate = ((CategoryAxis)getxAxis()).isDate();
         return new NormalChartData(isDate ? ChartUtils.LONG_CATEGORY_DATE : ChartUtils.LONG_CATEGORY_STRING, LINE_SERIES_NAME, LINE_VALUE);
    }
    public boolean isHighChart() {
		return false;
	}    

    /**
     * direction = "IN" indicate that read data from stream
     *
     * @param reader XML读取流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tableName = reader.getTagName();

            if ("Show".equals(tableName)) {
                // Curve defaults to false, and showLine and showMarker default to true. A false
                // showLine calls changeAttrNone with true, a false showMarker calls it with false,
                // and writeXML writes only Curve.
                boolean isCurve = reader.getAttrAsBoolean("Curve", false);
                this.setCurve(isCurve);

                boolean showLine = reader.getAttrAsBoolean("showLine", true);
                boolean showMarker = reader.getAttrAsBoolean("showMarker", true);
                if (!showLine) {
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), true);
                }
                if (!showMarker) {
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), false);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The element is named CategoryPlot, and the Show element follows the parent's content
        // inside it.
        writer.startTAG("CategoryPlot");

        super.writeXML(writer);

        writer.startTAG("Show")
                .attr("Curve", isCurve)
                .end();
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return (LinePlot) super.clone();
    }

    public boolean equals(Object obj) {
        // Equality also requires the same curve flag.
        return obj instanceof LinePlot &&
                super.equals(obj) &&
                ((LinePlot) obj).isCurve() == isCurve;
    }


}

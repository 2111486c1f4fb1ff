/*
 * Defines a two-dimensional area chart over categories, optionally stacked and optionally drawn as
 * a curve. It supplies sample data for previews and builds an AreaPlotGlyph that receives the
 * curve flag after the parent's settings. The curve flag is stored in an AreaAttr XML element.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.AreaPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.dataseries.DataSeries4Area;

public class AreaPlot extends CategoryPlot {
    private static final long serialVersionUID = -6892583553529732086L;

    private static final Object[] AREA_SERIES_NAME = { "Jane", "King" };
    private static final Object[][] AREA_VALUE = {
            { "14", "20", "15", "18", "16", "22" }, { "6", "9", "12", "8", "13", "18" } };

    /**
     * Public so that Area3DPlot can reuse it as its default data; it is built once from the fixed
     * sample names and values.
     */
    public static final ChartData AREACHARTDATA = new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, AREA_SERIES_NAME,
            AREA_VALUE);

    private boolean isCurve = false;

    public AreaPlot() {

    }

    /**
     * Sets the stacked flag inherited from the parent; stacked plots report no trend-line support.
     */
    public AreaPlot(boolean isStack) {
		super();
		this.isStacked = isStack;
	}

    public boolean isSupportTrendLine() {
        return !isStacked();
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    public boolean isCurve() {
        return this.isCurve;
    }

    protected DataSeries createDataSeries(int i) {
        return new DataSeries4Area(i);
    }

    
    public PlotGlyph createPlotGlyph(ChartData nc) {
        AreaPlotGlyph apg = new AreaPlotGlyph();
        install4PlotGlyph(apg, nc);
        installAxisGlyph(apg, nc);
        // Category labels sit on the ticks rather than between them, unlike the bar plots, which
        // pass true.
        apg.getxAxisGlyph().setDrawBetweenTick(false);
        return apg;
    }

    public void install4PlotGlyph(AreaPlotGlyph apg, ChartData nc) {
        super.install4PlotGlyph(apg, nc);

        apg.setCurve(isCurve);
    }

    public ChartData defaultChartData() {
        // Casts the x axis to CategoryAxis. A date axis gets date categories and any other axis
        // gets string categories. The series and values are the same either way, and each call
        // returns a new object.
        if (((CategoryAxis)getxAxis()).isDate()) {
            return new NormalChartData(ChartUtils.LONG_CATEGORY_DATE, AREA_SERIES_NAME, AREA_VALUE);
        } else {
            return new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, AREA_SERIES_NAME, AREA_VALUE);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Both AreaAttr and Attr carry the Curve flag, and a missing attribute yields false.
            if ("AreaAttr".equals(tagName)) {
                this.setCurve(reader.getAttrAsBoolean("Curve", false));
            } else if ("Attr".equals(tagName)) {
                this.setCurve(reader.getAttrAsBoolean("Curve", false));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);

        writer.startTAG("AreaAttr").attr("Curve", isCurve).end();

        writer.end();
    }

    public boolean equals(Object obj) {
        return (obj instanceof AreaPlot) && super.equals(obj) && ((AreaPlot)obj).isCurve() == this.isCurve;
    }
}

/*
 * Defines a flat bar chart over a category x axis and a value y axis, with a flag that makes the
 * glyph simulate a 3D look. createPlotGlyph sets that flag on the glyph before the parent's
 * install step. It then adds the axes and draws the labels between ticks. The flag is stored as
 * isSimulation3D on a Bar2DAttr element, and equals compares it after the parent's fields.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.Bar2DPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.axis.ValueAxis;

public class Bar2DPlot extends BarPlot {
    
    private static final long serialVersionUID = 7944953095383884004L;

    /**
     * Built once at class load from the localized series label, with 1 and 2 appended.
     */
    private static final Object[] BAR_SERIES_NAME =
        { new StringBuffer().append(Inter.getLocText("ChartF-Series")).append("1").toString(),
            new StringBuffer().append(Inter.getLocText("ChartF-Series")).append("2").toString() };

    public static final Object[][] BAR_2D_VALUES = { { "27", "35", "20" }, { "52", "41", "13" } };
    
    private boolean isSimulation3D = true;

    public Bar2DPlot() {
        setxAxis(new CategoryAxis());
        setyAxis(new ValueAxis());
    }

    public Bar2DPlot(boolean isStack) {
        super();
        this.isStacked = isStack;
    }

    /**
     * Trend lines are offered only when the bars are neither stacked nor horizontal.
     */
    public boolean isSupportTrendLine(){
    	return !isStacked() && !isHorizontal();
    }
    
 
    public PlotGlyph createPlotGlyph(ChartData nc) {
        Bar2DPlotGlyph bpg = new Bar2DPlotGlyph();
        bpg.setSimulation3D(isSimulation3D);
        install4PlotGlyph(bpg, nc);
        installAxisGlyph(bpg, nc);
        bpg.getxAxisGlyph().setDrawBetweenTick(true);
        return bpg;
    }

    public void setSimulation3D(boolean simulation) {
		this.isSimulation3D = simulation;
	}

    public boolean isSimulation3D() {
		return isSimulation3D;
	}

    public ChartData defaultChartData() {
        // Uses the short category lists from ChartUtils and picks dates when the x axis is a date
        // axis. Each call returns a new NormalChartData.
        if (!((CategoryAxis)getxAxis()).isDate()) {
            return new NormalChartData(ChartUtils.CATEGORY_STRING, BAR_SERIES_NAME, BAR_2D_VALUES);
        } else {
            return new NormalChartData(ChartUtils.CATEGORY_DATE, BAR_SERIES_NAME, BAR_2D_VALUES);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            this.setSimulation3D(reader.getAttrAsBoolean("isSimulation3D", true));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The CategoryPlot element wraps the parent's output, including BarAttr, and then this
        // class's Bar2DAttr; the final end() closes it.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.startTAG("Bar2DAttr")
            .attr("isSimulation3D", this.isSimulation3D)
            .end();
        writer.end();
    }
    
    public boolean equals(Object obj) {
        return obj instanceof Bar2DPlot && super.equals(obj)
            && ((Bar2DPlot)obj).isSimulation3D() == this.isSimulation3D;
    }
}

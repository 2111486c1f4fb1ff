/*
 * Defines a three-dimensional bar chart. On top of the bar settings it keeps a projection, a
 * depth, a series interval percent and whether bars are drawn horizontally. It passes all four to
 * a Bar3DPlotGlyph after the parent has installed its own settings. XML output nests an Attr3D
 * element and the projection inside CategoryPlot, and readXML picks each one up by tag name as
 * child nodes arrive. clone gives the copy its own cloned projection, and equals compares all four
 * fields plus the parent's.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.Projection;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.Bar3DPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;

public class Bar3DPlot extends BarPlot implements Plot3D {
    private static final long serialVersionUID = 3019714978415207642L;

    /**
     * Defaults to 0 here, while the area plot defaults to 1; readXML uses the same 0 when the
     * attribute is absent.
     */
    private double seriesIntervalPercent = 0;
    /**
     * -1 marks an unset depth: writeXML omits it and readXML restores -1 when it is missing.
     */
    private int deep = -1;
    private Projection projection = new Projection();
    private boolean horizontalDrawBar = false;

    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    public double getSeriesIntervalPercent() {
        return this.seriesIntervalPercent;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return this.projection;
    }

    public void setHorizontalDrawBar(boolean horizontalDrawBar) {
        this.horizontalDrawBar = horizontalDrawBar;
    }

    public boolean isHorizontalDrawBar() {
        return this.horizontalDrawBar;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public int getDeep() {
        return this.deep;
    }

    public PlotGlyph createPlotGlyph(ChartData nc) {
        Bar3DPlotGlyph apg = new Bar3DPlotGlyph();
        install4PlotGlyph(apg, nc);
        installAxisGlyph(apg, nc);
        apg.getxAxisGlyph().setDrawBetweenTick(true);
        return apg;
    }

    public void install4PlotGlyph(Bar3DPlotGlyph bpg, ChartData nc) {
        super.install4PlotGlyph(bpg, nc);
        bpg.setDeep(this.deep);
        bpg.setProjection(this.projection);
        bpg.setHorizontalDrawBar(this.horizontalDrawBar);
        bpg.setSeriesIntervalPercent(this.seriesIntervalPercent);
    }

    public boolean isSurpport3D() {
        return true;
    }

    private static final String bar3DCate[] = { "Cat", "Dog" };

    private static final String bar3DSeries[] = { "Food", "Apple" };

    private static final String bar3DValue[][] = { { "10", "10" }, { "20", "20" } };

    /**
     * Fixed sample data with two categories and two series, built once and returned as the same
     * instance by every defaultChartData call.
     */
    private static final NormalChartData bar3DData = new NormalChartData(bar3DCate, bar3DSeries, bar3DValue);

    public ChartData defaultChartData() {
        return Bar3DPlot.bar3DData;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr3D".equals(tagName)) {
                // Missing attributes fall back to the field defaults, so the defaults that
                // writeXML leaves out are restored on read.
                this.horizontalDrawBar = reader.getAttrAsBoolean("horizontalDrawBar", false);
                this.setSeriesIntervalPercent(reader.getAttrAsDouble("seriesIntervalPercent", 0));
                this.setDeep(reader.getAttrAsInt("deep", -1));
            } else if ("Projection".equals(tagName)) {
                this.setProjection((Projection)reader.readXMLObject(new Projection()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.startTAG("Attr3D")
            .attr("horizontalDrawBar", this.horizontalDrawBar)
            .attr("seriesIntervalPercent", this.seriesIntervalPercent);
        if (this.deep != -1) {
            writer.attr("deep", this.deep);
        }
        writer.end();
        // A null projection writes no Projection element, and reading then leaves the projection
        // field as it was.
        if (getProjection() != null) {
            getProjection().writeXML(writer);
        }
        writer.end();
    }
    
    public Object clone() throws CloneNotSupportedException {
        Bar3DPlot clone = (Bar3DPlot)super.clone();
        // Gives the copy the result of projection.clone() in place of the reference it received
        // from super.clone.
        if (this.projection != null) {
            clone.projection = (Projection)this.projection.clone();
        }
        return clone;
    }

    public boolean equals(Object obj) {
        return obj instanceof Bar3DPlot
            && super.equals(obj)           
            && ((Bar3DPlot)obj).isHorizontalDrawBar() == this.horizontalDrawBar
            && ((Bar3DPlot)obj).getDeep() == this.deep
            && ((Bar3DPlot)obj).getSeriesIntervalPercent() == this.seriesIntervalPercent
            && ComparatorUtils.equals(((Bar3DPlot)obj).getProjection(), this.projection);
    }
}

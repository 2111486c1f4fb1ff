/*
 * Describes a three-dimensional area chart built on the category plot. It keeps a projection, a
 * depth and a series interval percent, and hands them to an Area3DPlotGlyph when a glyph is built.
 * createPlotGlyph first runs install4PlotGlyph, which lets the parent fill in its shared settings
 * before the 3D ones are set, and then adds the axis glyphs. The three values are also read from
 * and written to XML. A depth of -1 is the default, which is neither written nor needed on read.
 * clone and equals both take the projection into account.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.Projection;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.Area3DPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.plot.dataseries.DataSeries;

public class Area3DPlot extends CategoryPlot implements Plot3D {
    private static final long serialVersionUID = -2168856417697999430L;
    /**
     * Starts as a fresh Projection. clone gives the copy the result of projection.clone() in place
     * of this reference, and a null projection stays null.
     */
    private Projection projection = new Projection();
    private double seriesIntervalPercent = 1;
    /**
     * -1 means the depth was never set. writeXML leaves the deep attribute out, and readXML falls
     * back to -1 when it is missing, so the value survives a round trip.
     */
    private int deep = -1;
    
    public PlotGlyph createPlotGlyph(ChartData nc) {
        Area3DPlotGlyph apg = new Area3DPlotGlyph();
        install4PlotGlyph(apg, nc);
        installAxisGlyph(apg, nc);
        return apg;
    }
    
    public void install4PlotGlyph(Area3DPlotGlyph apg, ChartData nc) {
        super.install4PlotGlyph(apg, nc);
        apg.setProjection(this.projection);
        apg.setDeep(this.deep);
        apg.setSeriesIntervalPercent(this.seriesIntervalPercent);
    }

    protected void dealCondition(LineMarkerIcon lmi, DataSeries ds) {
        dealColorCondition(lmi, ds);
    }
    
    public boolean isSurpport3D() {
        return true;
    }
    
    public void setProjection(Projection projection) {
        this.projection = projection;
    }
    
    public Projection getProjection() {
        return this.projection;
    }
    
    public void setDeep(int deep) {
        this.deep = deep;
    }
    
    public int getDeep() {
        return this.deep;
    }
    
    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }
    
    public double getSeriesIntervalPercent() {
        return this.seriesIntervalPercent;
    }
    
    /**
     * Returns the same static AreaPlot data on every call rather than a new object. Unlike
     * AreaPlot, it does not switch to date categories when the x axis is a date axis.
     */
    public ChartData defaultChartData() {
        return AreaPlot.AREACHARTDATA;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each call handles one child node, and Projection and Area3DAttr are matched by tag name,
        // so their order in the XML does not matter.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Projection".equals(tagName)) {
                this.projection = (Projection)reader.readXMLObject(new Projection());
            } else if ("Area3DAttr".equals(tagName)) {
                this.seriesIntervalPercent = reader.getAttrAsDouble("seriesIntervalPercent", 1);
                this.deep = reader.getAttrAsInt("deep", -1);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.startTAG("Area3DAttr")
            .attr("seriesIntervalPercent", this.seriesIntervalPercent);
        if (this.deep != -1) {
            writer.attr("deep", this.deep);
        }
        writer.end();
        if (this.projection != null) {
            projection.writeXML(writer);
        }
        writer.end();
    }
    
    public Object clone() throws CloneNotSupportedException {
        Area3DPlot clone = (Area3DPlot)super.clone();
        if (this.projection != null) {
            clone.projection = (Projection)this.projection.clone();
        }
        return clone;
    }

    public boolean equals(Object obj) {
        return (obj instanceof Area3DPlot)
                && super.equals(obj)
                && ((Area3DPlot)obj).getSeriesIntervalPercent() == this.seriesIntervalPercent
                && ((Area3DPlot)obj).getDeep() == this.deep
                && ComparatorUtils.equals(((Area3DPlot)obj).getProjection(), this.projection);
    }
}

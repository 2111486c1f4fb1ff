/*
 * Holds the settings shared by the bar plots: orientation, how far bars of neighbouring series
 * overlap, and the interval between categories. install4PlotGlyph copies them onto a BarPlotGlyph
 * after the parent's settings. readXML and writeXML keep them in a BarAttr element, which
 * subclasses wrap in their own CategoryPlot tag.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.BarPlotGlyph;

public abstract class BarPlot extends CategoryPlot {
	private static final long serialVersionUID = 6388999613764540798L;

    protected boolean isHorizontal = false;

    /**
     * A negative overlap is the default, and readXML uses the same -0.15 when the attribute is
     * missing.
     */
    protected double seriesOverlapPercent = -0.15;

    protected double categoryIntervalPercent = 1.00;
    
    public BarPlot() {

    }

    
    public void install4PlotGlyph(BarPlotGlyph spg, ChartData nc) {
        super.install4PlotGlyph(spg, nc);
        spg.setHorizontal(isHorizontal);
        spg.setSeriesOverlapPercent(seriesOverlapPercent);
        spg.setCategoryIntervalPercent(categoryIntervalPercent);
    }

    /**
     * Swaps the position codes 2 and 3 between the x and y axes, so both axes must already exist.
     * readXML also calls this, which keeps the axis positions in step with the stored flag.
     */
    public void setHorizontal(boolean b) {
        isHorizontal = b;
        if (b) {
            getxAxis().setPosition(2);
            getyAxis().setPosition(3);
        } else {
            getxAxis().setPosition(3);
            getyAxis().setPosition(2);
        }
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setSeriesOverlapPercent(double percent) {
        this.seriesOverlapPercent = percent;
    }

    public double getSeriesOverlapPercent() {
        return this.seriesOverlapPercent;
    }

    public void setCategoryIntervalPercent(double percent) {
        this.categoryIntervalPercent = percent;
    }

    public double getCategoryIntervalPercent() {
        return this.categoryIntervalPercent;
    }

    public boolean match4GUI(Plot plot) {
        // The cast runs only after super.match4GUI returns true, because && stops at the first
        // false.
        return super.match4GUI(plot) &&
               this.isHorizontal == ((BarPlot) plot).isHorizontal;

    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("BarAttr".equals(tagName)) {
                this.setHorizontal(reader.getAttrAsBoolean("isHorizontal", false));
                this.setSeriesOverlapPercent(reader.getAttrAsDouble("overlap", -0.15));
                this.setCategoryIntervalPercent(reader.getAttrAsDouble("interval", 1.00));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	// Writes no wrapping element itself; BarAttr follows the parent's output inside whatever
    	// tag the subclass opened.
    	super.writeXML(writer);
        writer.startTAG("BarAttr")
            .attr("isHorizontal", this.isHorizontal)
            .attr("overlap", this.seriesOverlapPercent)
            .attr("interval", this.categoryIntervalPercent)
            .end();
    }
    
    public boolean equals(Object obj) {
        return obj instanceof BarPlot && super.equals(obj)
            && ((BarPlot)obj).getCategoryIntervalPercent() == this.categoryIntervalPercent
            && ((BarPlot)obj).getSeriesOverlapPercent() == this.seriesOverlapPercent
            && ((BarPlot)obj).isHorizontal() == this.isHorizontal;
    }
}

/*
 * Extends the pie plot with a depth and a 3D Projection. createPlotGlyph builds a Pie3DPlotGlyph,
 * lets PiePlot's install step fill it, then adds the depth and projection. For XML, the parent's
 * output is wrapped in a Plot element followed by Depth and Projection children, and readXML lets
 * the parent handle each child before checking for those two tags.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.Projection;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.Pie3DPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Object3D;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.plot.dataseries.DataSeries;

public class Pie3DPlot extends PiePlot implements Object3D {

	private static final long serialVersionUID = -5601071892216143828L;
	private int depth = 20;
	private Projection projection = new Projection();

	/**
	 * Default view: rotation 0, elevation 25, focus 800, with the depth field starting at 20.
	 */
	public Pie3DPlot() {
		super();
		projection.setRotation(0);
		projection.setElevation(25);
		projection.setFocus(800);

	}
	
	public PlotGlyph createPlotGlyph(ChartData chartData){
		Pie3DPlotGlyph pie3dPlotGlyph = new Pie3DPlotGlyph();
		// The data passes through create65Data4New before the glyph is filled.
		install4PlotGlyph(pie3dPlotGlyph,create65Data4New(chartData));
		return pie3dPlotGlyph;
	}
	
	public void install4PlotGlyph(Pie3DPlotGlyph pie3dPlotGlyph,ChartData chartData){
		// The parent fills the shared pie settings first, then the 3D depth and projection are set
		// on the glyph.
		super.install4PlotGlyph(pie3dPlotGlyph,chartData);
		pie3dPlotGlyph.setDepth(depth);
		pie3dPlotGlyph.setProjection(projection);
	}
	
	protected void dealCondition(LineMarkerIcon lineMarkerIcon,DataSeries dataSeries){
		// Only the color condition is applied to legend marker icons.
		dealColorCondition(lineMarkerIcon,dataSeries);
	}
	
	
	public void setProjection(Projection projection) {
		this.projection = projection;
	}
	
	public Projection getProjection() {
		return this.projection;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Projection".equals(tagName)) {
				projection = (Projection)reader.readXMLObject(new Projection());
			} else if ("Depth".equals(tagName)) {
				// A Depth element without a value attribute gives 20.
				this.depth = reader.getAttrAsInt("value",20);
			}
		}
	}


	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");

		// The parent's content sits inside this Plot element, with Depth always written after it
		// and Projection only when non-null.
		super.writeXML(writer);

		writer.startTAG("Depth");
		writer.attr("value",this.depth);
		writer.end();

		if (projection != null) {
			projection.writeXML(writer);
		}

		writer.end();
	}
	
	public Object clone() throws CloneNotSupportedException {
		Pie3DPlot plot = null;
		   // depth is a primitive copied by super.clone; projection is cloned so the copy does not
		   // share it.
		   plot = (Pie3DPlot)super.clone();

		   if(this.projection!=null){
			   plot.projection = (Projection)projection.clone();
		   }
		return plot;
	}
	
	public boolean equals(Object obj) {
		return obj instanceof Pie3DPlot
					&&super.equals(obj)
					&&((Pie3DPlot)obj).depth == depth
					&&ComparatorUtils.equals(((Pie3DPlot)obj).getProjection(),projection);
	}
}

/*
 * Lays out one meter per data point in a grid, with a row for each series and a column for each
 * category, and then draws them. layoutDataSeriesGlyph splits the plot bounds into equal cells
 * with GAP around every cell. For each point, layoutDataPoint builds a Meter titled with the
 * category name, makes it the point's drawing and clears the point's data label. The MeterStyle
 * supplies both the title text attributes and the meter's look. It is deep-copied on clone and
 * written to JSON only when set.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Meter;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.MeterStyle;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class MeterPlotGlyph extends PlotGlyph{
	
	private static final long serialVersionUID = -7720249461263542792L;
	/**
	 * Spacing between neighbouring meter cells, and between the outer cells and the plot edge.
	 */
	public final static double GAP = 10;
	
	/**
	 * Must be set before layout, because layoutDataPoint reads it without a null check.
	 */
	private MeterStyle meterStyle;

	@Override
	public void layoutAxisGlyph(int textFlag) {
		
	}
	
	public void setMeterStyle(MeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}

	public MeterStyle getMeterStyle() {
		return meterStyle;
	}
	
	@Override
	public void layoutDataSeriesGlyph(int textFlag) {
		Rectangle2D bounds = getBounds();
		
		int seriesSize = getSeriesSize();
		int categorySize = getCategoryCount();
		
		// n cells need n + 1 gaps. For example, a height of 230 with 2 series gives (230 - 3 * 10)
		// / 2 = 100 per row.
		double h = (bounds.getHeight() - (seriesSize + 1) * GAP) / seriesSize;
		double w = (bounds.getWidth() - (categorySize + 1) * GAP) / categorySize;
		
		for(int i = 0; i < seriesSize; i++) {
			DataSeries ds = getSeries(i);
			for(int j = 0; j < categorySize; j++) {
				// Assumes every series holds at least getCategoryCount() points.
				DataPoint dp = ds.getDataPoint(j);
				layoutDataPoint(dp, w, h, i, j, textFlag);
			}
		}
	}
	
	private void layoutDataPoint(DataPoint dp, double w, double h, 
			int i,  int j, int textFlag) {
		String xnm = dp.getCategoryName();
		
		TextGlyph tg = new TextGlyph(xnm, getMeterStyle().getTitleTextAttr());
		double value = dp.getValue();
		Meter meter = new Meter(tg, value, getMeterStyle());
		
		dp.setDrawImpl(meter);
		
		Dimension2D dim = GlyphUtils.calculateTextDimension(xnm, getMeterStyle().getTitleTextAttr(), textFlag);
		// The cell origin skips j + 1 gaps. For example, j = 1 with w = 100 gives x = 100 + 20 =
		// 120. The meter starts below the title's text height and is shortened by the same amount,
		// so the title takes the top of the cell.
		meter.setBounds(new Rectangle2D.Double(j * w + GAP * (j + 1), 
				i * h + GAP * (i + 1) + dim.getHeight(), w, h - dim.getHeight()));
		
		// The category name is already shown as the meter's title, so the point's own label is
		// removed.
		dp.setDataLabel(null);
	}

	@Override
	public void draw(Graphics g, int xResolution) {
		// Plot info is painted first, so the meters drawn by super.draw appear on top of it.
		drawInfo(g);
		super.draw(g, xResolution);
	}
	
 	public boolean equals(Object obj) {
		return obj instanceof MeterPlotGlyph
			&& super.equals(obj)
			&& ComparatorUtils.equals(((MeterPlotGlyph) obj).meterStyle, this.meterStyle);
	}
	
	public Object clone() throws CloneNotSupportedException {
		MeterPlotGlyph pg = (MeterPlotGlyph) super.clone();

		if (this.meterStyle != null) {
			// The style is deep-copied so the clone and the original never share one MeterStyle.
			pg.meterStyle = (MeterStyle)this.meterStyle.clone();
		}

		return pg;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();

		if (this.meterStyle != null) {
			jo.put("meterStyleType", this.meterStyle.getMeterStyleType());
			jo.put("meterStyle", this.meterStyle.toJSONObject());
		}

		return jo;
	}

	@Override
	public String getPlotGlyphType() {
		return "MeterPlotGlyph";
	}

}

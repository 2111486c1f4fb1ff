/*
 * Lays out and draws a radar chart, where each series becomes a closed outline through one point
 * per category, placed by a RadarAxisGlyph. layoutAxisGlyph must run before layoutDataSeriesGlyph:
 * it fits the axis to the plot and computes its unit length, which getPointInBounds then relies
 * on. Each point gets a 10 by 10 marker. Each series gets a fold line and, when filling is on, a
 * filled shape from the same path. drawInfo paints the grid and the optional interval background
 * in plot-local coordinates. draw then adds the axis and leaves the series to the superclass.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.IteratorChain;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RadarAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.MarkerGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 雷达图
 */
public class RadarPlotGlyph extends PlotGlyph {
	
	private static final long serialVersionUID = 2762582684044348340L;
	private RadarAxisGlyph radarAxisGlyph;
	
	private boolean isFilled = false;
	
	/**
	 * When null, no interval background is painted behind the grid.
	 */
	private Color intervalColor = null;
	
	public RadarPlotGlyph() {
		super();
	}
	
	/**
	 * The axis, when present, comes before the inherited selectable children.
	 */
	public Iterator selectableChildren() {
		List axises = new ArrayList();
		
		if (radarAxisGlyph != null) {
			axises.add(radarAxisGlyph);
		}
		
		return new IteratorChain( 
				new Iterator[]
				{ axises.iterator(), super.selectableChildren() }
		);
	}

	/**
	 * 绘图
	 * @param g		画笔
	 * @param xResolution x轴的分辨率
	 */
	public void draw(Graphics g, int xResolution) {
		
		drawInfo(g);
		
		Graphics2D g2d = (Graphics2D)g;
		
		// The axis was initialised at the origin, so it is drawn in plot-local coordinates. The
		// shift is undone before super.draw.
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		
		if (this.radarAxisGlyph != null) {
			this.radarAxisGlyph.draw(g2d, xResolution);
		}
		
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
		
		super.draw(g2d, xResolution);
	}

	/**
	 * 绘画plot的信息
	 * @param g
	 */
	public void drawInfo(Graphics g) {
		// The plot's own painting comes first, then the grid, then the interval background, each
		// drawn over the one before.
		super.paint(g);
		Graphics2D g2d = (Graphics2D)g;
		
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		
		if (radarAxisGlyph != null) {
			radarAxisGlyph.drawAxisGrid(g2d);
			if(intervalColor != null) {
				radarAxisGlyph.paintRadarBackground(g2d, intervalColor);
			}

		}
		
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
		 
	}
	
	public void setRadarAxisGlyph(RadarAxisGlyph radarAxisGlyph) {
		this.radarAxisGlyph = radarAxisGlyph;
	}
	
	public RadarAxisGlyph getRadarAxisGlyph() {
		return this.radarAxisGlyph;
	}
	
	/**
	 * 设置填充
	 * @param b
	 */
	public void setFilled(boolean b) {
		this.isFilled = b;
	}
	
	/**
	 * 是否填充
	 * @return
	 */
	public boolean isFilled() {
		return this.isFilled;
	}
	
	/**
	 * Sets the intervalColor to the specified color.
	 *
	 * @param intervalColor - the interval Color for this RadarPlot.
	 *
	 */
	public void setIntervalColor(Color intervalColor) {
		this.intervalColor = intervalColor;
	}
	
	/**
        * 比较两个对象是否相等
	* @param obj
        * @return
        */
	public boolean equals(Object obj) {
		return obj instanceof RadarPlotGlyph
				&& super.equals(obj)
				&& ComparatorUtils.equals(
						((RadarPlotGlyph) obj).radarAxisGlyph,
						this.radarAxisGlyph)
				&& ComparatorUtils.equals(((RadarPlotGlyph) obj).intervalColor,
						                  this.intervalColor)
				&& ((RadarPlotGlyph) obj).isFilled == this.isFilled;
	}

	public Object clone() throws CloneNotSupportedException {
		RadarPlotGlyph pg = (RadarPlotGlyph) super.clone();
		
		if (this.radarAxisGlyph != null) {
			// The axis is deep-copied. intervalColor can be shared because java.awt.Color is
			// immutable.
			pg.radarAxisGlyph = (RadarAxisGlyph)this.radarAxisGlyph.clone();
		}
		
		return pg;
	}
	
	/**
	 * 返回当前对象的JSON Object对象
	 * @return	JSON Object对象
	 * @throws JSONException 
	 */
	public JSONObject toJSONObject() throws JSONException{
		JSONObject jo = super.toJSONObject();
		
		if (this.radarAxisGlyph != null) {
			jo.put("radarAxisGlyph", this.radarAxisGlyph.toJSONObject());
		}
		
		// isFilled is always written. intervalColor is written as a CSS color string only when it
		// is set.
		jo.put("isFilled", this.isFilled);
		
		if(intervalColor != null) {
			jo.put("intervalColor", Utils.javaColorToCSSColor(this.intervalColor));
		}
		
		return jo;
	}
	
    public String getPlotGlyphType(){
        return "RadarPlotGlyph";
    }

	@Override
	public void layoutAxisGlyph(int textFlag) {
		Rectangle2D plotBounds = this.getBounds();
		
		// The plot's own bounds object is handed to the axis and then set back as the plot's
		// bounds, so any change the axis makes for its labels becomes the plot's bounds. This
		// requires radarAxisGlyph to be non-null.
		this.radarAxisGlyph.dealPlotBoundsWithAxisLabel(plotBounds, textFlag);
		// The axis works in plot-local coordinates starting at 0,0, matching the translation done
		// when drawing.
		this.radarAxisGlyph.init(new Rectangle2D.Double(0, 0, plotBounds.getWidth(), plotBounds.getHeight()));
		this.radarAxisGlyph.calculateAxisLengthUnit();
		
		this.setBounds(plotBounds);
	}

	@Override
	public void layoutDataSeriesGlyph(int textFlag) {
		
		// One path shared by every series for label placement, separate from each series' outline.
		GeneralPath path = new GeneralPath();
		
		for (int i = 0; i < this.getSeriesSize(); i++) {			
			DataSeries ds = getSeries(i);          
            GeneralPath headePath = new GeneralPath();
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				DataPoint dp = ds.getDataPoint(j);
				double actualValue = dp.getValue();
				// When the value is null, this point is replaced or skipped. Without null breaks
				// the point is left out and the outline joins its neighbours; with them the
				// outline dips to the axis origin.
				Point2D pt = this.getRadarAxisGlyph().getPointInBounds(j, actualValue);
				if(dp.isValueIsNull()) {
					if (!isNullValueBreak()){
						continue;
					}
					pt = this.getRadarAxisGlyph().getOrigin();
				}
				
				recalLabelPath(path, headePath, pt, dp, j, textFlag);
			}
			// Closed only when at least one point was added, so an all-skipped series keeps an
			// empty outline.
			if (headePath.getCurrentPoint() != null) {
				headePath.closePath();
			}
			dealFolderLine(headePath, ds);
			// Runs after the fold line, so when filling is on the series' drawing is set last to
			// the filled shape.
			dealFilledShape(headePath, ds);
		}
		
		this.dealLabelBoundsInOrder();
	}

	private void recalLabelPath(GeneralPath path, GeneralPath headPath, Point2D pt,
			DataPoint dp, int categoryIndex, int textFlag) {
			
		// The first plotted point starts the outline and each later one extends it.
		if(headPath.getCurrentPoint() == null) {
			headPath.moveTo((float)pt.getX(), (float)pt.getY());
		} else {
			headPath.lineTo((float)pt.getX(), (float)pt.getY());
		}
		
		MarkerGlyph markGlyph = new MarkerGlyph();
		dp.setDrawImpl(markGlyph);
		// A 10 by 10 square centred on the point.
		markGlyph.setShape(new Rectangle2D.Double((pt.getX() - 5), (pt.getY() - 5), 10, 10));
		markGlyph.dealCondition4Line(this.getConditionCollection(), dp);
		
		// The shared path lets each label's placement see the labels already placed.
		dealDataPointLabelBounds(dp, path, textFlag);
		
	}
	
	private void dealFolderLine(GeneralPath path, DataSeries ds) {
		FoldLine fl = new FoldLine(path);
		ds.setDrawImpl(fl);
		fl.getLineStyleInfo().changeStyleFromCondition(getConditionCollection(), ds);
	}
	
	private void dealFilledShape(GeneralPath path, DataSeries ds) {
		if(isFilled()) {
			ShapeGlyph sg = new ShapeGlyph(path);
			sg.dealCondition(this.getConditionCollection(), ds);
			ds.setDrawImpl(sg);
		}
	}
}

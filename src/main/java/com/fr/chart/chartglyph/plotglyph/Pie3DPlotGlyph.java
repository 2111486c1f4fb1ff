/*
 * Lays out and draws 3D pies, one pie per category placed side by side, with each series adding
 * one Cylinder slice to that category's pie. layoutDataSeriesGlyph empties the shared pie3d. For
 * each non-null point it computes the slice's start angle, its extent and an outward offset along
 * its mid-angle. It then adds the cylinder to the point's own Pie3D and to pie3d, and places the
 * point's label. Labels are then ordered, and lead lines are laid from each slice's top arc. draw
 * paints pie3d and the series labels in plot-local coordinates. A clone starts with an empty
 * pie3d, so it needs layout before drawing.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.Projection;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Cylinder;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Pie3D;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.datapoint.DataPoint4Pie;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Pie3DPlotGlyph extends PiePlotGlyph{
	
	private static final long serialVersionUID = -8454922131125531977L;
	private int depth = 20;
	
	private Projection projection = new Projection();
	
	/**
	 * Collects every cylinder from the last layout across all categories so draw can paint them in
	 * one call.
	 */
	private Pie3D pie3d = new Pie3D();
	
	public void setProjection(Projection projection) {
		this.projection = projection;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Pie3DPlotGlyph
			&& super.equals(obj)
			&& ((Pie3DPlotGlyph) obj).depth == this.depth
			&& ComparatorUtils.equals(((Pie3DPlotGlyph) obj).projection, this.projection); 
	}
	
	/**
	 * 绘图
	 * @param g		画笔
	 * @param xResolution x轴的分辨率
	 */
	public void draw(Graphics g, int xResolution) {
		drawInfo(g);
		Graphics2D g2d = (Graphics2D)g;
		// Cylinder positions are relative to the plot's top-left corner, so the origin is moved
		// there and moved back after the labels are drawn.
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		pie3d.draw(g2d, xResolution);
		
		int seriesCount = this.getSeriesSize();
		for (int i = 0; i < seriesCount; i++) {
			DataSeries ds = this.getSeries(i);
			ds.drawLabel(g, xResolution);
		}
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
	}
	
    public String getPlotGlyphType(){
        return "Pie3DPlotGlyph";
    }
     
    public Object clone() throws CloneNotSupportedException {

        Pie3DPlotGlyph pg = (Pie3DPlotGlyph) super.clone();
        if (this.projection != null) {
            pg.projection = (Projection) this.projection.clone();
        }
        // A clone gets its own empty Pie3D, so it does not share cylinders with the original until
        // its own layout fills it.
        pg.pie3d = new Pie3D();
        return pg;

    }
    
    /**
	 * 返回当前对象的JSON Object对象
	 * @return	JSON Object对象
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		
		jo.put("depth", this.depth);
		// Requires projection to be non-null.
		jo.put("projection", this.projection.toJSONObject());
		
		return jo;
	}

	@Override
	public void layoutAxisGlyph(double plotWidth, int textFlag) {
				
	}


	@Override
	public void layoutDataSeriesGlyph(int textFlag) {
		pie3d.clearCylinder();
		
		GeneralPath path = new GeneralPath();
		Rectangle2D bounds = this.getBounds();
		
		// n pies share the width with n - 1 gaps between them. For example, a width of 620 with 3
		// categories gives (620 - 2 * GAP) / 3 per pie.
		double width = (bounds.getWidth() - (this.getCategoryCount() - 1) * GAP)/ this.getCategoryCount();
		for (int i = 0; i < this.getCategoryCount(); i++) {	
			
			double size = this.getPieDimension(i);//饼图的大小
			// Chosen so that the radius plus the separation offset equals half the pie size. For
			// example, size 200 with 10 percent separation gives insideSize = 200 / 2.2 ≈ 90.9 and
			// separateDis ≈ 9.09, which sum to 100.
			double insideSize =  size / (2 + 2 * getSeparatePercent() / 100.0 ); //内圈的大小
			Rectangle2D.Double insideBounds = new Rectangle2D.Double(0, 0, width, bounds.getHeight());
			double separateDis = getSeparatePercent() / 100.0 * insideSize;
			pie3d.setProjection(projection);
			
			for (int j = 0; j < this.getSeriesSize(); j++) {
				DataSeries ds = this.getSeries(j);
				DataPoint4Pie pie = (DataPoint4Pie)ds.getDataPoint(i);
				
				// Null points get no cylinder, drawing or label. dealLeadLineSeries skips them the
				// same way, which it depends on because it casts getDrawImpl.
				if(pie.isValueIsNull()){
					continue;
				}
				
				Pie3D single = new Pie3D();
				single.setProjection(projection);
				
				double startAngle = getSeriesStartAngle(i,  j);
				
				double halfAngle = getHalfAngle(startAngle, j, i);
				
				// Horizontal centre of pie i: i columns and i gaps to its left, plus half a
				// column.
				double x = i * width + i * GAP + width/2;
				Point2D point = new Point2D.Double(x, this.getBounds().getHeight()/2);
    			
    			Cylinder cylinder = new Cylinder(0, insideSize/5, insideSize);
    			// Moves the slice outward along its mid-angle. y is subtracted because screen y
    			// grows downward, so a mid-angle of 90 shifts the slice straight up by
    			// separateDis.
    			cylinder.setX(point.getX()  + separateDis * Math.cos(Math.toRadians(halfAngle)));
    			cylinder.setY(point.getY() - separateDis  * Math.sin(Math.toRadians(halfAngle)));
    			
    			cylinder.setStart(startAngle);
    			// The point's share of the category total, scaled to degrees. For example, 0.25
    			// gives a 90-degree slice.
    			cylinder.setExtent(this.getPercent(j, i) * 360.0);
    			cylinder.setProjection(projection);
    			cylinder.getColorInfo().changeStyleFromCondition(getConditionCollection(), pie);
    			single.addCylinder(cylinder);
    			// The same cylinder object serves as the point's own drawing through single and is
    			// also painted with all the others through pie3d.
    			pie3d.addCylinder(cylinder);
    			pie.setDrawImpl(single);

    			TextGlyph dl = pie.getDataLabel();
    			Point2D labelPoint = ChartUtils.getArc2DCenterAnglePoint(cylinder.top());
    			dealLabelBounds(point, labelPoint, halfAngle, j, i, dl, size * 0.5, path, insideBounds, textFlag);	
			}
		}
		
		// Labels are ordered only after every label has been placed, and lead lines are computed
		// last so they follow the final label positions.
		dealLabelBoundsInOrder();
		dealLeadLineSeries();
		
	}
	
	public void dealLeadLineSeries(){
		for (int i = 0; i < this.getCategoryCount(); i++) {			
			for (int j = 0; j < this.getSeriesSize(); j++) {
				DataSeries ds = this.getSeries(j);
				DataPoint4Pie pie = (DataPoint4Pie)ds.getDataPoint(i);
				
				if(pie.isValueIsNull()){
					continue;
				}
				Pie3D p = (Pie3D)pie.getDrawImpl();
    			// Layout put exactly one cylinder into each point's Pie3D, so
    			// layoutDataSeriesGlyph must run before this.
    			Cylinder cylinder = p.getCylinder(0);   			
    			double startAngle = getSeriesStartAngle(i,  j);    			
    			double halfAngle = getHalfAngle(startAngle, j, i);   			
    			// Java's % keeps the sign, so a positive angle such as 450 becomes 90, while a
    			// negative angle stays negative.
    			halfAngle %= 360.0;
    			dealLeadLine(cylinder.top(), pie, halfAngle);  			
			}
		}
	}

	@Override
	protected double getSeriesStartAngle(int i, int j) {
		// The parameter order is swapped: i is the category here but is passed second.
		return this.getNormalSeriesStartAngle(j, i);
	}

	@Override
	protected double getPercent(int j, int i) {
		double total = this.getNormalTotalValue(i);
		// A zero or negative category total yields 0 instead of dividing, so those slices get zero
		// extent.
		if (total <= 0) {
			return 0d;
		}
		DataSeries ds = this.getSeries(j);
		DataPoint4Pie pie = (DataPoint4Pie) ds.getDataPoint(i);
		// The absolute value lets negative values take a slice sized by their magnitude.
		return Math.abs(pie.getValue()) / total;
	}

	@Override
	protected double getStartAngle4B(int i, int j) {
		// Every category and series starts from the same base angle.
		return this.getStartAngle();
	}
	
}

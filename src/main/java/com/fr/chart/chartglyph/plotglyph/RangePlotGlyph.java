/*
 * Draws a range chart: one RangeAxisGlyph band per category, stacked down the plot, with each data
 * point shown as a narrow bar at its value on that category's axis. layoutAxisGlyph rebuilds
 * rangeAxisGlyphList from clones of the template rangeAxisGlyph. layoutDataSeriesGlyph reads the
 * axis at each category index, so it must run afterwards. draw paints the plot info, then the
 * grids and axes in plot-local coordinates, then the series through the superclass. Only the
 * template axis and seriesWidth take part in equals, clone and JSON.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.IteratorChain;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RangeAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RangePlotGlyph extends PlotGlyph {
	
	private static final long serialVersionUID = -3079867047500181470L;
	//轴
	private RangeAxisGlyph rangeAxisGlyph;		 
	
	//绘制系列的宽度，缺省设置为2
	private double seriesWidth = 2;
	
	/**
	 * The laid-out axes, one per category in category order. The list is emptied at the start of
	 * each layout and is empty in a fresh clone.
	 */
	private List rangeAxisGlyphList;
	
	public RangePlotGlyph() {		
		//缺省设置
		this.rangeAxisGlyph = new RangeAxisGlyph();
		this.rangeAxisGlyphList = new ArrayList();
	}
	
	public void setRangeAxisGlyph(RangeAxisGlyph rag) {
		this.rangeAxisGlyph = rag;
	}
	
	public RangeAxisGlyph getRangeAxisGlyph() {
		return rangeAxisGlyph;
	}
	
	/**
	 * 设置绘图系列线宽度
	 * @param seriesWidth
	 */
	public void setSeriesWidth(double seriesWidth) {
		this.seriesWidth = seriesWidth;
	}
	
	public Iterator selectableChildren() {
		List l = new ArrayList();
		
		// Per-category axes are listed after the inherited children.
		if (rangeAxisGlyphList != null && rangeAxisGlyphList.size() > 0) {
			l.addAll(rangeAxisGlyphList);
		}
		
		return new IteratorChain( 
				new Iterator[]
				{ super.selectableChildren(), l.iterator() }
		);
	}
	
	/**
	 * 绘图
	 * @param g		画笔
	 * @param xResolution x轴的分辨率
	 */
	public void draw(Graphics g, int xResolution) {
		
		super.drawInfo(g);
		Graphics2D g2d = (Graphics2D)g;
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		
		// Grids are painted before the axes so the axes lie on top. Both use the translated,
		// plot-local origin.
		this.drawAxisGird(g);
		
		if (rangeAxisGlyphList != null && rangeAxisGlyphList.size() > 0) {
			for (int i = 0; i < rangeAxisGlyphList.size(); i++) {
				RangeAxisGlyph range = (RangeAxisGlyph) rangeAxisGlyphList.get(i);
				range.draw(g2d, xResolution);
			}
		}
		
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
		
		super.draw(g2d, xResolution);
	}
	
	private void drawAxisGird(Graphics g) {
		if (rangeAxisGlyphList != null && rangeAxisGlyphList.size() > 0) {
			for (int i = 0; i < rangeAxisGlyphList.size(); i++) {
				RangeAxisGlyph range = (RangeAxisGlyph) rangeAxisGlyphList.get(i);
				range.drawAxisGrid(g);
			}
		}
	}	
	
	/**
        * 比较两个对象是否相等
        * @param obj
        * @return
        */
	public boolean equals(Object obj) {
		return obj instanceof RangePlotGlyph
			&& super.equals(obj)
			&& ((RangePlotGlyph) obj).seriesWidth == this.seriesWidth
			&& ComparatorUtils.equals(((RangePlotGlyph) obj).rangeAxisGlyph, this.rangeAxisGlyph);
	}
	
	public Object clone() throws CloneNotSupportedException {
		RangePlotGlyph pg = (RangePlotGlyph) super.clone();
		// A clone gets its own empty list instead of sharing the original's laid-out axes.
		pg.rangeAxisGlyphList = new ArrayList();
		
		if (this.rangeAxisGlyph != null) {
			pg.rangeAxisGlyph = (RangeAxisGlyph)this.rangeAxisGlyph.clone();
		}
		
		return pg;
	}
	
	/**
	 * 返回当前对象的JSON Object对象
	 * @return	JSON Object对象
	 * @throws JSONException 
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		
		if (this.rangeAxisGlyph != null) {	
			jo.put("rangeAxisGlyph", this.rangeAxisGlyph.toJSONObject());
		}
		
		jo.put("seriesWidth", this.seriesWidth);
		
		return jo;
	}
	
    public String getPlotGlyphType(){
        return "RangePlotGlyph";
    }

	@Override
	public void layoutAxisGlyph(int textFlag) {
		rangeAxisGlyphList.clear();
		
		int cate = this.getCategoryCount();
		
		for (int i = 0; i < cate; i++) {
			double h = this.getBounds().getHeight();
			double plotWidth = this.getBounds().getWidth();
			//该plot对应的轴的高度
			double axisHeight = h / (2 * cate) > 50 ? 50 : h / (2 * cate);
			// Axis i is centred at (i + 1) * h / (cate + 1), which spaces the centres evenly. For
			// example, h = 300 with 2 categories gives centres 100 and 200, so the tops are at 75
			// and 175 with a height of 50.
			Rectangle2D.Double bounds = new Rectangle2D.Double(0, (i + 1) * h / (1 + cate) - axisHeight / 2, plotWidth, axisHeight);
			
			RangeAxisGlyph range = new RangeAxisGlyph();

			// If cloning fails, the error is logged and the new default axis built just above is
			// used instead.
			try {
				range = (RangeAxisGlyph)this.rangeAxisGlyph.clone();
			} catch (CloneNotSupportedException e) {
				FRContext.getLogger().error(e.getMessage(),e);
			}
			
			range.dealPlotBoundsWithAxisLabel(bounds, textFlag);
			// The zero bounds and the height given to init cover the whole plot, while bounds
			// covers only this category's band.
			range.setPlotZeroBounds(this.getBounds());
			range.init(bounds, h);
			range.calculateAxisLengthUnit();
			
			rangeAxisGlyphList.add(range);
		}
	}

	@Override
	public void layoutDataSeriesGlyph(int textFlag) {
		GeneralPath path = new GeneralPath();
		
		for (int k = 0; k < this.getCategoryCount(); k++) {
			for (int i = 0; i < this.getSeriesSize(); i++) {
			
				DataSeries ds = getSeries(i);
				DataPoint dp = ds.getDataPoint(k);
				if(dp.isValueIsNull()) {
					continue;
				}
					
				// Assumes layoutAxisGlyph ran for the same number of categories.
				RangeAxisGlyph rag = (RangeAxisGlyph) rangeAxisGlyphList.get(k);
				Point2D pt = rag.getPoint2D(dp.getValue());
				double h = rag.getBounds().getHeight();
				double y = rag.getBounds().getY();
				
				// The bar is centred on the value's x and spans the axis height. Its top is the
				// axis y plus pt.y minus half the height. For example, y = 75, h = 50 and pt.y =
				// 25 give 75, so the bar fills the band.
				Rectangle2D.Double shapeRect = new Rectangle2D.Double( pt.getX() - seriesWidth / 2,
															   y + pt.getY() - h / 2, seriesWidth, h);
				
				ShapeGlyph sgl = new ShapeGlyph(shapeRect);
				sgl.dealCondition(this.getConditionCollection(), dp);
				dp.setDrawImpl(sgl);
				
				dealDataPointLabelBounds(dp, path, textFlag);
			}
		}
		
		// Labels are ordered only after every point in every category has been placed.
		this.dealLabelBoundsInOrder();
	}
}

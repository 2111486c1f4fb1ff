/*
 * Builds and paints a bar chart as 3D cubes. Layout must run first: layoutAxisGlyph places the
 * axes and then calls layout3DAxisGlyph. layoutDataSeriesGlyph fills in the depth if it is unset,
 * then builds a Cubic for every non-null point from the inherited 2D bar rectangle plus a slice of
 * depth, stores it on the point and places the point's label if it has one. draw translates to the
 * plot bounds, calls draw3DInfo, paints the axes, then the bars in an order set by stacking, then
 * all labels, and translates back.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.Projection;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Cubic;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * BarPlot的灵魂类, 由它来布局BarShape.<br>
 */
public class Bar3DPlotGlyph extends BarPlotGlyph implements Plot3DGlyph {
	private static final long serialVersionUID = -8494817723580336519L;

	private double seriesIntervalPercent = 0;//同一个类目下的序列的间隔百分比.
	/**
	 * -1 means unset; reinitDeep replaces it with the projected depth at the first layout, and it
	 * then keeps that value on later layouts unless set back to -1.
	 */
	private int deep = -1;
	private int deepBase = -1;
	// 是否水平布置类目轴和数据轴.
	private boolean horizontalDrawBar = false;
	/**
	 * Handed to every Cubic built in layout and used by reinitDeep; clone gives the copy its own
	 * instance.
	 */
	private Projection projection = new Projection();

	public Bar3DPlotGlyph() {
	}

	public void setSeriesIntervalPercent(double d) {
		this.seriesIntervalPercent = d;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public int getDeep() {
		return this.deep;
	}

	/**
	 * 设置3D深度基值.
	 * 
	 * 设置为-1时就表示没有设置值.
	 * 
	 * @param deepBase
	 */
	public void set3DDeepBase(int deepBase) {
		this.deepBase = deepBase;
	}

	/**
	 * 返回3D深度基值.
	 */
	public int getDeepBase() {
		return this.deepBase;
	}

	public void setHorizontalDrawBar(boolean isHDraw) {
		this.horizontalDrawBar = isHDraw;
	}

	public boolean isHorizontalDrawBar() {
		return this.horizontalDrawBar;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	protected void resetClip(Graphics2D g2d) {
	}

	/**
	 * 计算点在块内的像素位置和宽高
	 */
	public void layoutAxisGlyph(int boundsIntervalLen) {
		super.layoutAxisGlyph(boundsIntervalLen);
		// 布置好后, 3D坐标轴要放在合适的位置.
		layout3DAxisGlyph();
	}

	/**
	 * 布置数据点.
	 * 
	 * @param height
	 *            数据标签的最大高度.
	 */
	public void layoutDataSeriesGlyph(int height) {
		// 画Label要依序画
		GeneralPath labelBounds = new GeneralPath();
		// Must come before the loop, because dealWithDataPoint divides deep into per-bar depth
		// slices.
		reinitDeep();
		for (int i = 0; i < this.getSeriesSize(); i++) {
			DataSeries ds = this.getSeries(i);
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				DataPoint dp = ds.getDataPoint(j);
				if (dp.isValueIsNull()) {
					continue;
				}
				dealWithDataPoint(ds, dp, labelBounds, i, j, height);
			}
		}
	}

	/**
	 * 确保3D效果存在.
	 * 
	 * 取属性框显示的规则: 主动设置的 > Auto
	 */
	private void reinitDeep() {
		if (deep == -1) {
			deep = this.getProjection().projecteeDeep(this.getDeepBase());
		}
	}

	/**
	 * 计算每个点图像.然后设置图像的类型.
	 * @param ds
	 * @param dp
	 * @param labelBounds
	 * @param seriesCount
	 * @param catIndex
	 * @param maxDataLabelHeight
	 */
	private void dealWithDataPoint(DataSeries ds, DataPoint dp, GeneralPath labelBounds, int seriesCount, int catIndex, int maxDataLabelHeight) {
		Cubic cubic3D = new Cubic();
		cubic3D.setProjection(this.getProjection());
		cubic3D.dealCondition(this.getConditionCollection(), dp);
		dp.setDrawImpl(cubic3D);
		// The 2D rectangle becomes the cube's front face: the bar count is the series count and
		// the bar index is the series index, measured against that series' value axis.
		Rectangle2D barShape = this.getBarShape(ds, catIndex, new BarDataWithAxisGlyph(this.getxAxisGlyph(), this.getSeriesAxisGlyph(seriesCount), this.getSeriesSize(), seriesCount));
		double startXScale = 0.0;// 等同起点
		double startZScale = 0.0;
		double w = 0.0;
		double deepScale = 0.0;

		// Unstacked series each get a depth slot plus a gap. For example, deep 60, interval 0.5
		// and 2 series give deepScale 60/(1.5*2) = 20, so series 0 starts at z -5 and series 1 at
		// -0.5*20*1.5 - 20 = -35. Stacked bars share one slot: deepScale 40, start -10.
		if (!isStacked()) {
			deepScale = deep / ((1 + seriesIntervalPercent) * this.getSeriesSize());
			startZScale = -seriesIntervalPercent * deepScale * (0.5 + seriesCount) - deepScale * seriesCount;
		} else {
			deepScale = deep / (1 + seriesIntervalPercent);
			startZScale = -seriesIntervalPercent * deepScale * 0.5;
		}
		// This overrides both branches above, so every cube starts at z 0 with depth 100.
		if (this.horizontalDrawBar) {
			startZScale = 0;// 拉开后，不需要计算前后值，只要保证cubic的bounds和3D的bounds一致就可.
			deepScale = 100;
		}
		cubic3D.setCubic(barShape.getX(), barShape.getY(), startZScale, barShape.getWidth(), barShape.getHeight(), deepScale);
		// 布置数据标签
		dealDataPointLabelBounds(dp, labelBounds, maxDataLabelHeight);
	}

	
	protected void dealDataPointLabelBounds(DataPoint dp, GeneralPath bounds, int maxDataLabelHeight) {
		TextGlyph dataLabel = dp.getDataLabel();
		if (dataLabel == null) {
			return;
		}
		// 按每个DataLabel的最大高度取大小,保证DataLabel不会跳.
		Dimension2D dimension = dataLabel.preferredDimension(maxDataLabelHeight);
		// The cast requires the draw impl set by dealWithDataPoint to be a Cubic.
		Rectangle2D bar3DShape = ((Cubic) dp.getDrawImpl()).getFrontShape().getBounds2D();
		// Horizontal bars put the label just right of the front face, centred on its height.
		if(isHorizontal){
			dataLabel.setBounds(new Rectangle2D.Double(bar3DShape.getX() + bar3DShape.getWidth(), 
			bar3DShape.getY() + (bar3DShape.getHeight()-dimension.getHeight())/2, 
					dimension.getWidth(), dimension.getHeight()));
		}else{
			// Vertical bars get the label centred above the front face and 4 pixels wider than
			// measured. A face at x 100, width 20, top 50 with a 30x12 label gives x 95, y 38,
			// width 34.
			dataLabel.setBounds(new Rectangle2D.Double(bar3DShape.getX() + (bar3DShape.getWidth() - dimension.getWidth()) / 2,
					bar3DShape.getY() - dimension.getHeight(), dimension.getWidth() + 4, dimension.getHeight()));
		}
		// 这个位置可能跟DataBox冲突.
		dataLabel.setBounds(avoidCoverLabelBounds(bounds, dataLabel.getBounds()));
	}

	/**
	 * 画ChartGlyph.
	 */
	public void draw(Graphics g, int maxHeight) {
		Graphics2D g2d = (Graphics2D) g;
		// Everything below draws in plot-local coordinates; the closing translate must mirror this
		// one.
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		draw3DInfo(g, maxHeight);
		AxisGlyph categoryAxisGlyph = this.getxAxisGlyph();
		if (categoryAxisGlyph != null) {
			categoryAxisGlyph.draw(g, maxHeight);
		}
		if (getyAxisGlyph() != null) {
			getyAxisGlyph().draw(g, maxHeight);
		}
		if (!this.isStacked()) {
			// 画DataSeries
			drawWhenUnStacked(g2d, maxHeight);
		} else {
			// 如果是堆积效果。调整到中间的，调整index的顺序.
			drawWhenStacked(g2d, maxHeight);
		}
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
	}

	private void drawWhenUnStacked(Graphics2D g2d, int maxHeight) {
		// Goes category by category, series 0 first; the category count comes from series 0, or 0
		// if it is missing.
		if (horizontalDrawBar) {
			int cc = getSeries(0) == null ? 0 : getSeries(0).getDataPointCount();
			for (int i = 0; i < cc; i++) {
				for (int j = 0; j < this.getSeriesSize(); j++) {
					if (getSeries(j) == null) {
						continue;
					}
					if (getSeries(j).getDataPoint(i) == null) {
						continue;
					}
					getSeries(j).getDataPoint(i).draw(g2d, maxHeight);
				}
			}
		} else {
			// Series are painted from last to first, so lower-index series are drawn over higher
			// ones. Labels are drawn only after all bars, so no bar covers them.
			for (int i = this.getSeriesSize() - 1; i >= 0; i--) {
				if (getSeries(i) == null) {
					continue;
				}
				getSeries(i).draw(g2d, maxHeight);
			}
		}
		// 画Label
		for (int i = this.getSeriesSize() - 1; i >= 0; i--) {
			if (getSeries(i) == null) {
				continue;
			}
			getSeries(i).drawLabel(g2d, maxHeight);
		}
	}

	private void drawWhenStacked(Graphics2D g2d, int maxHeight) {
		// Series 0 must be present here, since its point count sets the number of categories.
		int cc = getSeries(0).getDataPointCount();
		for (int i = 0; i < cc; i++) {
			DataPoint[] dps = new DataPoint[this.getSeriesSize()];
			for (int j = 0; j < this.getSeriesSize(); j++) {
				if (getSeries(j) == null) {
					continue;
				}
				dps[j] = getSeries(j).getDataPoint(i);
			}
			//把小于零的数据往前移，先画
			for(int k=0; k<this.getSeriesSize(); k++){
				// Each inner pass swaps a negative point one slot forward, so negatives end up
				// before the rest and are painted first. For example, values 5, -3, 2, -1 become
				// -1, -3, 5, 2. Null entries move along in the swaps.
				for(int j=this.getSeriesSize()-1; j>k; j--){
					if(dps[j]!=null && !dps[j].isValueIsNull() && dps[j].getValue() <0){
						DataPoint temp = dps[j];
						dps[j] = dps[j-1];
						dps[j-1] = temp;
					}
				}
			}
			for (int j = 0; j < dps.length; j++) {
				if (dps[j] == null) {
					continue;
				}
				dps[j].draw(g2d, maxHeight);
			}
		}
		// 画Label.
		for (int i = 0; i < this.getSeriesSize(); i++) {
			if (getSeries(i) == null) {
				continue;
			}
			this.getSeries(i).drawLabel(g2d, maxHeight);
		}
	}

	/**
	 * Cubic会有一个宽占比系数。要知道这个系数来调整背面、侧面、底面的大小.
	 */
	public double getBoundsScaleLength() {
		return 0.7;
	}

	/**
	 * Cubic底部起点的比例.
	 */
	public double getStartYScale() {
		return 0.25;
	}

	public boolean equals(Object obj) {
		// deepBase and horizontalDrawBar take no part, and deep compares whatever value layout may
		// have filled in.
		return obj instanceof Bar3DPlotGlyph && super.equals(obj)
				&& ((Bar3DPlotGlyph) obj).deep == this.deep
				&& ((Bar3DPlotGlyph) obj).seriesIntervalPercent == this.seriesIntervalPercent
				&& ComparatorUtils.equals(((Bar3DPlotGlyph) obj).projection, this.projection);
	}

	public Object clone() throws CloneNotSupportedException {
		Bar3DPlotGlyph cloned = (Bar3DPlotGlyph) super.clone();
		if (projection != null) {
			cloned.projection = (Projection)projection.clone();
		}
		return cloned;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// deep is written as it is currently held, so it is -1 before the first layout; deepBase
		// is not written.
		jo.put("deep", deep);
		jo.put("seriesIntervalPercent", seriesIntervalPercent);
		jo.put("horizontalDrawBar", horizontalDrawBar);
		if (projection != null) {
			jo.put("projection", projection.toJSONObject());
		}
		return jo;
	}

	public String getPlotGlyphType() {
		return "Bar3DPlotGlyph";
	}

}

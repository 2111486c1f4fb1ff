/*
 * Lays out scatter series. Each non-null point is converted to screen coordinates and gets a 10x10
 * marker. The points are joined into a straight or curved path, their coordinates are kept for
 * trend-line fitting, and labels are arranged once all series are done. A null value skips its
 * point and, when null-value breaking is on, makes the next point start a new path segment.
 * isCurve chooses the curve mode and is part of equality and JSON.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.MarkerGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class XYScatterPlotGlyph extends XYPlotGlyph {

	private static final long serialVersionUID = 64495889773358205L;
	
	private boolean isCurve = false;
	
	/**
	 * 是否是曲线图.
	 * @param isCurve 是否是曲线图.
	 */
	public void setCurve(boolean isCurve) {
		this.isCurve = isCurve;
	}

	public void layoutDataSeriesGlyph(int type) {
		GeneralPath glyphLineLabelPath = new GeneralPath();
		
		int seriesSize = getSeriesSize();
		for (int i = 0; i < seriesSize; i++) {
			DataSeries ds = getSeries(i);
			
			// The arrays are sized by the non-null count, and the loop below skips the same null
			// points, so index never passes n.
			int n = calculateLineDataCount(ds);

			// 趋势线拟合用的坐标
			double[] dx = new double[n];
			double[] dy = new double[n];
			int index = 0;
			
			// While true, the next point begins a new subpath with moveTo instead of being joined
			// by lineTo.
			boolean isPoint1 = true;
			GeneralPath linePath = new GeneralPath();
			GeneralPath cubicToPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			
			
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				// 数据点.
				DataPoint dataPoint = ds.getDataPoint(j);
				
				//折线中断  标志
				if (dataPoint.isValueIsNull()){
					// Without break mode, a null point is only skipped, so the line joins its
					// neighbours directly.
					if (isNullValueBreak()) {
						isPoint1 = true;
					}
					
					continue;
				}
					
				float x = (float)getStartX(dataPoint);
				float y = (float)getStartY(dataPoint);
				
				dx[index] = x;
				dy[index++]= y;
				
				// The returned flag is always false, because a point has just been added to the
				// path.
				isPoint1 = movePathAndMakeSureIsStartPoint(cubicToPath, linePath, isPoint1, x, y);
				// 点
				makeSureGlyph4Draw(dataPoint, x, y);
			
				dealDataPointLabelBounds(dataPoint, 
						glyphLineLabelPath, 
						type);
			}
			
			// In curve mode, the points after the last segment start are still pending in
			// cubicToPath, since they are only flushed into linePath when a new segment begins, so
			// both paths are passed on.
			if (isCurve) {
				dealCurveLinePath(linePath, cubicToPath, ds);
			} else {
				dealCommonLinePath(linePath, ds);
			}

			trendLineFitting(dx, dy, i);
		}
		
		// Runs after every series is laid out, so label bounds from all series are handled
		// together.
		dealLabelBoundsInOrder();
	}

	private int calculateLineDataCount(DataSeries ds) {
		int n = 0;
		for (int j = 0; j < ds.getDataPointCount(); j++) {
			
			// 数据点.
			DataPoint dataPoint = ds.getDataPoint(j);
			
			//折线中断  标志
			if (dataPoint.isValueIsNull()){
				continue;
			}
			
			++n;
		}
		return n;
	}

	/**
	 * In curve mode, a segment start first flushes the pending polyline in cubicToPath through
	 * FoldLine.curveTo into linePath, then resets it and starts again at (x, y). Later points
	 * collect in cubicToPath as straight segments. In straight mode, points go straight into
	 * linePath.
	 */
	private boolean movePathAndMakeSureIsStartPoint(GeneralPath cubicToPath, GeneralPath linePath, boolean isPoint1, float x, float y) {
		if (isCurve) {
			if (isPoint1) {
				// 结束上一段, 从当前点开始新的一段
				FoldLine.curveTo(linePath, cubicToPath);
				cubicToPath.reset();
				cubicToPath.moveTo(x, y);
				linePath.moveTo(x, y);
				isPoint1 = false;
			} else {
				cubicToPath.lineTo(x, y);
			}
		} else {
			if (isPoint1) {
				linePath.moveTo(x, y);
				isPoint1 = false;
			} else {
				linePath.lineTo(x, y);
			}
		}
		return isPoint1;
	}

	private void makeSureGlyph4Draw(DataPoint dataPoint, float x, float y) {
		MarkerGlyph point = new MarkerGlyph();
		point.dealCondition4Line(this.getConditionCollection(), dataPoint);
		// Square centred on the point; for example, (100, 50) gives a rectangle from (95, 45) that
		// is 10 wide and 10 high.
		point.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
		dataPoint.setDrawImpl(point);
	}
	
	public boolean equals(Object o){
		return o instanceof XYScatterPlotGlyph && 
				super.equals(o) &&
				((XYScatterPlotGlyph)o).isCurve == this.isCurve;
	}

	public Object clone() throws CloneNotSupportedException {
		XYScatterPlotGlyph dpg = (XYScatterPlotGlyph)super.clone();
		return dpg;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// Extends the inherited JSON with the curve flag.
		jo.put("isCurve", isCurve);
		return jo;
	}

	public String getPlotGlyphType() {
		return "XYScatterPlotGlyph";
	}

}

/*
 * Lays out a bubble chart. Each non-null point becomes a Bubble centred at its x and y pixel
 * positions, except negative-size points when those are hidden, and its size is scaled against the
 * largest size value across all series. Negative sizes, when shown, use their absolute value and
 * are painted grey. The bubble centres of each series are collected into arrays passed to
 * trendLineFitting, and labels are placed per point and then aligned by dealLabelBoundsInOrder.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Bubble;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.plot.datapoint.DataPoint4Bubble;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Color;
import java.awt.geom.GeneralPath;

public class BubblePlotGlyph extends XYPlotGlyph {
	private static final long serialVersionUID = 1884959072935648888L;
	private double maxBubblePixel = 30;
	private int seriesEqualsBubbleInWidthOrArea = 1;
	/**
	 * Read in calculateLineDataCount, the layout loop, getMaxSize and the grey colouring; the
	 * first two must agree so that the arrays are filled exactly.
	 */
	private boolean isShowNegativeBubble = true;

	public BubblePlotGlyph() {
	}

	/**
	 * 设置最大气泡的像素大小.
	 */
	public void setMaxBubblePixel(double d) {
		this.maxBubblePixel = d;
	}

	/**
	 * 负数是否显示气泡图
	 */
	public void setShowNegativeBubble(boolean b) {
		this.isShowNegativeBubble = b;
	}

	/**
	 * BubbleWidth还是BubbleArea和第三个数值成正比. 1为宽度成正比,其他为面积成正比
	 */
	public void setSeriesEqualsBubbleType(int i) {
		this.seriesEqualsBubbleInWidthOrArea = i;
	}

	/**
	 * 计算Series图像.
	 */
	public void layoutDataSeriesGlyph(int maxDataLabelHeight) {
		GeneralPath bounds = new GeneralPath();
		for (int i = 0; i < this.getSeriesSize(); i++) {
			DataSeries ds = this.getSeries(i);
			// Arrays are sized to the points drawn; len counts the entries filled.
			int lineDataCount = calculateLineDataCount(ds);
			double[] x = new double[lineDataCount];
			double[] y = new double[lineDataCount];
			int len = 0;
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				DataPoint4Bubble dp = (DataPoint4Bubble) ds.getDataPoint(j);
				if (dp.isValueIsNull()) {
					continue;
				}
				double sizeValue = dp.getSizeValue();
				boolean isD = false;
				// A negative size is skipped when hidden, and otherwise marked to be drawn grey.
				if (sizeValue < 0) {
					if (!isShowNegativeBubble) {
						continue;
					}
					sizeValue = Math.abs(sizeValue);
					isD = true;
				}
				dealWithEveryDataPoint(ds, dp, x, y, len, bounds,
						maxDataLabelHeight, isD);
				// len advances only for drawn points, matching the count used to size the arrays.
				len++;
			}
			// 拟合趋势线
			trendLineFitting(x, y, i);
		}
		// 先对齐，再算错位.
		dealLabelBoundsInOrder();
	}

	private int calculateLineDataCount(DataSeries ds) {
		int dataPointCount = 0;
		for (int i = 0; i < ds.getDataPointCount(); i++) {
			if (ds.getDataPoint(i).isValueIsNull()) {
				continue;
			}
			if (!isShowNegativeBubble
					&& ((DataPoint4Bubble) ds.getDataPoint(i)).getSizeValue() < 0) {
				continue;
			}
			dataPointCount++;
		}
		return dataPointCount;
	}

	private void dealWithEveryDataPoint(DataSeries ds, DataPoint4Bubble dp,
			double[] x, double[] y, int len, GeneralPath bounds,
			int maxDataLabelHeight, boolean isD) {
		double sizeValue = dp.getSizeValue();
		double valueExactX = this.getxAxisGlyph().getPoint2D(dp.getX())
				.getX();
		double valueExactY = getStartY(dp);
		double radius = getRadius(sizeValue, getMaxSize(ds));
		Bubble bubble = new Bubble(valueExactX, valueExactY, radius / 2);
		// 确保dp与image同生存周期.
		dp.setDrawImpl(bubble);
		((Bubble) dp.getDrawImpl()).getColorInfo().changeStyleFromCondition(
				this.getConditionCollection(), dp);
		// Grey replaces the series colour after conditions have been applied, so it wins over
		// them.
		if (isD) {
			((Bubble) dp.getDrawImpl()).getColorInfo().setSeriesAttrColor(
					new AttrColor(Color.GRAY));
		}
		x[len] = valueExactX;
		y[len] = valueExactY;
		// 布置数据标签
		dealDataPointLabelBounds(dp, bounds, maxDataLabelHeight);
	}

	/**
	 * 得到最大气泡的size(第三个值).
	 * 
	 * @param ds
	 * @return
	 */
	private double getMaxSize(DataSeries ds) {
		double max = 0;
		for (int i = 0; i < this.getSeriesSize(); i++) {
			DataSeries aDs = this.getSeries(i);
			for (int j = 0; aDs != null && j < aDs.getDataPointCount(); j++) {
				double sizeValue = ((DataPoint4Bubble) aDs.getDataPoint(j))
						.getSizeValue();
				// When negatives are shown, their magnitude counts toward the maximum; otherwise
				// only raw values do, so negatives cannot raise it. Every point is scanned,
				// null-valued ones included.
				if (isShowNegativeBubble) {
					max = Math.max(max, Math.abs(sizeValue));
				} else {
					max = Math.max(max, sizeValue);
				}
			}
		}
		return max;
	}

	/**
	 * 按第三个值与最大值的比例计算气泡大小,最大为maxBubblePixel.
	 */
	private double getRadius(double sizeValue, double maxSize) {
		// A maximum of 0 or less gives radius 0 rather than dividing by it.
		if (maxSize <= 0) {
			return 0;
		}
		double radius = 0;
		// Mode 1 scales linearly: maxBubblePixel 30, size 5 and maximum 20 give 7.5. Other modes
		// take the square root so that area is proportional: sqrt(900*5/20) = 15.
		if (seriesEqualsBubbleInWidthOrArea == 1) {
			radius = this.maxBubblePixel *
					Math.abs(sizeValue) / maxSize;
		} else {
			radius = Math.sqrt(this.maxBubblePixel * this.maxBubblePixel
					* Math.abs(sizeValue) / maxSize);
		}
		return radius;
	}

	public boolean equals(Object obj) {
		return obj instanceof BubblePlotGlyph
				&& super.equals(obj)
				&& ((BubblePlotGlyph) obj).maxBubblePixel == this.maxBubblePixel
				&& ((BubblePlotGlyph) obj).isShowNegativeBubble == this.isShowNegativeBubble
				&& ((BubblePlotGlyph) obj).seriesEqualsBubbleInWidthOrArea == this.seriesEqualsBubbleInWidthOrArea;
	}

	public Object clone() throws CloneNotSupportedException {
		return (BubblePlotGlyph) super.clone();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("maxBubblePixel", maxBubblePixel);
		jo.put("seriesEqualsBubbleInWidthOrArea",
				seriesEqualsBubbleInWidthOrArea);
		jo.put("isShowNegativeBubble", isShowNegativeBubble);
		return jo;
	}

	public String getPlotGlyphType() {
		return "BubblePlotGlyph";
	}

}

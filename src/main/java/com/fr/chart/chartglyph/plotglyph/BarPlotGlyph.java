/*
 * Converts one category value into the pixel rectangle of a bar. getBarShape divides a category's
 * unit width into equal bar slots, with seriesOverlapPercent between bars and
 * categoryIntervalPercent as padding. It offsets the slot by the category's tick index, then asks
 * the value axis for the bar's start and length, stacked or unstacked. isHorizontal decides which
 * side of the rectangle holds the category and which holds the value, and subclasses read it too.
 * getBarShape4GanttPlot applies the same slot arithmetic to a date range.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.DateAxisGlyph;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.geom.Rectangle2D;

/**
 * 抽象条形图类.<br>
 */
public abstract class BarPlotGlyph extends CategoryPlotGlyph {
	
	private static final long serialVersionUID = 6835951801934449612L;
	protected boolean isHorizontal = false;// 是否水平显示图表

	// 同一类目下序列之间的重叠百分比
	protected double seriesOverlapPercent = -0.2;
	// 类目之间的间隔百分比
	protected double categoryIntervalPercent = 2;

	public BarPlotGlyph() {
	}

	public void setHorizontal(boolean ishor) {
		this.isHorizontal = ishor;
	}

	public boolean isHorizontal() {
		return this.isHorizontal;
	}

	public void setSeriesOverlapPercent(double d) {
		this.seriesOverlapPercent = d;
	}

	public void setCategoryIntervalPercent(double d) {
		this.categoryIntervalPercent = d;
	}

	/**
	 * 创建BarShape.
	 * 
	 * @param ds
	 * @param catIndex
	 * @param barWithAxisGlyph
	 * @return
	 */
	protected Rectangle2D getBarShape(DataSeries ds, int catIndex, BarDataWithAxisGlyph barWithAxisGlyph) {
		double seriesWidthRange = getBarPercent(barWithAxisGlyph.barNumber);
		// 多序列覆盖,为了已见分类间隔的方式来做,先总缩小,再做间隔的平移
		double seriesWidthRangeWithNegative = seriesWidthRange * (1 - this.seriesOverlapPercent);
		// Slot offset: each earlier bar adds its width plus the gap, which a negative overlap
		// widens. With the defaults, 2 bars and barIndex 1: width is about 0.238, offset 0.238*1.2
		// is about 0.286 and the half interval is about 0.238, so posX is about 0.524 before the
		// tick index is added.
		seriesWidthRangeWithNegative = seriesWidthRangeWithNegative * barWithAxisGlyph.barIndex;
		// 再多序列间的间隔
		double categoryInterval = 0.5 * this.categoryIntervalPercent * seriesWidthRange;
		// 间隔和序列一起移动（序列的间隔）
		double posX = seriesWidthRangeWithNegative + categoryInterval;
		// 类目有范围范围变大后要考虑类目有间隔的问题
		posX += barWithAxisGlyph.xAxisGlyph.getTickIndex4Value(catIndex);
		// 得到该序列值在坐标系的位置
		double values = getDataPointPercentValue(ds.getSeriesIndex(), catIndex);
		double yExact = barWithAxisGlyph.yAxisGlyph.getCrossValueInPlot();
		// Bar thickness in pixels is the axis unit length times the slot share.
		double parWidth = barWithAxisGlyph.xAxisGlyph.getUnitLen() * seriesWidthRange;
		// 计算序列在类目方向上的起点
		double startYXYX = calculateCateStart(barWithAxisGlyph, seriesWidthRange, posX);
		// 计算序列在数值方向上的起点和长度
		double[] startAndLen = calculateValueStartAndLength(ds, barWithAxisGlyph, values, yExact, catIndex);

		if (this.isHorizontal()) {
			return new Rectangle2D.Double(startAndLen[0], startYXYX, startAndLen[1], parWidth);
		} else {
			return new Rectangle2D.Double(startYXYX, startAndLen[0], parWidth, startAndLen[1]);
		}
	}

	private double calculateCateStart(BarDataWithAxisGlyph barWithAxisGlyph, double seriesWidthRange, double posX) {
		if (this.isHorizontal()) {
			// Horizontal bars take the category position at the slot's far end (posX + width) as
			// the rectangle's y; vertical bars take the slot start as its x.
			return barWithAxisGlyph.xAxisGlyph.getPointInBounds(posX + seriesWidthRange).getY();
		} else {
			return barWithAxisGlyph.xAxisGlyph.getPointInBounds(posX).getX();
		}
	}

	private double[] calculateValueStartAndLength(DataSeries ds, BarDataWithAxisGlyph barWithAxisGlyph, double values, double yExact, int catIndex) {
		if (this.isStacked()) {
			return valueStartAndLength4Stacked(ds, barWithAxisGlyph, values, catIndex);
		} else {
			return valueStartAndLength4Unstacked(ds, barWithAxisGlyph, values, yExact, catIndex);
		}
	}

	private double[] valueStartAndLength4Stacked(DataSeries ds, BarDataWithAxisGlyph barWithAxisGlyph, double values, int catIndex) {
		double valueStartYXYX;// 数据起点
		double valueLength;// 数据长度
		// Non-negative values stack on the sum returned by getPreSum4Bar with false, and negative
		// ones on the sum returned with true. For example, a previous sum of 30 and a value of 20
		// make a vertical bar whose top is the pixel of 50 and whose length spans 30 to 50.
		if (values >= 0) {
			double sumPrevSeries = getPreSum4Bar(ds.getSeriesIndex(), catIndex, false);
			if (this.isHorizontal()) {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(sumPrevSeries).getX();
			} else {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(sumPrevSeries + values).getY();
			}
			valueLength = barWithAxisGlyph.yAxisGlyph.get2ValueLength(sumPrevSeries, sumPrevSeries + values);
		} else {
			// eg:第一季度搞-50万
			double sumPrevSeries = getPreSum4Bar(ds.getSeriesIndex(), catIndex, true);
			if (this.isHorizontal()) {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(sumPrevSeries + values).getX();
			} else {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(sumPrevSeries).getY();
			}
			valueLength = barWithAxisGlyph.yAxisGlyph.get2ValueLength(sumPrevSeries + values, sumPrevSeries);
		}
		return new double[] { valueStartYXYX, valueLength };
	}

	private double[] valueStartAndLength4Unstacked(DataSeries ds, BarDataWithAxisGlyph barWithAxisGlyph, double values, double yExact, int catIndex) {
		double valueStartYXYX;
		// Unstacked bars span between the value and the axis crossing value; the start is
		// whichever end gives the rectangle's left or top. For example, crossing 0 and value -10
		// on a vertical bar start at the pixel of 0 and run the length of -10 to 0.
		if (values > yExact) {
			if (this.isHorizontal()) {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(yExact).getX();
			} else {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(values).getY();
			}
		} else {
			if (this.isHorizontal()) {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(values).getX();
			} else {
				valueStartYXYX = barWithAxisGlyph.yAxisGlyph.getPointInBounds(yExact).getY();
			}
		}
		// 取得数据的长度
		double height = barWithAxisGlyph.yAxisGlyph.get2ValueLength(values, yExact);
		return new double[] { valueStartYXYX, height };
	}

	/**
	 * 单位 序列的长度
	 * 
	 * @param barNumber
	 *            一个Category包含的柱数
	 * @return
	 */
	protected double getBarPercent(int barNumber) {
		// Bars, the gaps between them and the interval together fill one unit: the width w solves
		// n*w - (n-1)*overlap*w + interval*w = 1. The defaults with 2 bars give 1/(2 + 0.2 + 2) =
		// 1/4.2, about 0.238.
		return 1.0 / (barNumber - (barNumber - 1) * this.seriesOverlapPercent + this.categoryIntervalPercent);
	}

	/**
	 * 计算甘特图中的柱形.
	 * 
	 * @param fromTime
	 * @param toTime
	 * @param catIndex
	 * @param categoryAxisGlyph
	 * @param valueAxisGlyph
	 * @param barNumber
	 * @param barMarker
	 * @return
	 */
	protected Rectangle2D getBarShape4GanttPlot(double fromTime, double toTime, int catIndex, AxisGlyph categoryAxisGlyph, AxisGlyph valueAxisGlyph, int barNumber,
			int barMarker) {
		// 计算序列长度
		double seriesWidthRange = getBarPercent(barNumber);
		// 各柱的实际长度
		double seriesWidthRangeWithNegative = seriesWidthRange * (1 - this.seriesOverlapPercent);
		// 相对当前柱所在的位置
		seriesWidthRangeWithNegative = seriesWidthRangeWithNegative * barMarker;
		// 水平序列间隔
		double categoryInterval = 0.5 * this.categoryIntervalPercent * seriesWidthRange;
		// 间隔和序列一起移动（序列的间隔水平移动,此处不做缩小）
		double posX = seriesWidthRangeWithNegative + categoryInterval;
		// 总和起来计算出正确的固定位置
		posX += categoryAxisGlyph.getTickIndex4Value(catIndex);
		// 校正时间
		double validFrom = ChartUtils.date2Int(ChartUtils.long2Date((long) fromTime, 6), ((DateAxisGlyph) valueAxisGlyph).getMainType()); 
		// valueAxisGlyph must be a DateAxisGlyph for these casts; both times are converted with
		// its main type before being mapped to pixels.
		double validTo = ChartUtils.date2Int(ChartUtils.long2Date((long) toTime, 6), ((DateAxisGlyph) valueAxisGlyph).getMainType());
		// 计算序列左上角的X坐标
		double valueStartYXYX = valueAxisGlyph.getPointInBounds(validFrom).getX();
		// 计算类目方向上的起点
		double startYXYX = categoryAxisGlyph.getPointInBounds(posX).getY();
		// 得到序列的长度
		double valueLength = valueAxisGlyph.getPointInBounds(validTo).getX() - valueStartYXYX;
		// Gantt bars are always laid out horizontally: the value axis gives x, the length is the
		// pixel difference of the two times, and the category axis gives y.
		return new Rectangle2D.Double(valueStartYXYX, startYXYX, valueLength, categoryAxisGlyph.getUnitLen() * seriesWidthRange);
	}

	public boolean equals(Object obj) {
		return obj instanceof BarPlotGlyph && super.equals(obj) && ((BarPlotGlyph) obj).isHorizontal == this.isHorizontal
				&& ((BarPlotGlyph) obj).seriesOverlapPercent == this.seriesOverlapPercent
				&& ((BarPlotGlyph) obj).categoryIntervalPercent == this.categoryIntervalPercent;
	}

	public Object clone() throws CloneNotSupportedException {
		// This class adds no object fields to copy; all of its fields are primitives.
		BarPlotGlyph cloned = (BarPlotGlyph) super.clone();
		return cloned;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("seriesOverlapPercent", seriesOverlapPercent);
		jo.put("isHorizontal", isHorizontal);
		jo.put("categoryIntervalPercent", categoryIntervalPercent);
		return jo;
	}
}

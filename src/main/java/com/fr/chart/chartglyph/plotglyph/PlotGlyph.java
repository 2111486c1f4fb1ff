/*
 * Holds a chart's plot area: an ordered list of data series plus interaction, effect, refresh and
 * condition settings, and paints them. draw clips to the glyph bounds and moves the origin to the
 * bounds' corner. It then paints series shapes in getDrawSequence order, then labels, trend lines
 * and, when enabled, highlight charts, and finally undoes the translation and clip.
 * dealLabelBoundsInOrder sorts labelled data points from top to bottom and left to right. It then
 * moves each label off earlier labels, using a shared GeneralPath of occupied areas, and back
 * inside the plot rectangle, pushing earlier labels aside when needed. Subclasses supply series
 * and axis layout and the type name, while trend line settings from the condition collection drive
 * axisExtends and trendLineFitting.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.IteratorChain;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.chart.attr.HighLightChart;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.RectangleGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrTrendLine;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.condition.ConditionTrendLine;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.datasheet.DataSheet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PlotGlyph extends RectangleGlyph {
	private static final long serialVersionUID = -2464599809725765353L;
	/**
	 * Every element is cast to DataSeries on read, so only DataSeries may be added.
	 */
	protected List seriesList = new ArrayList(); // 系列组的集合()
	private ConditionCollection conditionCollection = new ConditionCollection(); // 留存区域数据和图表效果之间的条件关系，在进行属性设置和图表渲染时均会使用
	private NameJavaScriptGroup hotHyperLink; // 图表交互属性设置的链接
	private AttrContents hotTooltipStyle = null; // 图表提示框样式对象
	private boolean isNullValueBreak; // 设置空值是否断开
	/**
	 * Gates paintHighChart: highlight charts are painted only while this is true.
	 */
	private boolean isHighChart = false;
	/**
	 * HighLightChart entries filled by addHighLightChart and emptied by clearHighChart; painted in
	 * insertion order after everything else in draw.
	 */
	private List highChartList = new ArrayList();
	private Shadow seriesShadow = null; // 编辑属性表中的系列阴影
	private OuterLight outerLight = null; // 边框属性表中的外发光
	private boolean interactiveBorder = true; // 图表边框，在浏览状态下是否需要突出显示
	private boolean interactiveHighlight = false; // 高亮，在浏览状态下是否需要突出显示
	private boolean interactiveOuterlight = true; // 外发光，在浏览状态下是否需要突出显示
	private int autoRefreshPerSecond = 0; // 图表显示效果定时刷新时间(秒)
	
	
	/**
	 * 添加系列
	 */
	public void addSeries(DataSeries series) {
		this.seriesList.add(series);
	}
	
	/**
	 * 取得系列的个数
	 * 
	 * @return
	 */
	public int getSeriesSize() {
		// A null list counts as empty, so loops bounded by this size run zero times.
		return seriesList == null ? 0 : seriesList.size();
	}
	
	/**
	 * 返回第index个多组数据系列
	 */
	public DataSeries getSeries(int index) {
		// An out-of-range index, such as -1 or getSeriesSize(), yields a newly built empty
		// DataSeries rather than null, so callers can chain calls on the result without a null
		// test.
		return (index > -1 && index < this.getSeriesSize()) ? (DataSeries) seriesList.get(index) : new DataSeries();
	}


	/**
	 * 设置是否在高华浏览器下显示
	 * 
	 * @param isHighChart 是否只在高华浏览器下显示
	 */
	public void setHighChart(boolean isHighChart) {
		this.isHighChart = isHighChart;
	}

	/**
	 * 返回是否在高华浏览器下显示
	 * 
	 * @return 是否在高华浏览器下显示
	 */
	public boolean isHighChart() {
		return this.isHighChart;
	}
	
	/**
	 * 设置外边框属性表中的外发光属性
	 * @param outLight，图表的外边框时，有外发光属性
	 */
	public void setOutLight(OuterLight outLight) {
		this.outerLight = outLight;
	}
	
	/**
	 * 设置编辑属性表中的阴影属性
	 * @param seriesShadow，系列的阴影
	 */
	public void setSeriesShadow(Shadow seriesShadow) {
		this.seriesShadow = seriesShadow;
	}
	
	/**
	 * 返回编辑属性表中的阴影属性
	 * @return 系列的阴影
	 */
	public Shadow getSeriesShadow() {
		return seriesShadow;
	}
	
	/**
	 * 返回边框属性表中的外发光属性
	 * @return 外发光
	 */
	public OuterLight getOuterLight() {
		return outerLight;
	}
	
	/**
	 * 返回分类数，即第一个系列的数据点个数
	 */
	public int getCategoryCount() {
		// The category count is the data point count of series 0; with no series it is taken from
		// a newly built empty DataSeries.
		return this.getSeries(0) == null ? 0 : this.getSeries(0).getDataPointCount();
	}
	
	/**
	 * 返回所有可选择的项目列表
	 */
	public java.util.Iterator selectableChildren() {
		// The chain wraps a single iterator, so the selectable items are exactly the series, in
		// list order.
		return new IteratorChain(new Iterator[] { seriesList.iterator() });
	}

	/**
	 * 设置图形的3D深度基数，此处不做处理
	 */
	public void set3DDeepBase(int i) {
	}

	/**
	 * 设置交互属性中的交互选项
	 * 
	 * @param hotHyperLink
	 * 
	 */
	public void setHotHyperLink(NameJavaScriptGroup hotHyperLink) {
		this.hotHyperLink = hotHyperLink;
	}

	/**
	 * 取得交互属性中的超链接
	 * 
	 * @return 超链接
	 */
	public NameJavaScriptGroup getHotHyperLink() {
		return this.hotHyperLink;
	}

	/**
	 * 设置tooltip交互属性
	 * 
	 * @param hotTooltipStyle
	 */
	public void setHotTooltipStyle(AttrContents hotTooltipStyle) {
		this.hotTooltipStyle = hotTooltipStyle;
	}

	/**
	 * 取得tooltip交互属性
	 * 
	 * @return tooltip样式
	 */
	public AttrContents getHotTooltipStyle() {
		return this.hotTooltipStyle;
	}
	
	/**
	 * 设置空值是否断开
	 * @param isNullValueBreak
	 */
	public void setIsNullValueBreak(boolean isNullValueBreak) {
		this.isNullValueBreak = isNullValueBreak;
	}

	/**
	 * 返回空值是否断开
	 * @return 是否空值断开
	 */
	public boolean isNullValueBreak() {
		return this.isNullValueBreak;
	}
	
	/**
	 * 设置是否需要高亮交互 
	 * @param interactiveHighlight，设置是否需要高亮交互 
	 */
	public void setInteractiveHighlight(boolean interactiveHighlight) {
		this.interactiveHighlight = interactiveHighlight;
	}
	
	/**
	 * 设置图表边框是否需要突出显示
	 */
	public void setInteractiveBorder(boolean interactiveBorder) {
		this.interactiveBorder = interactiveBorder;
	}
	
	/**
	 * 设置是否需要外发光交互
	 * @param interactiveOuterlight 设置是否需要外发光交互
	 */
	public void setInteractiveOuterlight(boolean interactiveOuterlight) {
		this.interactiveOuterlight = interactiveOuterlight;
	}
	
	/**
	 * 设置自动刷新时间间隔(秒)
	 * 
	 * @param autoRefreshPerSecond
	 */
	public void setAutoRefreshPerSecond(int autoRefreshPerSecond) {
		this.autoRefreshPerSecond = autoRefreshPerSecond;
	}
	
	/**
	 * 返回自动刷新时间间隔(秒)
	 */
	public int getAutoRefreshPerSecond() {
		return this.autoRefreshPerSecond;
	}

	/**
	 * 图表的条件关系
	 * 
	 * @param conditionCollection
	 * 			条件关系的集合
	 */
	public void setConditionCollection(ConditionCollection conditionCollection) {
		this.conditionCollection = conditionCollection;
	}
	
	/**
	 * 图表的条件关系
	 * 
	 * @return 条件关系的集合
	 */
	public ConditionCollection getConditionCollection() {
		return this.conditionCollection;
	}

	/**
	 * 返回图表不同重叠系列作图时的先后顺序 
	 *
	 * @return 图表不同重叠系列作图时的先后顺序 
	 */
	public int[] getDrawSequence() {
		// Identity order, for example {0, 1, 2} for three series. drawShape4Series reads one entry
		// per series, so an override must return at least getSeriesSize() valid indexes.
		int[] sequence = new int[this.getSeriesSize()];
		for (int i = 0; i < this.getSeriesSize(); i++) {
			sequence[i] = i;
		}
		return sequence;
	}

	/**
	 * 布局
	 */
	public void doLayout(DataSheetGlyph dataSheetGlyph) {
	}
	
	/**
	 * 布局DataSeriesGlyph
	 */
	public abstract void layoutDataSeriesGlyph(int renderX2Y); 
	
	/**
	 * 布局AxisGlyph
	 */
	public abstract void layoutAxisGlyph(int renderX2Y); 
	
	/**
	 * 创建DataSheetGlyph
	 */
	public DataSheetGlyph createDataSheetGlyph(DataSheet ds, LegendItem[] items) {
		// The base plot builds no data sheet glyph and returns null.
		return null;
	}

	/**
	 * 图表作图区域的比率
	 * 
	 * @return 图表作图区域的比率
	 */
	public double getBoundsScaleLength() {
		// With the default start scale of 0.05 this gives 0.95 of the area.
		return 1 - this.getStartYScale();
	}

	/**
	 * 作图区域起始Y点占整个区域的比率
	 * 
	 * @return
	 */
	public double getStartYScale() {
		return 0.05;
	}

	/**
	 * 作图区域起始X点占整个区域的比率
	 * 
	 * @return
	 */
	public double getStartXScale() {
		return 0.05;
	}

	/**
	 * 2D图形与轴单位的间距
	 */
	public double getPreGap4AxisUnit() {
		return 0d;
	}
	
	/**
	 * 处理数据点标签的显示,放置在不同的位置,并显示
	 */
	public void dealLabelBoundsInOrder() {
		// Points are collected, sorted by label position, and only then placed, so each label is
		// adjusted against the labels above and to the left of it.
		List orderList = this.calculateOrderList();
		if(orderList.size() > 0) {
			this.calculateDataPointLabelBounds(this.dealDataPointOrder(orderList));
		}
	}
	
	/**
	 * Walks every series over the category count of series 0 and keeps only points whose label
	 * already has bounds, because later steps read and move those bounds.
	 */
	private List calculateOrderList() {
		List list = new ArrayList();
		for (int i = 0; i < this.getSeriesSize(); i++) {
			for (int j = 0; j < this.getCategoryCount(); j++) {
				DataSeries series = this.getSeries(i);
				if(series != null) {
					DataPoint dp = series.getDataPoint(j);
					if (dp.getDataLabel() != null && dp.getDataLabel().getBounds() != null) {
						list.add(dp);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Rebuilds the occupied area from the labels of the points before index, which are already
	 * placed, and drops any shape appended for the current label along the way.
	 */
	private void reAddLabelPath(GeneralPath generalPath, List dps, int index) {
		generalPath.reset();
		for (int i = 0; i < index; i++) {
			DataPoint dp = (DataPoint) dps.get(i);
			if (dp != null && dp.getDataLabel() != null && dp.getDataLabel().getBounds() != null) {
				generalPath.append(dp.getDataLabel().getBounds(), false);
			}
		}
		
	}

	/**
	 * 计算绘图区内的标签显示范围
	 * @param dps
	 */
	private void calculateDataPointLabelBounds(List dps) {
        // The region starts at 0,0 because draw translates the origin to the bounds corner, so
        // label bounds are in plot-local coordinates.
        Rectangle2D region = new Rectangle2D.Double(0, 0, this.getBounds().getWidth(), this.getBounds().getHeight());
		GeneralPath generalPath = new GeneralPath();
		for (int i = 0; i < dps.size(); i++) {
			DataPoint dp = (DataPoint) dps.get(i);
			if(dp.getDataLabel() != null) {
				// avoidCoverLabelBounds already appends the placed rectangle, two units wider, to
				// the path; a null result means no free spot was found and the label keeps its old
				// bounds.
				Rectangle2D labelBounds = this.avoidCoverLabelBounds(generalPath, dp.getDataLabel().getBounds());
				if(labelBounds != null) {
					// A label that sticks out is pulled back in the order bottom, left, right,
					// top. Each step rebuilds the path from the earlier labels, which drops the
					// entry avoidCoverLabelBounds added, so the label is appended again
					// afterwards.
					if (!region.contains(labelBounds)) {	
						this.reduceY(labelBounds, region, dps, i, generalPath);
						this.increaseX(labelBounds, region, dps, i, generalPath);
						this.reduceX(labelBounds, region, dps, i, generalPath);
						this.increaseY(labelBounds, region, dps, i, generalPath);
						generalPath.append(labelBounds, false);
						dp.getDataLabel().setBounds(labelBounds);
					} else {
						dp.getDataLabel().setBounds(labelBounds);
					}
				}	
			}							
		}		
	}
	
	/**
	 * Moves the label up one unit at a time until its bottom edge is inside. For example y 95,
	 * height 10, region height 100 takes 10 steps to y 85. Earlier labels it now overlaps are
	 * pushed upward.
	 */
	private void reduceY(Rectangle2D labelBounds, Rectangle2D region, List dps, int index, GeneralPath generalPath) {
		while(labelBounds.getY() + labelBounds.getHeight() > region.getY() + region.getHeight()) {
			labelBounds.setRect(labelBounds.getX(), labelBounds.getY() - 1, labelBounds.getWidth(), labelBounds.getHeight());
		}
		this.dealBoundsIntersects(dps, index, generalPath, labelBounds, 0, -1);
		this.reAddLabelPath(generalPath, dps, index);
	}

	/**
	 * Moves the label right until its left edge reaches the region, then pushes earlier
	 * overlapping labels right.
	 */
	private void increaseX(Rectangle2D labelBounds, Rectangle2D region, List dps, int index, GeneralPath generalPath) {
		while(labelBounds.getX() < region.getX()) {
			labelBounds.setRect(labelBounds.getX() + 1, labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
		}
		this.dealBoundsIntersects(dps, index, generalPath, labelBounds, 1, 0);
		this.reAddLabelPath(generalPath, dps, index);
	}

	/**
	 * Moves the label left until its right edge is inside the region, then pushes earlier
	 * overlapping labels left.
	 */
	private void reduceX(Rectangle2D labelBounds, Rectangle2D region, List dps, int index, GeneralPath generalPath) {
		while(labelBounds.getX() + labelBounds.getWidth() > region.getX() + region.getWidth()) {
			labelBounds.setRect(labelBounds.getX() - 1, labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
		}
		this.dealBoundsIntersects(dps, index, generalPath, labelBounds, -1, 0);
		this.reAddLabelPath(generalPath, dps, index);
	}

	/**
	 * Moves the label down until its top edge is inside the region, then pushes earlier
	 * overlapping labels down.
	 */
	private void increaseY(Rectangle2D labelBounds, Rectangle2D region, List dps, int index, GeneralPath generalPath) {
		while(labelBounds.getY() < region.getY()) {
			labelBounds.setRect(labelBounds.getX(), labelBounds.getY() + 1, labelBounds.getWidth(), labelBounds.getHeight());
		}
		this.dealBoundsIntersects(dps, index, generalPath, labelBounds, 0, 1);
		this.reAddLabelPath(generalPath, dps, index);
	}

	/**
	 * 处理重叠的标签位置
	 * @param dps
	 * @param index
	 * @param generalPath
	 */
	private void dealBoundsIntersects(List dps, int index, GeneralPath generalPath, Rectangle2D labelBounds, double dx, double dy) {	
		List overlapDps = new ArrayList();
		// The first label has no earlier labels to push.
		if(index <= 0) {
			return;
		}
		int i = 1;
		// Visits earlier points from the nearest one backwards while the occupied area still meets
		// the label. The extra size test stops the walk once every earlier point has been tried.
		while(generalPath.intersects(labelBounds) && index - i >= 0) {
			DataPoint dp = (DataPoint) dps.get(index - i);
			i++;
			if(i > dps.size()) {
				break;
			}
			if (dp != null && dp.getDataLabel() != null) {
				// The earlier label is shifted by dx, dy until clear of this one, and is
				// remembered if it had to move.
				if(this.isLabelIntersectWithDataPointLabel(dp, labelBounds, dx, dy)) {
					overlapDps.add(dp);
				}
				// The path is rebuilt with the moved labels, and each moved label then pushes the
				// labels before it in the same direction, so a shift can ripple back through the
				// list.
				this.reAddLabelPath(generalPath, dps, index);
				this.dealOverlapping(overlapDps, dps, generalPath, dx, dy);
			}
		}
	}
	
	/**
	 * 处理重叠的标签
	 * @param list
	 * @param dps
	 * @param generalPath
	 */
	private void dealOverlapping(List list, List dps, GeneralPath generalPath, double dx, double dy) {
		// For each moved point, finds its position in the ordered list and repeats the push from
		// there, so only labels placed before it are moved.
		for(int i = 0; i < list.size(); i++) {
			DataPoint dp = (DataPoint) list.get(i);
			Rectangle2D labelBounds = dp.getDataLabel().getBounds();
			for(int j = 0; j < dps.size(); j++) {
				if(dps.get(j).equals(dp)) {
					this.dealBoundsIntersects(dps, j, generalPath, labelBounds, dx, dy);
				}
			}
		}
	}
	
	/**
	 * 判断标签的范围是否与其他的节点的标签范围相交
	 * @param dp
	 * @param labelBounds 当前数据点标签的范围
	 * @param dx
	 * @param dy
	 * @return
	 */
	private boolean isLabelIntersectWithDataPointLabel(DataPoint dp, Rectangle2D labelBounds, double dx, double dy) {
		// Shifts the other label's rectangle by dx, dy until it no longer meets labelBounds and
		// stores it back through setBounds. Every call passes exactly one non-zero step, so the
		// loop always makes progress.
		Rectangle2D rect2D = dp.getDataLabel().getBounds();
		boolean isIntersect = false;
		if(rect2D != null && labelBounds.intersects(rect2D)) {
			isIntersect = true;
		}
		while(rect2D != null && labelBounds.intersects(rect2D)) {
			rect2D.setRect(rect2D.getX() + dx, rect2D.getY() + dy, rect2D.getWidth(), rect2D.getHeight());
			dp.getDataLabel().setBounds(rect2D);
		}
		
		return isIntersect;
	}

	/**
	 * 按照标签的Y坐标(相同时按X坐标)从小到大对数据点排序
	 * @param dps
	 * @return
	 */
	private List dealDataPointOrder(List dps) {
		// Selection sort that picks the smallest label y on each pass, breaking ties by smaller x.
		// For example labels at (10,5), (3,5) and (0,2) come out as (0,2), (3,5), (10,5). The
		// input list is emptied as points are moved out.
		List orderList = new ArrayList();
		int size = dps.size();
		for(int j = 0; j < size; j++) {
			// Each pass starts from the first remaining point and replaces it with any point whose
			// label is higher, or level and further left.
			DataPoint minDp = (DataPoint) dps.get(0);
			for(int i = 0; i < dps.size(); i++) {
				DataPoint dp = (DataPoint) dps.get(i);
				if(dp.getDataLabel() != null && dp.getDataLabel().getBounds() != null) {
					Rectangle2D labelBounds= dp.getDataLabel().getBounds();
					if(minDp.getDataLabel() != null && minDp.getDataLabel().getBounds() != null) {
						Rectangle2D minLabelBounds = minDp.getDataLabel().getBounds();
						double x = minLabelBounds.getX();
						double y = minLabelBounds.getY();
						double x2 = labelBounds.getX();
						double y2 = labelBounds.getY();
						if(y < y2) {
							continue;
						}
						if(y2 < y) {
							minDp = dp;
							continue;
						}
						if(y == y2) {
							if(x > x2)
								minDp = dp;
						}
					}
				}
			}
			// Removes the first element equal to the chosen point, so each pass shrinks the input
			// by one.
			dps.remove(minDp);
			orderList.add(minDp);
		}
	
		return orderList;
	}
	
	/**
	 * 矫正标签的位置,避免标签的覆盖
	 * @param generalPath
	 */
	protected Rectangle2D avoidCoverLabelBounds(GeneralPath generalPath, Rectangle2D labelBounds) {
		// A missing preferred rectangle passes through as null, which leaves the label without
		// bounds.
		if(labelBounds == null) {
			return null;
		}
		double x = labelBounds.getX();
		double y = labelBounds.getY();
		double width = labelBounds.getWidth();
		double height = labelBounds.getHeight();
		//边界矩形
		Rectangle2D ltRect2D = new Rectangle2D.Double(x, y, 1, 1);
		Rectangle2D rtRect2D = new Rectangle2D.Double(x + width - 1, y, 1, 1);
		Rectangle2D lbRect2D = new Rectangle2D.Double(x, y + height - 1, 1, 1);
		Rectangle2D rbRect2D = new Rectangle2D.Double(x + width - 1, y + height - 1, 1, 1);
		
		// Each flag is true when the occupied area touches or covers a 1 by 1 probe inside that
		// corner of the label; the pattern of flags chooses the direction of escape.
		boolean isIntersectLTRect = generalPath.intersects(ltRect2D) || generalPath.contains(ltRect2D);
		boolean isIntersectRTRect = generalPath.intersects(rtRect2D) || generalPath.contains(rtRect2D);
		boolean isIntersectLBRect = generalPath.intersects(lbRect2D) || generalPath.contains(lbRect2D);
		boolean isIntersectRBRect = generalPath.intersects(rbRect2D) || generalPath.contains(rbRect2D);
		
		// 全不相交
		if(this.withoutAnyCorner(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// No corner is touched but the middle is, for example a narrow label lying across this
			// one, so the label slides downward.
			if(generalPath.intersects(labelBounds) || generalPath.contains(labelBounds)) {
				this.whileTmp(generalPath, labelBounds, 0, 1, width);											
			}else {
				// A clear label is recorded and returned two units wider than asked, which leaves
				// a small gap before the next label.
				Rectangle2D newRect2D = new Rectangle2D.Double(labelBounds.getX(), labelBounds.getY(), labelBounds.getWidth() + 2, labelBounds.getHeight());
				generalPath.append(newRect2D , false);
				return newRect2D;
			}
		}
		
		// 缺左上
		if(this.withoutLeftTopCorner(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Three corners are covered and the top-left is free, so the label moves up and to the
			// left.
			this.whileTmp(generalPath, labelBounds, -1, -1, width);
		// 缺右上
		} else if(this.withoutRightTopCorner(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {	
			// Only the top-right corner is free, so the label moves up and to the right.
			this.whileTmp(generalPath, labelBounds, 1, -1, width);
		// 缺左下
		} else if(this.withoutLeftBottomCorner(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Only the bottom-left corner is free, so the label moves down and to the left.
			this.whileTmp(generalPath, labelBounds, -1, 1, width);
		// 缺右下
		} else if(this.withoutRightBottomCorner(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Only the bottom-right corner is free, so the label moves down and to the right.
			this.whileTmp(generalPath, labelBounds, 1, 1, width);
		// 左下+右下
		} else if(this.withLeftAndRightBottom(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Both bottom corners are covered, so the label moves up.
			this.whileTmp(generalPath, labelBounds, 0, -1, width);
		// 左下+左上
		} else if(this.withLeftBottomAndTop(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Both left corners are covered, so the label moves right.
			this.whileTmp(generalPath, labelBounds, 1, 0, width);
		// 全相交
		} else if(this.withAllCorner(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// All four corners are covered, so the label slides down.
			this.whileTmp(generalPath, labelBounds, 0, 1, width);
		// 左上+右上
		} else if(this.withLeftAndRightTop(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Both top corners are covered, so the label moves down.
			this.whileTmp(generalPath, labelBounds, 0, 1, width);
		// 右下+右上
		} else if(this.withRightBottomAndTop(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			// Both right corners are covered, so the label moves left.
			this.whileTmp(generalPath, labelBounds, -1, 0, width);
		// 左上
		} else if(this.withLeftTopOnly(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			//右
			this.whileTmp(generalPath, labelBounds, 1, 0, width);		
			// If moving right did not clear the label, a fresh rectangle at the entry position is
			// used for the next try, so each direction starts from the original spot.
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x ,y, width, height);
			}
			//下
			this.whileTmp(generalPath, labelBounds, 0, 1, width);	
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x, y, width, height);
			}
			//右下
			this.whileTmp(generalPath, labelBounds, 1, 1, width);		
		//右上
		} else if(this.withRightTopOnly(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			//左
			this.whileTmp(generalPath, labelBounds, -1, 0, width);		
			// Same fallback as above: the next direction starts again from the entry position.
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x ,y, width, height);
			}
			//下
			this.whileTmp(generalPath, labelBounds, 0, 1, width);	
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x, y, width, height);
			}
			//左下
			this.whileTmp(generalPath, labelBounds, -1, 1, width);		
		//左下
		} else if(this.withLeftBottomOnly(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			//上
			this.whileTmp(generalPath, labelBounds, 0, -1, width);		
			// Same fallback: the next try starts again from the entry position.
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x ,y, width, height);
			}
			//右
			this.whileTmp(generalPath, labelBounds, 1, 0, width);	
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x, y, width, height);
			}
			//右上
			this.whileTmp(generalPath, labelBounds, 1, -1, width);		
		//右下
		} else if(this.withRightBottomOnly(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			//左
			this.whileTmp(generalPath, labelBounds, -1, 0, width);		
			// Same fallback: the next try starts again from the entry position.
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x ,y, width, height);
			}
			//上
			this.whileTmp(generalPath, labelBounds, 0, -1, width);	
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x, y, width, height);
			}
			//左上
			this.whileTmp(generalPath, labelBounds, -1, -1, width);		
		//左上+右下
		} else if(this.withLeftTopRightBottom(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			//左下
			this.whileTmp(generalPath, labelBounds, -1, 1, width);
			// If moving down-left did not clear the label, the up-right try starts again from the
			// entry position.
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x ,y, width, height);
			}		
			//右上
			this.whileTmp(generalPath, labelBounds, 1, -1, width);	
		//左下+右上	
		} else if(this.withLeftBottomRightTop(isIntersectLTRect, isIntersectRTRect, isIntersectLBRect, isIntersectRBRect)) {
			//左上
			this.whileTmp(generalPath, labelBounds, -1, -1, width);
			// If moving up-left did not clear the label, the down-right try starts again from the
			// entry position.
			if(generalPath.intersects(labelBounds)) {
				labelBounds = new Rectangle2D.Double(x ,y, width, height);
			}		
			//右下
			this.whileTmp(generalPath, labelBounds, 1, 1, width);	
		}
		
		// Only a position clear of all occupied area is accepted, recorded two units wider and
		// returned; otherwise null is returned and the path is left as it was.
		if(!generalPath.intersects(labelBounds)) {
			Rectangle2D newRect2D = new Rectangle2D.Double(labelBounds.getX(), labelBounds.getY(), labelBounds.getWidth() + 2, labelBounds.getHeight());
			generalPath.append(newRect2D, false);
			
			return newRect2D;
		}
		
		return null;
	}

	/**
	 * Moves the rectangle in place by dx, dy per step. If it is still blocked after more than
	 * width steps, it goes back to the start and slides down one unit at a time for up to about
	 * twice the width. For example width 20 and dx 1 gives 21 steps right, a jump back of 21, then
	 * the downward slide.
	 */
	private void whileTmp(GeneralPath generalPath, Rectangle2D labelBounds, double dx, double dy, double width) {
		int notFind = 0;
		double i = 0;
		// 沿指定方向移动直到不相交，超出宽度则复位后向下移动
		while (generalPath.intersects(labelBounds)) {
			labelBounds.setRect(labelBounds.getX() + dx, labelBounds.getY() + dy, labelBounds.getWidth(), labelBounds.getHeight());
			i++;
			if (i > width) {
				notFind = 1;
				break;
			}
		}

		if (notFind != 0) {
			labelBounds.setRect(labelBounds.getX() - dx * i, labelBounds.getY() - dy * i, labelBounds.getWidth(), labelBounds.getHeight());
			i = 0;
			while (generalPath.intersects(labelBounds)) {
				labelBounds.setRect(labelBounds.getX(), labelBounds.getY() + 1, labelBounds.getWidth(), labelBounds.getHeight());
				i++;
				if (i > width * 2) {
					break;
				}
			}
		}
	}
	
	/**
     * 将图形画到绘图区
     * @param g 以准备好的绘图对象
     * @param renderResolution 渲染参数
     */
    public void draw(Graphics g , int renderResolution){ 
    	// The cast assumes a Graphics2D, which translate and clip need.
    	Graphics2D g2d = (Graphics2D) g;
    	// Saved so the caller's clip can be restored after drawing.
    	Shape defaultClip = g2d.getClip();
    	
    	// Clipping happens before the translation, so the clip uses the bounds in the caller's
    	// coordinates.
    	this.resetClip(g2d);
    	
    	//原点偏移
        g2d.translate(this.getBounds().getX(), this.getBounds().getY());

        // Later steps paint over earlier ones: shapes, then labels, then trend lines, then
        // highlights.
        this.drawShape4Series(g , renderResolution);
        this.drawLabel4Series(g, renderResolution);
		this.drawTendLine(g, renderResolution);
        this.paintHighChart(g);
        
      //原点偏移还原
        g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
        // Undoing the translation and clip leaves the Graphics as it was given for the next glyph.
        g2d.setClip(defaultClip);
    }

    /**
     * 图形重置,按照画布的边界对图形进行剪切
     * @param g2d 画布对象
     */
	protected void resetClip(Graphics2D g2d) {
        java.awt.Shape clip = this.getBounds();
        g2d.clip(clip);
    }
	
	/**
	 * 绘制图形(按照一定的顺序)
	 * @param g 画布对象
	 * @param rule 渲染模式
	 */
	private void drawShape4Series(Graphics g , int rule) {
		// Shapes follow getDrawSequence, so a series later in the sequence is painted over earlier
		// ones where they overlap.
		int[] index = this.getDrawSequence();
		int size = this.getSeriesSize();
			for (int i = 0; i < size; i++) {
				this.getSeries(index[i]).draw(g , rule);
			}
	}
	
	/**
	 * 绘制系列标签
	 * @param g 画布对象
	 * @param rule 渲染模式
	 */
	private void drawLabel4Series(Graphics g , int rule) {
		int size = this.getSeriesSize();
		for (int i = 0; i < size; i++) {
			this.getSeries(i).drawLabel(g , rule);
		}
	}
	
	/**
	 * 绘制趋势线及方程式
	 * @param g 画布对象
	 * @param rule 渲染模式
	 */
	private void drawTendLine(Graphics g , int rule) {
		int size = this.getSeriesSize();
		for (int i = 0; i < size; i++) {
			this.getSeries(i).drawTrendLine(g,rule);
		}
	}

	/**
	 * 在高华浏览其下画图表点的高亮 
	 * @param g 画布
	 */
	private void paintHighChart(Graphics g) {
		// Highlights need both the high-chart flag and at least one entry from addHighLightChart.
		if(isHighChart() && this.highChartList.size() > 0) {
			for(int i = 0; i < this.highChartList.size(); i++) {
				((HighLightChart)highChartList.get(i)).paint(g);
			}
		}
	}

	public void clearHighChart() {
		this.highChartList.clear();
	}
	
	public void addHighLightChart(HighLightChart chart) {
		this.highChartList.add(chart);
	}	
	
	/**
     * 将图形画到一个没有裁边的组员中
     * @param g 画布的对象
     */
    public void drawInfo(java.awt.Graphics g){
        this.paint(g);
    }
    
	///////////////////////////////////////////
	// 与数据点标签位置相关的方法 //
	///////////////////////////////////////////

	/**
	 * 处理数据点标签的位置，避免标签之间相互覆盖
	 */
	protected void dealDataPointLabelBounds(DataPoint dp, GeneralPath generalPath, int renderResolution) {
		// A null label fails the instanceof test and is skipped, leaving the point unchanged.
		TextGlyph lGlyph = dp.getDataLabel();
		if (lGlyph instanceof TextGlyph) {
			TextGlyph textGlyph= (TextGlyph) lGlyph;
			// A blank label text clears the bounds, so later label steps skip this point.
			if (StringUtils.isNotBlank(textGlyph.getText())) {
				// The label position comes from the conditions that match this data point.
				// avoidCoverLabelBounds may return null, which leaves the label without bounds.
				AttrContents attr = (AttrContents) this.getConditionCollection().getDataSeriesCondition(AttrContents.class, dp);
				Rectangle2D preferredBounds = ChartUtils.preferredLabelBounds(textGlyph, dp, attr.getPosition(), renderResolution);
				
				textGlyph.setBounds(this.avoidCoverLabelBounds(generalPath, preferredBounds));
			} else {
				textGlyph.setBounds(null);
			}
			
		}
	}
	
 	/**
	 * 坐标轴最大值最小值的范围需要考虑趋势线向前或向后扩展的部分 
	 */
	public void axisExtends(AxisGlyph axGlyph) {
		// Takes the largest backward and forward extension over all trend lines of all series.
		// forward widens the maximum and backward lowers the minimum. For example, with max 100,
		// min 0, backward 2 and forward 3, the axis becomes 103 and -2.
		int backward = 0;
		int forward = 0;
		int size = this.getSeriesSize();
		for (int i = 0; i < size; i++) {
			AttrTrendLine attr= (AttrTrendLine) this.getConditionCollection().getDataSeriesCondition(AttrTrendLine.class, getSeries(i));
			if (attr != null) {
				for (int j = 0; j < attr.size(); j++) {
					ConditionTrendLine line = attr.get(j);
					if (line.getBackward() > backward) {
						backward = line.getBackward();
					}
					if (line.getForward() > forward) {
						forward = line.getForward();
					}
				}
			}
		}
		// The widest forward reach raises the maximum and the widest backward reach lowers the
		// minimum, so every trend line fits on the axis.
		axGlyph.setMaxValue(axGlyph.getMaxValue() + forward);
		axGlyph.setMinValue(axGlyph.getMinValue() - backward);
	}
	

 
    /**
     * Refits trend lines for series i from the given x and y values. Old trend glyphs are cleared
     * first so a repeat call does not stack duplicates. Conditions without a line are skipped, and
     * each glyph is shaped in plot-local coordinates.
     */
    protected void trendLineFitting(double[] x, double[] y, int i) {
    	DataSeries s = (DataSeries) this.getSeries(i);
		s.clearTrendLineGlyph();
    	AttrTrendLine attr= (AttrTrendLine) this.getConditionCollection().getDataSeriesCondition(AttrTrendLine.class, s);
    	if (attr == null) {
    		return;
    	}
    	
    	for (int j = 0; j < attr.size(); j++) {
    		ConditionTrendLine line = attr.get(j);
    		if (line.getLine() == null) {
    			continue;
    		}
    		
    		TrendLineGlyph glyph = line.getLine().createTrendLineGlyph();
    		glyph.fitting(x, y);
    		// Plot-local rectangle matching the origin translation in draw.
    		glyph.drawShape(new Rectangle2D.Double(0, 0, this.getBounds().getWidth(), this.getBounds().getHeight()));
    		 s.addTrendLineGlyph(glyph);
    	}
    }
    
	/**
	 * Equality covers the series list, conditions, hyperlink, the null-break and interactive flags
	 * and the refresh interval. Glyphs that differ only in tooltip style, shadow, outer light or
	 * high-chart settings compare equal.
	 */
	public boolean equals(Object o) {
		return o instanceof PlotGlyph && super.equals(o) 
			&& ComparatorUtils.equals(((PlotGlyph)o).seriesList, this.seriesList) 
			&& ComparatorUtils.equals(((PlotGlyph)o).conditionCollection, this.conditionCollection)
			&& ComparatorUtils.equals(((PlotGlyph)o).hotHyperLink, this.hotHyperLink)
			&& ((PlotGlyph)o).isNullValueBreak == this.isNullValueBreak
			&& ((PlotGlyph)o).interactiveBorder == this.interactiveBorder
			&& ((PlotGlyph)o).interactiveHighlight == this.interactiveHighlight
			&& ((PlotGlyph)o).interactiveOuterlight == this.interactiveOuterlight
			&& ((PlotGlyph)o).autoRefreshPerSecond == this.autoRefreshPerSecond;
	}
	
	/**
	 * Gives the copy its own condition collection, a new list of cloned series and a cloned
	 * hyperlink, so editing these on one glyph leaves the other unchanged. The remaining fields
	 * keep what super.clone assigns.
	 */
	public Object clone() throws CloneNotSupportedException {
		PlotGlyph pg = (PlotGlyph) super.clone();

		if (this.conditionCollection != null) {
			pg.conditionCollection = (ConditionCollection) this.conditionCollection.clone();
		}

		if (this.seriesList != null) {
			pg.seriesList = new ArrayList();
			for (int i = 0; i < this.seriesList.size(); i++) {
				pg.seriesList.add(((DataSeries)this.seriesList.get(i)).clone());
			}
		}

		if(this.hotHyperLink != null) {
			pg.hotHyperLink = (NameJavaScriptGroup) this.hotHyperLink.clone();
		}
		
		return pg;
	}
	
	/**
	 * 简单对象写入json.
	 * 
	 * @return json对象.
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		// Conditions are written together with the series array so they can be tied to individual
		// series. The series themselves go into seriesList only when the list is non-empty.
		JSONObject jo = super.toJSONObject();
		// 系列的条件集合.
		if (this.conditionCollection != null) {
			DataSeries[] seriesArray = new DataSeries[this.seriesList.size()];
			seriesList.toArray(seriesArray);
			jo.put("conditionCollection", conditionCollection.toJSONObject(seriesArray));
		}

		if (this.seriesList != null && seriesList.size() > 0) {
			Object[] seriesList = this.seriesList.toArray();
			Object[] seriesJsonArray = new Object[seriesList.length];
			for (int i = 0; i < seriesList.length; i++) {
				DataSeries dataSeries = (DataSeries) seriesList[i];
				seriesJsonArray[i] = dataSeries.toJSONObject();
			}
			jo.put("seriesList", seriesJsonArray);
		}

		if (this.hotHyperLink != null) {
		}
		//高华浏览器上显示高亮点.
		jo.put("isHighChart", this.isHighChart);
		//外边框属性表中的外发光属性.
		if (this.outerLight != null) {
			jo.put("outerLight", this.outerLight.toJSONObject());
		}
		//编辑属性表格中的系列阴影属性.
		if (this.seriesShadow != null) {
			jo.put("seriesShadow", this.seriesShadow.toJSONObject());
		}
		//是否空值断开.
		jo.put("isNullValueBreak", this.isNullValueBreak);
		//图表边框是否需要突出显示.在交互状态下设置有效.
		jo.put("interactiveBorder", this.interactiveBorder);
		//是否需要高亮交互.
		jo.put("interactiveHighlight", this.interactiveHighlight);
		//是否需要外发光交互.
		jo.put("interactiveOuterlight", this.interactiveOuterlight);

		return jo;
	}

	/**
	 * 获取PlotGlyph的类型.
	 * 
	 * @return PlotGlyph的类型.
	 */
	public abstract String getPlotGlyphType();
	
	private boolean withoutAnyCorner(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && !isIntersectRTRect && !isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withoutLeftTopCorner(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && isIntersectRTRect && isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withoutRightTopCorner(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && !isIntersectRTRect && isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withoutLeftBottomCorner(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && isIntersectRTRect && !isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withoutRightBottomCorner(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && isIntersectRTRect && isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withLeftAndRightBottom(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && !isIntersectRTRect && isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withLeftBottomAndTop(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && !isIntersectRTRect && isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withAllCorner(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && isIntersectRTRect && isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withLeftAndRightTop(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && isIntersectRTRect && !isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withRightBottomAndTop(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && isIntersectRTRect && !isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withLeftTopOnly(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && !isIntersectRTRect && !isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withRightTopOnly(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && isIntersectRTRect && !isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withLeftBottomOnly(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && !isIntersectRTRect && isIntersectLBRect && !isIntersectRBRect;
	}

	private boolean withRightBottomOnly(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && !isIntersectRTRect && !isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withLeftTopRightBottom(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return isIntersectLTRect && !isIntersectRTRect && !isIntersectLBRect && isIntersectRBRect;
	}

	private boolean withLeftBottomRightTop(boolean isIntersectLTRect, boolean isIntersectRTRect, boolean isIntersectLBRect, boolean isIntersectRBRect) {
		return !isIntersectLTRect && isIntersectRTRect && isIntersectLBRect && !isIntersectRBRect;
	}
		
}

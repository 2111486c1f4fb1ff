/*
 * Holds the x axis, the left y axis and an optional right y axis of a rectangular plot, and lays
 * them out, paints them and serializes them. layoutAxisGlyph sizes all three axes against the plot
 * bounds, then may rescale the two y axes so their zero points line up. draw paints in layers: the
 * background, the interval stripes and the grid, then the plot body through the superclass, then
 * the axes. The same axis fields feed selection, JSON output and equality, and the stripe lengths
 * are read from each axis's unit length and main unit.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.IntervalColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.IteratorChain;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.LineStyleInfo;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.ValueAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.condition.AttrAxisPosition;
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
 * 矩形坐标系图结构外壳
 * 所有矩形坐标系的类均继承
 * 
 */
public abstract class RectanglePlotGlyph extends PlotGlyph {
	
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 5255907684426431466L;
	/**
	 * Laid out, drawn and serialized before yAxisGlyph and secondAxisGlyph; when it is null,
	 * layoutDoubleAxisGlyph lays out no axis at all.
	 */
	private AxisGlyph xAxisGlyph;
	private AxisGlyph yAxisGlyph;
	/**
	 * Optional; each use checks it for null, and getSeriesAxisGlyph returns it for series whose
	 * axis position is "RIGHT".
	 */
	private AxisGlyph secondAxisGlyph;//右侧y轴
	/**
	 * Only written to JSON and compared in equals; nothing drawn here reads it.
	 */
	private boolean interactiveAxisTooltip = false; //坐标轴上显示带有坐标值背景的tooltip
	/**
	 * Stays null until set, and no horizontal stripes are painted while it is null.
	 */
	private Color horizontalIntervalBackgroundColor;
	/**
	 * Same as the horizontal color: paintYBackground paints nothing while it is null.
	 */
	private Color verticalIntervalBackgroundColor = null;
	
	/**
	 * 设置y轴
	 * @param yAxisGlyph 坐标轴实体
	 */
	public void setyAxisGlyph(AxisGlyph yAxisGlyph) {
		this.yAxisGlyph = yAxisGlyph;
	}

	/**
	 * 返回y轴
	 * @return y轴
	 */
	public AxisGlyph getyAxisGlyph() {
		return yAxisGlyph;
	}
    
	/**
	 * 设置右侧y轴
	 * @param secondAxisGlyph 右侧y轴
	 */
	public void setSecondAxisGlyph(AxisGlyph secondAxisGlyph) {
		this.secondAxisGlyph = secondAxisGlyph;
	}

	/**
	 * 返回右侧Y轴
	 * @return 包含右侧Y轴的Glyph
	 */
	public AxisGlyph getSecondAxisGlyph() {
		return secondAxisGlyph;
	}
	
	/**
	 * 设置背景上横向条纹的颜色
	 * @param horizontalIntervalBackgroundColor 条纹颜色
	 */
	public void setHorizontalIntervalBackgroundColor(Color horizontalIntervalBackgroundColor){
		this.horizontalIntervalBackgroundColor = horizontalIntervalBackgroundColor;
	}
	
	/**
	 * 设置背景上纵向条纹的颜色
	 * @param verticalIntervalBackgroundColor 条纹颜色
	 */
	public void setVerticalIntervalBackgroundColor(Color verticalIntervalBackgroundColor){
		this.verticalIntervalBackgroundColor = verticalIntervalBackgroundColor;
	}
	
	public void setInteractiveAxisTooltip(boolean interactiveAxisTooltip) {
		this.interactiveAxisTooltip = interactiveAxisTooltip;
	}
	
	/**
	 * 布局各坐标轴Glyph
	 * @param reloadInfo 重载度
	 */
	public void layoutAxisGlyph(int reloadInfo){
		layoutDoubleAxisGlyph(this.getxAxisGlyph(), this.getyAxisGlyph(), this.getSecondAxisGlyph(), reloadInfo);
	}
	
	/**
	 * 布局两个坐标轴Glyph
	 * @param xAxisGlyph 坐标轴实体
	 * @param yAxisGlyph 坐标轴实体
	 * @param secondAxisGlyph 第二Y轴
	 * @param repaintInfo 重载度
	 */
	protected void layoutDoubleAxisGlyph(AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, AxisGlyph secondAxisGlyph, int repaintInfo){
		// Captured before any axis is touched, and set back as the plot bounds at the end, so the
		// plot keeps this bounds object after layout.
		Rectangle2D originBounds = this.getBounds();
		if (xAxisGlyph != null){
			// Each axis gets the plot bounds before any label is measured, so the later passes
			// start from the same rectangle.
			xAxisGlyph.setBounds(this.getBounds());
			if (yAxisGlyph != null){
				yAxisGlyph.setBounds(this.getBounds());
				yAxisGlyph.setPlotZeroBounds(this.getBounds());
			}
			if (secondAxisGlyph != null) {
				secondAxisGlyph.setBounds(this.getBounds());
				secondAxisGlyph.setPlotZeroBounds(this.getBounds());
			}
			// Three separate passes over the axes, in this order: set bounds, then adjust for
			// labels, then calculate. The label pass for every axis finishes before any axis is
			// calculated.
			xAxisGlyph.dealPlotBoundsWithAxisLabel(originBounds, repaintInfo);
			if (yAxisGlyph != null){
				yAxisGlyph.dealPlotBoundsWithAxisLabel(originBounds, repaintInfo);
			}
			if (secondAxisGlyph != null) {
				secondAxisGlyph.dealPlotBoundsWithAxisLabel(originBounds, repaintInfo);
			}
			xAxisGlyph.calculateAxisGlyph(originBounds);
			if (yAxisGlyph != null){
				yAxisGlyph.calculateAxisGlyph(originBounds);
			}
			if (secondAxisGlyph != null){
				secondAxisGlyph.calculateAxisGlyph(originBounds);
			}
		}
		// Runs even when the x axis is null, so a second y axis can still be aligned.
		dealSecondValueAxisGlyph(yAxisGlyph, secondAxisGlyph);//也可以马上return boolean了
		this.setBounds(originBounds);
	}
	
	//两侧Y轴零点不一致时：左轴零点位于中部(20%~80%)则右轴零点对齐到左轴零点，否则两轴零点都移到二者的中点
	private void dealSecondValueAxisGlyph(AxisGlyph yAxisGlyph, AxisGlyph secondAxisGlyph){
		// The cast requires any second axis to be a ValueAxisGlyph, and yAxisGlyph must not be
		// null past this check. Alignment happens only when the second axis asks for it.
		if(secondAxisGlyph == null || !(((ValueAxisGlyph)secondAxisGlyph).isAlignZeroValue())){
			return;
		}
		Point2D topPoint = yAxisGlyph.getPointInBounds(0D);
		Point2D bottomPoint = secondAxisGlyph.getPointInBounds(0D);
		
		// Positions 2 and 4 measure zero points along Y; every other position measures them along
		// X.
		boolean vertical = (yAxisGlyph.getPosition() == 2 || yAxisGlyph.getPosition() == 4);
		
		double topNum = vertical ? topPoint.getY() : topPoint.getX();
		double bottomNum = vertical ? bottomPoint.getY() : bottomPoint.getX();
		if(topNum == bottomNum){
			return;
		}
		
		Rectangle2D bounds = yAxisGlyph.getBounds();
		double boundsNum = vertical ? bounds.getHeight() : bounds.getWidth();

		// Example with a bounds size of 100: a left zero at 50 lies between 20 and 80, so only the
		// right axis moves to 50. A left zero at 10 and a right zero at 30 are both moved to 20.
		if(topNum > boundsNum * 0.2 && topNum < boundsNum * 0.8){
			this.dealAxisGlyphZeroPoint(secondAxisGlyph, vertical, topNum);
		} else{
			this.dealAxisGlyphZeroPoint(yAxisGlyph, vertical, (bottomNum + topNum) / 2);
			this.dealAxisGlyphZeroPoint(secondAxisGlyph, vertical, (bottomNum + topNum) / 2);
		}
	}
	
	private void dealAxisGlyphZeroPoint(AxisGlyph lineAxisGlyph, boolean vertical, double finalZeroPoint){
		if(lineAxisGlyph == null){
			return;
		}
		Rectangle2D bounds = lineAxisGlyph.getBounds();
		
		// finalZeroPoint is a coordinate in the same axis direction as boundsNum, and it sets the
		// share of the bounds kept as axis length.
		double boundsNum = vertical ? bounds.getHeight() : bounds.getWidth();
		Point2D p = lineAxisGlyph.getPointInBounds(0D);
		double originZeroPoint = vertical ? p.getY() : p.getX();
		double percent = 1;
		// Example with boundsNum 100, zero at 60 and target 40: percent is 40/60, about 0.667. The
		// origin moves to 66.7 and the axis length becomes 66.7.
		if(originZeroPoint > finalZeroPoint){
			percent = finalZeroPoint / originZeroPoint;
			Point2D originPoint = lineAxisGlyph.getOrigin();
			originPoint.setLocation(originPoint.getX(), boundsNum * percent);
		} else if(originZeroPoint < finalZeroPoint){
			double otherPercent = (boundsNum - finalZeroPoint) / (boundsNum - originZeroPoint);
			percent = otherPercent ;
		}
		// If the zero points already match, percent stays 1, which resets the length to the full
		// bounds size. Scaling the unit length by the same factor keeps the axis's value range
		// over the shorter length.
		lineAxisGlyph.setAxisLength(boundsNum * percent);
		lineAxisGlyph.setUnitLen(lineAxisGlyph.getUnitLen() * percent);
	}
	
	/**
	 * 返回某条序列使用的坐标轴
	 * @param seriesIndex 序列编号
	 * @return 该序列使用的坐标轴
	 */
	public AxisGlyph getSeriesAxisGlyph(int seriesIndex){
		// The condition class is loaded once by name and cached in a static field; a missing class
		// becomes a NoClassDefFoundError thrown from loadClass.
		AttrAxisPosition ap = (AttrAxisPosition) this.getConditionCollection().getDataSeriesCondition(
				attrAxisPositionClass == null ? (attrAxisPositionClass = loadClass("com.fr.chart.condition.AttrAxisPosition")) : attrAxisPositionClass,
				seriesIndex
		);
		// Any axis position other than "RIGHT" maps to the left y axis.
		return ap.getAxisPosition().equals("RIGHT") ? getSecondAxisGlyph() : getyAxisGlyph();
	}
	/**
	 * 处理圆滑线Path
	 * @param oPath 未经处理的path
	 * @param pPath 处理过的path
	 * @param ds 序列实体
	 */
	protected void dealCurveLinePath(GeneralPath oPath, GeneralPath pPath, DataSeries ds){
		// curveTo runs with both paths, and the series line is then built from oPath, not from
		// pPath.
		FoldLine.curveTo(oPath, pPath);
		this.dealLinePath(oPath, ds);
	}
	
	/**
	 * 处理折线Path
	 * @param gp path
	 * @param ds 序列实体
	 */
	protected void dealCommonLinePath(GeneralPath gp, DataSeries ds){
		this.dealLinePath(gp, ds);
	}
	
	private void dealLinePath(GeneralPath gp, DataSeries ds){
		FoldLine l = new FoldLine(gp);
		// The new FoldLine becomes the series' drawing implementation before it is styled, so the
		// styling below changes the line the series draws with.
		ds.setDrawImpl(l);
		LineStyleInfo lineStyleInfo = l.getLineStyleInfo();
		initShadow(lineStyleInfo);
		initOuterLight(lineStyleInfo);
		// Condition-based styling is applied after shadow and outer light.
		initCondition(lineStyleInfo, ds);
	}
	
	private void initShadow(LineStyleInfo lineStyleInfo){
		if (getSeriesShadow() != null){
			lineStyleInfo.setShadow(getSeriesShadow());
		}
	}
	
	private void initOuterLight(LineStyleInfo lineStyleInfo){
		if (getOuterLight() != null){
			lineStyleInfo.setOuterLight(getOuterLight());
		}
	}
	
	private void initCondition(LineStyleInfo lineStyleInfo, DataSeries ds){
		lineStyleInfo.changeStyleFromCondition(getConditionCollection(), ds);
	}
	
	/**
	 * 设置x轴
	 * @param xAxisGlyph 坐标轴实体
	 */
	public void setxAxisGlyph(AxisGlyph xAxisGlyph) {
		this.xAxisGlyph = xAxisGlyph;
	}

	/**
	 * 返回x轴坐标系
	 * @return x轴坐标系
	 */
	public AxisGlyph getxAxisGlyph() {
		return xAxisGlyph;
	}
	
	public double getPreGap4AxisUnit() {
		// Reserves 16 when either y axis has a non-null show unit; the x axis is not checked.
		return (isAxisShowUnit(yAxisGlyph) || isAxisShowUnit(secondAxisGlyph)) ? 16.0 : 0D;
	}

	private boolean isAxisShowUnit(AxisGlyph axisGlyph) {
		return (axisGlyph != null && axisGlyph.getShowUnit() != null);
	}

	/**
	 * 子节点
	 * @return   子节点
	 */
	public Iterator selectableChildren(){
		// Null axes are left out, so the iterator yields the superclass's children first, then
		// whichever of x, y and second axis exist, in that order.
		List<AxisGlyph> lineAxisGlyphList = new ArrayList<AxisGlyph>();
		if (this.getxAxisGlyph() != null){
			lineAxisGlyphList.add(this.getxAxisGlyph());
		}
		if (this.getyAxisGlyph() != null){
			lineAxisGlyphList.add(this.getyAxisGlyph());
		}
		if (this.getSecondAxisGlyph() != null) {
			lineAxisGlyphList.add(this.getSecondAxisGlyph());
		}
		return new IteratorChain(
			new Iterator[]{
				super.selectableChildren(),
				lineAxisGlyphList.iterator(),
			}
		);
	}

	/**
	 * 绘制图
	 */
	public void draw(Graphics g, int reloadInfo) {
		// The cast requires a Graphics2D to be passed in.
		Graphics2D graphics2D = (Graphics2D)g;
		//绘制坐标系信息
		drawInfo(g);
		//绘制底图
		super.draw(graphics2D, reloadInfo);
		//绘制坐标系
		graphics2D.translate(this.getBounds().getX(), this.getBounds().getY());
		// Axes are drawn in coordinates relative to the plot's top-left corner. The translation is
		// undone afterwards so the caller's transform is unchanged.
		drawAxisGlyph(xAxisGlyph, g, reloadInfo);
		drawAxisGlyph(yAxisGlyph, g, reloadInfo);
		drawAxisGlyph(secondAxisGlyph, g, reloadInfo);
		graphics2D.translate(-this.getBounds().getX(), -this.getBounds().getY());
	}

	private void drawAxisGlyph(AxisGlyph axisGlyph, Graphics g, int reloadInfo) {
		if(axisGlyph != null){
			axisGlyph.draw(g, reloadInfo);
		}
	}
	
	/**
	 * 在坐标信息层绘制坐标系信息
	 * @param g 绘制图形
	 */
	public void drawInfo(Graphics g){
		// Order matters, because later layers paint over earlier ones: the plot background, then
		// horizontal stripes, then vertical stripes, then the grid.
		paint(g);
		paintXBackground(g);
		paintYBackground(g);
		Graphics2D graphics2D = (Graphics2D)g;
		graphics2D.translate(this.getBounds().getX(), this.getBounds().getY());
		// The grid is translated twice: by the plot origin here, and by each axis's own bounds in
		// drawAxisGrid.
		drawBackgroundGrid(g);
		graphics2D.translate(-this.getBounds().getX(), -this.getBounds().getY());
	}
	
	private void paintXBackground(Graphics g){
		if(horizontalIntervalBackgroundColor != null){
			// Stripes fill getOutline4Fill and repeat every getHorizontalIntervalLength.
			IntervalColorBackground icb = new IntervalColorBackground(horizontalIntervalBackgroundColor, 3);
			icb.setIntervalLength(getHorizontalIntervalLength());
			icb.paint(g, this.getOutline4Fill());
		}
	}
	
	private void paintYBackground(Graphics g){
		if(verticalIntervalBackgroundColor != null){
			IntervalColorBackground icb = new IntervalColorBackground(verticalIntervalBackgroundColor, 2);
			icb.setIntervalLength(getVerticalIntervalLength());
			icb.paint(g, this.getOutline4Fill());
		}
	}
	
	private double getHorizontalIntervalLength() {
		// Needs a non-null xAxisGlyph and yAxisGlyph. When the x axis is at position 3 or 1, its
		// step sets the horizontal stripe length; otherwise the y axis's step does. Example: a
		// unit length of 2.5 and a main unit of 20 give stripes 50 long.
		if(this.xAxisGlyph.getPosition() == 3 || this.xAxisGlyph.getPosition() == 1){
			return this.xAxisGlyph.getUnitLen() * this.xAxisGlyph.getMainUnit();
		}
		return this.yAxisGlyph.getUnitLen() * this.yAxisGlyph.getMainUnit();
	}
	
	private double getVerticalIntervalLength() {
		// The mirror of getHorizontalIntervalLength: the axis not used there sets the vertical
		// stripe length.
		if(this.xAxisGlyph.getPosition() == 3 || this.xAxisGlyph.getPosition() == 1){
			return this.yAxisGlyph.getUnitLen() * this.yAxisGlyph.getMainUnit();
		}else{
			return this.xAxisGlyph.getUnitLen() * this.xAxisGlyph.getMainUnit();
		}
	}
	

    /**
     * 绘制背景网格
     * @param g 画笔
     */
    public void drawBackgroundGrid(Graphics g){
    	Graphics2D g2d = (Graphics2D)g;
        // The y-axis grid is drawn first, so x-axis and second-axis grid lines paint over it.
        drawAxisGrid(yAxisGlyph, g2d);
        drawAxisGrid(xAxisGlyph, g2d);
        drawAxisGrid(secondAxisGlyph, g2d);
    }
    
    private void drawAxisGrid(final AxisGlyph axisGlyph, Graphics2D g2d){
    	if(axisGlyph == null){
    		return;
    	}
    	Rectangle2D bounds = (Rectangle2D)axisGlyph.getBounds();
		if(bounds == null){
			return;
		}
		// The translation is reversed after each axis, so the grids of the other axes start from
		// the plot origin again.
		g2d.translate(bounds.getX(), bounds.getY());
		axisGlyph.drawAxisGrid(g2d);
		g2d.translate(-bounds.getX(), -bounds.getY());
    }

	/**
	 * 返回代表坐标系的JSON对象
	 * @return JSON对象
	 * 
	 */
	public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = super.toJSONObject();
    	// Always written, while the colors and axes below are added only when they are non-null.
    	jo.put("interactiveAxisTooltip", interactiveAxisTooltip);
		if (horizontalIntervalBackgroundColor != null){
			jo.put("horizontalIntervalBackgroundColor", Utils.javaColorToCSSColor(horizontalIntervalBackgroundColor));
		}
    	if(verticalIntervalBackgroundColor != null){
    		jo.put("verticalIntervalBackgroundColor", Utils.javaColorToCSSColor(verticalIntervalBackgroundColor));
    	}

		if (this.xAxisGlyph != null){
            // Each axis writes a type key next to its JSON object.
            jo.put("xAxisGlyphType", this.xAxisGlyph.getJSAxisType());
			jo.put("xAxisGlyph", this.xAxisGlyph.toJSONObject());
		}
		if (this.yAxisGlyph != null){
            jo.put("yAxisGlyphType", this.yAxisGlyph.getJSAxisType());
			jo.put("yAxisGlyph", this.yAxisGlyph.toJSONObject());
		}
		if (this.secondAxisGlyph != null) {
			jo.put("secondAxisGlyphType", this.secondAxisGlyph.getJSAxisType());
			jo.put("secondAxisGlyph", this.secondAxisGlyph.toJSONObject());
		}

        return jo;
	}

	/**
	 * 判断相等
	 * @param obj 比较的对象
	 * @return 是否相等
	 */
    public boolean equals(Object obj){
        // Compares the three axes, the horizontal stripe color and the tooltip flag, on top of the
        // superclass's equality.
        return obj instanceof RectanglePlotGlyph &&
                super.equals(obj) &&
                ComparatorUtils.equals(((RectanglePlotGlyph)obj).xAxisGlyph, this.xAxisGlyph) &&
                ComparatorUtils.equals(((RectanglePlotGlyph)obj).secondAxisGlyph, this.secondAxisGlyph) &&
                ComparatorUtils.equals(((RectanglePlotGlyph)obj).horizontalIntervalBackgroundColor, this.horizontalIntervalBackgroundColor) &&
                ComparatorUtils.equals(((RectanglePlotGlyph)obj).yAxisGlyph, this.yAxisGlyph) &&
                ((RectanglePlotGlyph)obj).interactiveAxisTooltip == this.interactiveAxisTooltip;
    }
	
	/**
	 * 属性过滤条件类
	 */
    private static Class attrAxisPositionClass;

    private static Class loadClass(String className){
		Class clazz = null;
		try{
			clazz = Class.forName(className);
		}catch(ClassNotFoundException ex){
			// The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError,
			// with the original exception kept as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
		return clazz;
	}
}

/*
 * Draws a radar axis: one spoke per category radiating from the centre of the bounds, with
 * adjacent spokes radian apart, starting straight up. init sets the centre, the diameter D, the
 * angle and the spoke length, so categoryCount must be set first, and drawing needs init.
 * getPoint2D maps a value on a spoke to screen space using that spoke's own min and max, falling
 * back to the shared axis range. Grid polygons and banded backgrounds are drawn only while every
 * spoke shares one range (isAllMaxMin). drawAxisLine draws the spokes, arrows and category labels,
 * then the ticks.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.ValueAxis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示雷达
 * 
 */
public class RadarAxisGlyph extends NumberAxisGlyph {

	private static final long serialVersionUID = -2702639014404531055L;

	/**
	 * Diameter of the circle that fits inside the bounds; the spoke length is half of it.
	 */
	private double D = 0;
	
	/**
	 * Angle between neighbouring spokes, in radians.
	 */
	private double radian = 0;

	/**
	 * Number of spokes. It sets the size of every loop here, and labelList must hold at least this
	 * many entries.
	 */
	private int categoryCount;
	/**
	 * 分类标签
	 */
	private List labelList = new ArrayList();	

	//是否是相同的最大最小值.
	private boolean isAllMaxMin = true;

	//雷达图的每个轴的最大值.
	private double[] radarMax = {100};

	
	//雷达图的每个轴的最小值
	private double[] radarMin = {};
	
	/**
	 * 返回JS使用的Axis类型
	 * @return 坐标轴类型
	 */
	public String getJSAxisType() {
		return "RadarAxisGlyph";
	}

	/**
	 * 设置每个轴的最大值.
	 *
	 */
	public void setRadarMax(double[] radarMax){
		this.radarMax = radarMax;
	}
	
	/**
	 * 设置每个轴的最小值.
	 *
	 */
	public void setRadarMin(double[] radarMin){
		this.radarMin = radarMin;
	}
	
	/**
	 * 所有轴是否都取相同的最大最小值. 
	 * 是则画网格线和背景，且只在第一个轴上画刻度.
	 */
	public void setAllMaxMin(boolean isAllMaxMin){
		this.isAllMaxMin = isAllMaxMin;
	}	
	
	/**
	 * 设置分类个数
	 * @param caterogyCount    类型个数
	 *
	 */
	public void setCategoryCount(int caterogyCount) {
		this.categoryCount = caterogyCount;
	}
	
	/**
	 * 设置直径长
	 * @param D  直径
	 *
	 */
	public void setD(double D) {
		this.D = D;
	}
	
	/**
	 * 设置夹角弧度
	 * @param radian 夹角
	 *
	 */
	public void setRadian(double radian) {
		this.radian = radian;
	}
	
	/**
	 * The spokes are appended as separate segments, so the shape is a star of lines rather than a
	 * closed outline.
	 */
	public Shape getShape() {

		GeneralPath gp = new GeneralPath();
		Line2D[] lines = getAxisLines();
		
		for(int i=0; i < lines.length; i++){
			gp.append(lines[i], false);
		}
		
		return gp;
	}
	
	/**
	 * 返回坐标轴交叉的值
	 */
	public double getCrossValue(){
		// The shared minimum is where grid rings and backgrounds start and where a spoke with no
		// own minimum begins.
		return minValue;
	}
	
	/**
	 * 统一返回箭头的坐标值.
	 */
	public double getArrowValue(){
		return maxValue;
	}
	/**
	 * 添加分类标签
	 * @param cateLabel  分类值
	 */
	public void addCategoryLabel(Object cateLabel){
		labelList.add(cateLabel);
	}

	/**
	 * 初始化
	 * @param bound  坐标的范围（x,y和宽度，高度）
	 */
	public void init(Rectangle2D bound) {
		// Example: bounds of 400x300 with 5 categories give D = 300, a spoke length of 150 and 72
		// degrees between spokes. A categoryCount of 0 makes the angle infinite.
		setBounds(bound);
		setOrigin(new Point2D.Double(bound.getCenterX(), bound.getCenterY()));
		
		//取平面内切于bound的圆的直径
		setD(Math.min(bound.getWidth(), bound.getHeight()));
		setRadian(Math.toRadians(360.0 / categoryCount));
		setAxisLength(D / 2.0);
	}

	/**
	 * 计算大致在平面内的plotBounds
	 * @param bound  长宽
	 * @param index 相应曲线序列
	 */
	public void dealPlotBoundsWithAxisLabel(Rectangle2D bound, int index) {
		// Shrinks bound in place to leave room for category labels, with at least 12 px of margin
		// when labels are narrow.
		final double MIN_DIFF = 8;
		final double MIN_BLANK = 12;

		//所有分类标签可占的空间最大值
		double maxLabels = MIN_DIFF;
		for (int i = 0; i < labelList.size(); i++) {
			double d = 
				GlyphUtils.calculateTextDimension(labelList.get(i).toString(), getTextAttr(), index).getWidth();
			maxLabels = Math.max(d, maxLabels);
		}

		double maxAxisLabelWidth = getMaxLabelWidth(index);
		double topBlank = MIN_BLANK;

		double leftBlank = Math.max(maxLabels, MIN_BLANK);

		// The stored label width is the category-label margin, taken before any widening for tick
		// labels below.
		setAxisLabelWidth(leftBlank);

		// With text alignment 1, only the left and top edges move inward, and the top also makes
		// room for the widest tick label.
		if (getTextAttr().getAlignText() == 1) {
			double maxPlusMin = Math.max(MIN_BLANK, maxAxisLabelWidth);
			bound.setRect(bound.getX() + leftBlank, bound.getY() + maxPlusMin 
					, bound.getWidth() - leftBlank, bound.getHeight() - maxPlusMin);
		} else {
			// Otherwise the bounds shrink evenly on both sides. When spokes have their own ranges,
			// tick labels appear on every spoke, so the side margin becomes the wider of the
			// category and tick label widths.
			if(!isAllMaxMin) //如果坐标轴不再取相同的最大小值，则为刻度预留空间.
				leftBlank = Math.max(maxLabels, maxAxisLabelWidth);
			
			bound.setRect(bound.getX() + leftBlank, bound.getY() + topBlank, 
					bound.getWidth() - 2 * leftBlank, bound.getHeight() - 2 * topBlank);
		}
	}
	
	/**
	 * 计算每个单位长度
	 */
	public void calculateAxisLengthUnit() {
		// Pixels per value unit along a spoke, for the shared range only.
		unitLength = axisLength / (getMaxValue() - getMinValue());
	}
	
	/**
	 * 取每个轴的最小值.
	 */
	private double getCateMin(int pivot){
		//雷达图分类轴最小值.
		double tmpMin = getCrossValue();

		// The per-spoke minimum comes from radarMin when it has an entry for this spoke; otherwise
		// it is the shared minimum. By default radarMin is empty, so every spoke uses the shared
		// minimum.
		if(pivot >= 0 && radarMin != null){
			if(radarMin.length > pivot){
				tmpMin = radarMin[pivot];
			}
		}
		
		return tmpMin;
	}
	
	/**
	 * 取每个轴的最大值.
	 */
	private double getCateMax(int pivot){
		// The default radarMax is {100}, so unless it is replaced, spoke 0 ends at 100 while the
		// other spokes use the shared maximum.
		double tmpMax = getMaxValue();
		
		if(pivot >= 0)
			if(radarMax.length > pivot)
				tmpMax = radarMax[pivot];

		return tmpMax;
	}
	
	/**
	 * 得到坐标轴的最大标签宽度
	 * @param index  相应坐标轴的序列
	 * @return  标签的最大宽度
	 */
	protected double getMaxLabelWidth(int index) {
		if (!isShowAxisLabel) {
			return 0;
		}

		double maxWidth = 8;

		// Walks each spoke's own range in computed increments and measures every tick label, to
		// find how wide the widest one is.
		for(int pivot = 0; pivot < categoryCount; pivot++){
			double min =  getCateMin(pivot);
			double max = getCateMax(pivot);

			BigDecimal mainUnit = 
				Axis.calculateIncrement(min , max);
			
			// A step of zero or less would never end the inner loop, so that spoke is skipped.
			if(mainUnit.doubleValue() <= 0){
				continue;
			}
	
			BigDecimal tick = new BigDecimal(Double.toString(min));
			BigDecimal step = mainUnit;
			
			for (double d = min; d <= max; d += mainUnit.doubleValue()) {
				// tick is advanced before it is measured, so the first label measured is min plus
				// one step.
				tick = tick.add(step);
	
	            double width = getAxisLabelWidth(value2String(tick.doubleValue()), index);
				maxWidth = width < maxWidth ? maxWidth : width;
			}
		}	
		
		return maxWidth;
	}

	/**
	 * 是否采用水平横坐标
	 */
	protected boolean shouldBeHeight() {
		TextAttr ta = getTextAttr();
		if (ta == null) {
			return false;
		}
		return ta.getAlignText() == 1;
	}

	/**
	 * 根据值返回对应点
	 * @param pivot  判断的枢轴
	 * @param value 数值
	 * @return 点
	 */
	public Point2D getPointInBounds(int pivot, double value) {
		// Clamps the value into the spoke's range so points never land past the end of a spoke or
		// behind the centre.
		double minValue =  getCateMin(pivot);
		double maxValue = getCateMax(pivot);		

		if (value < minValue) {
			value = minValue;
		}
		if (value > maxValue) {
			value = maxValue;
		}

		return getPoint2D(pivot, value);
	}
	
	private Point2D getPoint2D(int pivot , double value){
		
		double minValue =  getCateMin(pivot);
		double maxValue = getCateMax(pivot);

		//值相对于最小值的偏差
		double valueDiff = value - minValue;
		//单位长度
		double valueUnit = axisLength / (maxValue - minValue);
		
		// The spoke angle is pivot*radian + π/2, so spoke 0 points straight up and later spokes go
		// counter-clockwise. Y is subtracted because screen y grows downward. Example: on spoke 0,
		// a value halfway through its range lands axisLength/2 above the origin.
		return new Point2D.Double(originPoint.getX() + Math.cos(pivot * radian + Math.PI / 2) * valueDiff * valueUnit,
				originPoint.getY() - Math.sin(pivot * radian + Math.PI / 2) * valueDiff * valueUnit);
	}

	/**
	 * 画辅助网线
	 * @param g  画笔
	 */
	public void drawAxisGrid(Graphics g) {
		
		// Rings only make sense when every spoke uses the same scale, so nothing is drawn
		// otherwise.
		if(!isAllMaxMin){
			return;
		}
		
		Graphics2D g2d = (Graphics2D) g;

		//画辅助网线
		if (getSecondGridStyle() != 0
				&& getSecUnit() > 0 && getSecondGridColor() != null) {
			// The caller's stroke and paint are saved and put back after each grid pass.
			Stroke stroke = g2d.getStroke();
			Paint p = g2d.getPaint();
			g2d.setPaint(getSecondGridColor());
			g2d.setStroke(GraphHelper.getStroke(getSecondGridStyle()));
			// Secondary rings stop below the maximum, whereas main rings include it, so the outer
			// ring is drawn only in the main style.
			for (double d = getCrossValue();
					d < getMaxValue();
					d += getSecUnit()) {
				Line2D[] lines = getGridLine(d);
				for(int i = 0; i < lines.length; i++){
					g2d.draw(lines[i]);
				}
			}

			g2d.setPaint(p);
			g2d.setStroke(stroke);
		}

		//画主网线
		if (getMainGridStyle() != 0 && getMainUnit() > 0
				&& getMainGridColor() != null) {
			Stroke stroke = g2d.getStroke();
			Paint p = g2d.getPaint();

			g2d.setPaint(getMainGridColor());
			g2d.setStroke(GraphHelper.getStroke(getMainGridStyle()));
			for (double d = getCrossValue();
					d <= getMaxValue();
					d += getMainUnit()) {
				Line2D[] lines = getGridLine(d);
				for(int i = 0; i < lines.length; i++){
					g2d.draw(lines[i]);
				}
			}

			g2d.setPaint(p);
			g2d.setStroke(stroke);
		}
	}
	
	/**
	 * 隔一轴画背景.
	 * @param grid 网格
	 * @param backColor 背景颜色.
	 */
	public void paintRadarBackground(Graphics grid, Color backColor ){
		if(!isAllMaxMin){
			return;
		}
		
		Graphics2D g2d = (Graphics2D) grid;
		//画背景
		if(getMainUnit() > 0 && backColor != null){
			Paint tPaint = g2d.getPaint();
			g2d.setPaint(backColor);
			
			// Fills every other band, starting at the shared minimum. With min 0, max 100 and unit
			// 20, the bands 0-20, 40-60 and 80-100 are filled.
			double d = getCrossValue();
			
			while(d <= getMaxValue() - getMainUnit()){
				g2d.fill(getRadarPath(d , getMainUnit()));
				d += 2 * getMainUnit();
			}
			
			g2d.setPaint(tPaint);
		}
	}

	protected Line2D[] getGridLine(double value) {
		// Builds one polygon ring at the given value: each spoke's point joins the next spoke's,
		// and the last one joins back to spoke 0.
		Line2D[] gridLines = new Line2D[categoryCount];
		
		for(int i = 0; i < categoryCount; i++){
			if(i == categoryCount - 1){//最后一条竖轴线.
				gridLines[i] = new Line2D.Double(getPoint2D(i, value) , getPoint2D(0, value));
			}else{
				gridLines[i] = new Line2D.Double(getPoint2D(i, value) , getPoint2D(i + 1, value));
			}
		}
		return gridLines;
	}
	
	/**
	 * 获得雷达图两圈网格线之间的环形区域.
	 */
	private GeneralPath getRadarPath(double from , double unit){
		// The inner ring at from and the outer ring at from+unit go into one even-odd path, so
		// filling it paints only the band between them.
		GeneralPath tmpPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		
		for(int pivot = 0; pivot < categoryCount; pivot++){
			if(pivot == 0){
				tmpPath.moveTo((float)getPoint2D(pivot , from).getX(), (float)getPoint2D(pivot, from).getY());
			}else{
				tmpPath.lineTo((float)getPoint2D(pivot, from).getX(), (float)getPoint2D(pivot, from).getY());
			}
			if(pivot == categoryCount - 1){
				tmpPath.lineTo((float)getPoint2D(0, from).getX(), (float)getPoint2D(0, from).getY());
			}
		}
		
		for(int pivot = 0; pivot < categoryCount; pivot++){
			tmpPath.lineTo((float)getPoint2D(pivot, from + unit).getX(), (float)getPoint2D(pivot, from + unit).getY());
			if(pivot == categoryCount - 1){
				tmpPath.lineTo((float)getPoint2D(0, from + unit).getX(), (float)getPoint2D(0, from + unit).getY());
			}
		}
		tmpPath.closePath();

		return tmpPath;
	}

	/**
	 * 画坐标轴的轴线
	 * @param g  画笔
	 * @param index  序列
	 */
	protected void drawAxisLine(Graphics g, int index) {
		
		// Without a line colour nothing is drawn at all, including ticks and tick labels.
		if (getLineColor() == null)
			return;
		
		Graphics2D g2d = (Graphics2D) g;
		
		Paint paint = g2d.getPaint();
		Stroke stroke = g2d.getStroke();

		Line2D[] lines = getAxisLines();
		for(int i = 0; i < lines.length; i++){
			g2d.setPaint(getLineColor());
			g2d.setStroke(GraphHelper.getStroke(getLineStyle()));
			g2d.draw(lines[i]);
			drawArrow(g2d, lines[i].getP1(), lines[i].getP2());
			// When arrows are shown, the category label is pushed 16 px further out along the
			// spoke so it clears the arrowhead.
			if(this.isArrowShow()){
				drawCateLabel(g2d, i, lines[i].getP2(), UNIT_HEIGHT, index);
			}else{
				drawCateLabel(g2d, i, lines[i].getP2(), 0, index);				
			}
		}

		drawTicks(g2d, index);
		
		g2d.setStroke(stroke);
		g2d.setPaint(paint);
	}
	
	protected void drawAfterPlot4AlertValues(Graphics2D g2d){
	}
	

	/**
	 * 画刻度线
	 * @param g  画笔
	 * @param index  序列
	 */
	protected void drawTicks(Graphics g, int index) {
		Graphics2D g2d = (Graphics2D) g;
		
		Paint tpaint = g2d.getPaint();		
		g2d.setPaint(this.lineColor);
		
		Stroke s = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);	
		GeneralPath gp = new GeneralPath();
		
		for(int i = 0; i < categoryCount; i++){
			// A positive labelNumber makes each step cover labelNumber main units, so only every
			// n-th main tick and label is drawn.
			int labelCount = 0;
			if (getLabelNumber() > 0) {
				labelCount = getLabelNumber();
			} else {
				labelCount = 1;
			}
			
			double min =  getCateMin(i);
			double max = getCateMax(i);
			BigDecimal mainUnit = null;
			
			// A custom main unit applies to all spokes; otherwise each spoke computes its own step
			// from its own range.
			if(isCustomMainUnit()){
				mainUnit = getBigDecimalMainUnit();				
			}else{
				mainUnit = Axis.calculateIncrement(min , max);
			}
			
			// A non-positive step would never end the loops below.
			if(mainUnit == null || mainUnit.doubleValue() <= 0){
				continue;
			}
			
			double secUnit = isCustomSecUnit() ? getSecUnit() : mainUnit.doubleValue() / 5;
			
			//一级刻度
			BigDecimal tick = new BigDecimal(Double.toString(min));
			BigDecimal step = mainUnit;
			// tick follows the same position as d but in BigDecimal built from decimal strings, so
			// label text does not pick up binary rounding from repeated double addition.
			BigDecimal labelNumberDecimal = new BigDecimal(Double.toString((double) labelCount));
	
			double unit = 1;
			String showUnit = getShowUnit();
			// The unit caption is drawn inside the per-spoke loop, always in the same fixed
			// rectangle near the top-left corner.
			if(showUnit != null){
				unit = ValueAxis.getDivideUnit(showUnit);
				TextGlyph unitLabel= new TextGlyph(Inter.getLocText("Unit") + ":" + showUnit, null);
				unitLabel.setBounds(new Rectangle(-20, -20, 80, 20));
				unitLabel.draw(g2d, index);
			}
	
			for (double d = min; d <= max;
					d += mainUnit.doubleValue() * labelCount) {
				// With a shared range, only spoke 0 gets ticks and labels; otherwise every spoke
				// gets its own.
				if(i == 0 || !isAllMaxMin){
					Line2D tickLine = getTickLine(i , d , 8, getTickMarkType());
					drawTickLine(g2d, tickLine, s);
					
					//如果在同一个轴上，刻度只画第一个．
					//否则每个轴的刻度都画出来，且对齐
					drawFirstAxisLabel(g, i , tick.doubleValue(), unit, gp, index);
				}
				tick = tick.add(step.multiply(labelNumberDecimal));
			}
	
			//二级刻度
			for (double d = min + secUnit; d <= max; d += secUnit) {
				if(i == 0 || !isAllMaxMin){
					Line2D tickLine = getTickLine(i , d , 4, getSecTickMarkType());
					drawTickLine(g2d, tickLine, s);
				}
			}			
		}
		
		g2d.setPaint(tpaint);
	}
	
	private void drawCateLabel(Graphics g, int pivot, Point2D point, double dis, int index){
		Graphics2D g2d = (Graphics2D) g;
		
		String label = labelList.get(pivot).toString();
		Point2D location = new Point2D.Double(point.getX() + Math.cos(pivot * radian + Math.PI / 2) * dis,
				point.getY() - Math.sin(pivot * radian + Math.PI / 2) * dis);

		double labelDis = 2;
		
		if(!isAllMaxMin){
			//样式三有坐标项，其值在标签右边
			double maxVal = getCateMax(pivot);
			double unit = 1;
			String showUnit = getShowUnit();
			if(showUnit != null){
				unit = ValueAxis.getDivideUnit(showUnit);
			}
		
			
			// With per-spoke ranges, a left-side category label is moved further left by the width
			// of that spoke's max value plus 4 px, to leave room for the tick value.
			labelDis = 4 + GlyphUtils.calculateTextDimension(
					value2String(maxVal / unit), new TextAttr(), index).getWidth();
		}

		Dimension2D dim = 
			GlyphUtils.calculateTextDimension(label, new TextAttr(), index);
		// Uses integer division to place the label by direction. With 5 categories, spoke 1 gives
		// 72 + 90 = 162, which lies in the left and upper half: the label moves left by its width
		// plus labelDis, and up by its height.
		double centerAngle = (pivot * 360 / categoryCount + 90) % 360;

		double y = location.getY();
		double x = location.getX();

		if (centerAngle > 90 && centerAngle < 270) {
			x = x - dim.getWidth() - labelDis;
		}

		if (centerAngle > 0 && centerAngle < 180) {
			y -= dim.getHeight();
		}

		Rectangle2D.Double bound = new Rectangle2D.Double(
				x, y, dim.getWidth(), dim.getHeight());

		GlyphUtils.drawLabel(g2d, label, new TextAttr(), bound, index);	
	}
	
	private Line2D getTickLine(int pivot, double value, int length, int type) {
		
		Point2D point2D = getPoint2D(pivot, value);
		// cos and sin of the spoke's base angle give the direction at right angles to the spoke,
		// so the tick crosses the spoke at its middle; main ticks are 8 px long and secondary ones
		// 4 px.
		Point2D p1 = new Point2D.Double(point2D.getX() - length / 2.0 * Math.cos(pivot * radian),
				point2D.getY() + length / 2.0 * Math.sin(pivot * radian));
		Point2D p2 = new Point2D.Double(point2D.getX() + length / 2.0 * Math.cos(pivot * radian),
				point2D.getY() - length / 2.0 * Math.sin(pivot * radian));
		
		// Type 3 draws both halves of the tick, 1 draws one half and 2 draws the other. Any other
		// type returns a zero-length line.
		if (type == 3) {
			return new Line2D.Double(p1, p2);
		} else if (type == 1) {
			return new Line2D.Double(p1, point2D);
		} else if (type == 2) {
			return new Line2D.Double(point2D, p2);
		} else {
			return new Line2D.Double(point2D, point2D);
		}
	}
	
    /**
     * 显示第一根坐标轴的标签值.
     */
	protected void drawFirstAxisLabel(Graphics g2d, int pivot, double value, double unit, GeneralPath gp, int index) {
		if (!isShowAxisLabel()) {
			return;
		}

		Point2D point2D = getPoint2D(pivot, value);
		
		String valueLabel = value2String(value / unit);
		
		TextAttr labelAttr = getTextAttr();
		if (labelAttr == null) {
			labelAttr = new TextAttr();
		}
		
		Dimension2D labelDim = 
			GlyphUtils.calculateTextDimension(valueLabel, labelAttr, index);

		// The label is right-aligned 4 px to the left of the tick point and centred on it
		// vertically.
		Rectangle2D.Double textBounds = new Rectangle2D.Double(
				point2D.getX() - labelDim.getWidth() - 4, 
				point2D.getY() - labelDim.getHeight() / 2, 
				labelDim.getWidth(), labelDim.getHeight());
		
		//设置了刻度值数目时直接画，否则只画不重叠的标签
		if (getLabelNumber() != 0) {
			GlyphUtils.drawLabel(g2d, valueLabel, labelAttr, textBounds, index);
		} else if (!gp.intersects(textBounds)) {
			//画标签
			gp.append(textBounds, false);
			GlyphUtils.drawLabel(g2d, valueLabel, labelAttr, textBounds, index);
		}
	}
	
	/**
	 * 得到所有坐标轴线.
	 */
	private Line2D[] getAxisLines(){
		Line2D[] axiss = new Line2D[categoryCount];
		
		for(int i = 0; i < categoryCount; i++){
			// Each spoke runs from its own minimum to its own maximum; because getPoint2D measures
			// from the minimum, every spoke starts at the centre.
			axiss[i] = new Line2D.Double(getPoint2D(i , getCateMin(i)) , getPoint2D(i , getCateMax(i)));
		}
		
		return axiss;
	}
	
	/**
	 * 画坐标系的标题
	 * @param g  画笔
	 * @param index 序列
	 */
	protected void drawAxisTitle(Graphics g, int index) {
	}
	
    public boolean equals(Object obj) {
    	// radarMax and radarMin are not part of the comparison.
    	return obj instanceof RadarAxisGlyph 
    		&& super.equals(obj)
    		&& ((RadarAxisGlyph) obj).D == D
    		&& ((RadarAxisGlyph) obj).radian == radian
    		&& ((RadarAxisGlyph) obj).categoryCount == categoryCount
    		&& ((RadarAxisGlyph) obj).isAllMaxMin == isAllMaxMin
    		&& ComparatorUtils.equals(((RadarAxisGlyph) obj).labelList, labelList);
    }
    
    public JSONObject toJSONObject() throws JSONException{
    	JSONObject jo = super.toJSONObject();
    	
    	jo.put("D", this.D);
    	jo.put("radian", this.radian);
    	jo.put("categoryCount", this.categoryCount);
    	// An empty or null label list leaves out the "labelList" key.
    	if(labelList != null && labelList.size() > 0){
			jo.put("labelList", labelList.toArray());
    	}
    	jo.put("radarMax", this.radarMax);
    	jo.put("radarMin", this.radarMin);
    	jo.put("isAllMaxMin", this.isAllMaxMin);
    	
    	return jo;
    }
}

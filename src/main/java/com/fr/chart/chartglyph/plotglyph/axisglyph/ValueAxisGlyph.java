/*
 * Lays out and paints a numeric value axis: reserving plot space for its labels and alert labels,
 * mapping values to screen points, and drawing grid lines, ticks, labels, a unit caption and alert
 * lines with their labels. Each stage works on linear or logarithmic scales, stepping values from
 * minValue (or the cross value) to maxValue. The inherited maxLeftAlert and maxRightAlert hold the
 * largest alert-label extents. They are set by dealAlertLabelWidth during plot-bounds layout and
 * read later when the alert-label bands are placed, so layout has to run before alert labels are
 * drawn. Alert labels are sorted by value and moved in 4-pixel steps until they stop overlapping
 * labels already placed on the same side.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.ChartAlertValue;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.script.core.FArray;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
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
* 坐标值轴
*/
public class ValueAxisGlyph extends NumberAxisGlyph {
  
	private static final long serialVersionUID = 2649354991884111487L;
	/**
	 * Flag that is only stored here, compared in equals and written to JSON; nothing in this class
	 * reads it while drawing.
	 */
	private boolean alignZeroValue = false;
	private static final int PRE_GAP_ALERT = 20;
	
	public void setAlignZeroValue(boolean alignZeroValue) {
		this.alignZeroValue = alignZeroValue;
	}

	public boolean isAlignZeroValue() {
		return alignZeroValue;
	}

	/**
	 * Lets the superclass shrink the plot for axis labels, then remeasures alert labels and cuts
	 * that space plus a 4-pixel gap on each side out of plotBounds.
	 */
	public void dealPlotBoundsWithAxisLabel(Rectangle2D plotBounds, int reso) {
		super.dealPlotBoundsWithAxisLabel(plotBounds, reso);
		dealAlertLabelWidth(reso);
		double x = plotBounds.getX();
		double y = plotBounds.getY();
		// For positions 2 and 4, the value runs vertically in getPoint2D, so alert labels sit
		// beside the axis and width is reduced. For example, with width 400, left 30 and right 50,
		// x moves by 34 and the width becomes 400 - 8 - 30 - 50 = 312. For other positions the
		// height is reduced, and y moves by the right-side extent.
		if (this.getPosition() == 2 || this.getPosition() == 4) {
			plotBounds.setRect(x + 4 + this.maxLeftAlert, y,
					 plotBounds.getWidth() - 4 * 2  - this.maxLeftAlert - this.maxRightAlert, plotBounds.getHeight());
		} else {
			plotBounds.setRect(x, y + 4 + this.maxRightAlert,
					plotBounds.getWidth(), plotBounds.getHeight() - 4 * 2  - this.maxLeftAlert - this.maxRightAlert);
		}
	}
	
	/**
	 * Measures the label text at every tick from minValue to maxValue and returns the widest,
	 * never less than 8. For example, with min 0, max 100 and increment 20, the labels 0, 20, …,
	 * 100 are measured.
	 */
	protected double getMaxLabelWidth(int reso){
		if (!isShowAxisLabel){
			return 0;
		}
		
		double tempMax = 8, tempValue = 0;// 8为默认的宽度
		
		BigDecimal incValue = calculateIncrementValue();
		
		// A zero or negative step would never advance the loop, so the default width is returned
		// at once.
		if(incValue.doubleValue() <= 0){
			return tempMax;
		}
		
		// Label text is built from a BigDecimal seeded via Double.toString, so steps such as 0.1
		// add exactly to 0.3. The double curValue only bounds the loop.
		BigDecimal bigStartValue = new BigDecimal(Double.toString(minValue));
		BigDecimal bigIncrementValue = incValue;
		double curValue = minValue;
		// The inclusive comparison means the label at maxValue is measured too.
		while (curValue <= maxValue) {
			String valueStr = value2String(bigStartValue.doubleValue());
			tempValue = getAxisLabelWidth(valueStr, reso);
			tempMax = (tempValue < tempMax) ? tempMax : tempValue;
	
			// On a log scale each tick is the previous one times the increment (the log base), so
			// 1, 10, 100 for base 10. Otherwise the increment is added.
			bigStartValue = isLog()?bigStartValue.multiply(bigIncrementValue):bigStartValue.add(bigIncrementValue);
			curValue = isLog()?(curValue * incValue.doubleValue()):(curValue + incValue.doubleValue());
		}
		return tempMax;
	}
	
	/**
	 * Picks the tick step: the user-set main unit if custom, else the log base on a log scale,
	 * else the step Axis.calculateIncrement derives from the range.
	 */
	private BigDecimal calculateIncrementValue(){
		BigDecimal incValue = null;
		if (isCustomMainUnit()){
			incValue = getBigDecimalMainUnit();
		} else {
			if (isLog()){
				incValue = new BigDecimal(Double.toString(this.getBaseLog()));
			} else {
				incValue = Axis.calculateIncrement(minValue, maxValue);
			}
		}
		return incValue;
	}
   
	/**
	 * 计算左右预警值标签所占的最大尺寸
	 */
	protected void dealAlertLabelWidth(int reso) {
		// Reset first so the maxima reflect only the current alert values, not those from an
		// earlier layout.
		maxLeftAlert = 0;
		maxRightAlert = 0;
		
		for (int j = 0; j < getAlertValues().length; j++) {
			ChartAlertValue cv = getAlertValues()[j];
			TextAttr attr = new TextAttr();
			FRFont frFont = cv.getAlertFont();
			attr.setFRFont(frFont);

			String cc = cv.getAlertContent();
			// The text whose size is measured is the alert content plus a value suffix. A numeric
			// result or the first numeric array element is shown formatted in parentheses;
			// otherwise the raw result is appended unchanged.
			Object allValue = cv.getAlertValueFormula().getResult(); 
			
			if (allValue == null){
				allValue = "(" + value2String(getModelAlertValue(cv)) + ")";//如果公式为null，则取模拟值作为标签文字。
			}else if(allValue instanceof FArray){
				String str = calWithFArray((FArray)allValue);
				if(StringUtils.isNotEmpty(str)) {
					allValue = str;
				}
			} else {
				String allValueStr = allValue.toString();
				if(Utils.string2Number(allValueStr) != null) {
					allValue = "(" + value2String(Utils.string2Number(allValueStr).doubleValue()) + ")";
				}
			}
			Dimension2D pDimension = GlyphUtils.calculateTextDimension(cc + allValue, attr, reso);
			// Only the extent across the axis matters: width beside a vertical (2/4) axis, height
			// otherwise.
			double size = (getPosition() == 2 ||getPosition() == 4 ) 
								? pDimension.getWidth() : pDimension.getHeight();
			// Alert position 2 feeds the left maximum; every other alert position is counted on
			// the right.
			if (cv.getAlertPosition() == 2) {
				maxLeftAlert = Math.max(size, maxLeftAlert);
			} else {
				maxRightAlert = Math.max(size, maxRightAlert);
			}
			
		}
	}
	
	
	/**
	 * Returns the first element of the array that parses as a number, formatted and in
	 * parentheses, or null if no element is numeric, in which case the caller keeps the array
	 * itself as the label suffix.
	 */
	private String calWithFArray(FArray array) {
		for(int i = 0; i < array.length(); i++) {
			String str = array.elementAt(i).toString();
			Number num = Utils.string2Number(str);
			if(num != null) {
				double value = num.doubleValue();
				return "("+ value2String(value) + ")";
			}
		}
		return null;
	}
	
	/**
	 * Sets pixels per unit of scale. On a log scale the unit is one power of the main unit: min 1,
	 * max 1000, base 10 and length 300 give 3 decades, so 100 pixels each. Linear min 0, max 50
	 * over 200 pixels gives 4. A zero or negative linear range leaves unitLength unchanged.
	 */
	public void calculateAxisLengthUnit(){
		if (isLog()){
			unitLength = axisLength / (Math.log(maxValue)/Math.log(getMainUnit()) - Math.log(minValue)/Math.log(getMainUnit()));
		} else {
			if (maxValue - minValue > 0.0) {
				unitLength = axisLength / (maxValue - minValue);
			}
		}
	}

	/**
	 * 返回axis的原点值
	 */
	public double getCrossValue() {
		// The cross value is always the axis minimum, so every point offset in getPoint2D is
		// measured from minValue.
		return this.minValue;
	}
	
	/**
	 * 返回axis在绘图区中的原点值
	 */
	public double getCrossValueInPlot() {
		// Unlike getCrossValue, this ignores minValue and returns the fixed origin of the scale
		// type.
		if(this.isLog()){
			return 1;//当对数刻度时,最小值为1
		}
		
		return 0;
	}
	
	/**
	 * 返回axis箭头端的值
	 */
	public double getArrowValue() {
		return this.maxValue;
	}

    /**
     * Description: 因为对象值可能超过了axis的范围，转换到Point2D时要把值限制在axis之间。
     * @param value
     * @return Point2D[x, y]的数据
     */
	public Point2D getPointInBounds(double value) {
		// 对数刻度且起始值大于0时不做限制,否则把value限制在axis范围内.
		if(!this.isLog() || !(this.getCrossValue() > 0)){
			// Clamps to [minValue, maxValue], so min 0, max 100 and value 120 map to the point for
			// 100.
			if (value < this.getCrossValue()){
				value = this.getCrossValue();
			}
			if (value > this.getArrowValue()){
				value = this.getArrowValue();
			}
		}
		return getPoint2D(value);
	}

    /**
     * Description: 获得Point2D对象
     * @param value 值
     * @return Point2D[x, y]的数据
     */
	public Point2D getPoint2D(double value){
		// Offset along the axis in scale units, later multiplied by unitLength.
		double curLength = 0;

		// 当对数刻度时,value不大于0则用最小值代替,以免Math.log(value)得不到有效值.
		if(this.isLog() && (this.getCrossValue() > 0)){
			if (value <= 1e-10) {
				value = this.getCrossValue();
			}
			// Logarithm of value/cross in base mainUnit: cross 1, base 10 and value 100 give 2
			// units.
			curLength = (Math.log(value) - Math.log(getCrossValue()))
					/ Math.log(getMainUnit());
		} else {
			curLength = value - getCrossValue();
		}

		// Positions 1 and 3 lay the axis out horizontally with x growing. Otherwise y shrinks as
		// the value grows, so larger values appear higher. For example, origin (50, 300),
		// unitLength 4 and value 25 from min 0 give (50, 200).
		if (getPosition() == 1 || getPosition() == 3) {
			return new Point2D.Double(originPoint.getX() + unitLength* curLength, originPoint.getY());
		} else {
			return new Point2D.Double(originPoint.getX(),originPoint.getY() - unitLength * curLength);
		}
	}

    /**
     * Description: 绘制坐标轴上网格
     * @param g2d 画笔
     */
	public void drawAxisGrid(Graphics g2d) {
		// Secondary lines are drawn before main lines so the main lines paint over them where they
		// coincide. Each kind is skipped when its style is 0, its unit is not positive or it has
		// no color.
		Graphics2D g2 = (Graphics2D) g2d;
		if (getSecondGridStyle() != 0 && getSecUnit() > 0 && getSecondGridColor() != null){
			drawSecondGridLine(g2);
		}
		if (getMainGridStyle() != 0 && getMainUnit() > 0 && getMainGridColor() != null){
			drawMainGridLine(g2);
		}
	}
	
	/**
	 * 绘制预警值线
	 */
	protected void drawAfterPlot4AlertValues(Graphics2D g2) {
		// Alert lines are drawn in this after-plot hook rather than with the grid.
		drawAlertValueLines(g2);
	}

	/** 
	 * 绘制辅助网格线
	 * 
	 * @param g2
	 *            画笔
	 */
	private void drawSecondGridLine(Graphics2D g2) {
		// The caller's paint and stroke are saved and restored so the grid style does not leak
		// into later drawing.
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();

		g2.setPaint(getSecondGridColor());
		g2.setStroke(GraphHelper.getStroke(getSecondGridStyle()));

		if (isLog()) {
			drawSecondGridLineWithLog(g2);
		} else {
			drawSecondGridLineWithGeneral(g2);
		}

		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);
	}
	
	/**
	 * 绘制对数辅助网格
	 * @param g2 画笔
	 */
	private void drawSecondGridLineWithLog(Graphics2D g2){
		// Runs only when the secondary unit exceeds 1; the spacing itself comes from the main
		// unit. At every fifth step (count 0, 5, 10…) no line is drawn and delta becomes one fifth
		// of the gap to the next power. For base 10 from 1, delta is 1.8, giving lines at 2.8,
		// 4.6, 6.4 and 8.2. At 10 no line is drawn and delta becomes 18.
		if (getSecUnit() > 1) {
			double curValue = getCrossValue();
			double delta = 0;
			int count = 0;
			while (curValue <= maxValue) {
				if (count % 5 == 0) {// 拟成模拟线性变化辅助格网
					delta = (Math.pow(getMainUnit(), (Math.log(curValue)
							/ Math.log(getMainUnit()) + 1)) - curValue)
							/ (5.0);
				} else {
					Line2D[] l = getGridLine(curValue);
					for (int i = 0; i < l.length; i++) {
						g2.draw(l[i]);
					}
				}
				curValue += delta;
				count++;
			}
		}
	}
	

	/**
	 * 绘制一般辅助网格
	 * @param g2 画笔
	 */
	private void drawSecondGridLineWithGeneral(Graphics2D g2) {
		// Starts one secondary unit above minValue, so no secondary line falls on the axis itself.
		// Values accumulate in plain double arithmetic.
		double curValue = minValue + getSecUnit();
		while (curValue <= maxValue) {
			Line2D[] l = getGridLine(curValue);
			for (int i = 0; i < l.length; i++) {
				g2.draw(l[i]);
			}
			curValue += getSecUnit();
		}
	}
	
	
	/**
	 * 绘制主网格线
	 * @param g2d 画笔
	 */
	private void drawMainGridLine(Graphics2D g2d) {
		// Same save-set-restore pattern as the secondary grid, using the main grid color and
		// style.
		Graphics2D g2 = (Graphics2D) g2d;
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();

		g2.setPaint(getMainGridColor());
		g2.setStroke(GraphHelper.getStroke(getMainGridStyle()));

		if (isLog()) {
			drawMainGridLineWithLog(g2);
		} else {
			drawMainGridLineWithGeneral(g2);
		}

		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);
	}
	
	/**
	 * 绘制对数主网格
	 * @param g2 画笔
	 */
	private void drawMainGridLineWithLog(Graphics2D g2){
		// Lines fall at cross × mainUnit^n. tmp is the exponent, so cross 3 with base 10 gives 3,
		// 30, 300.
		if (getMainUnit() > 1) {
			double curValue = getCrossValue();
			double tmp = (Math.log(curValue) / Math.log(getMainUnit()));

			while (curValue <= maxValue) {
				Line2D[] l = getGridLine(curValue);
				for (int i = 0; i < l.length; i++) {
					g2.draw(l[i]);
				}

				tmp++;
				curValue = Math.exp(tmp * Math.log(getMainUnit()));
			}
		}
	}
	/**
	 * 绘制一般主网格
	 * @param g2 画笔
	 */
	private void drawMainGridLineWithGeneral(Graphics2D g2){
		// Unlike the ticks, this includes a line at minValue. BigDecimal accumulation keeps steps
		// like 0.1 exact, so the line at 0.3 is not lost to rounding past maxValue.
		BigDecimal curValue2 = new BigDecimal(Double.toString(minValue));
		BigDecimal bigMainUnit = new BigDecimal(Double.toString(getMainUnit()));
		double curValue = minValue;
		while (curValue <= maxValue) {
			Line2D[] l = getGridLine(curValue);

			for (int i = 0; i < l.length; i++) {
				g2.draw(l[i]);
			}
			curValue2 = curValue2.add(bigMainUnit);
			curValue = curValue2.doubleValue();
		}
	}


	/**
	 * 画坐标值轴的alertValues，碰到null直接返回.
	 * 
	 */
	private void drawAlertValueLines(Graphics2D g2) {
		// Each alert line gets its own alpha via an SRC_OVER composite. Paint, stroke and
		// composite are restored only after all lines are drawn.
		if (getAlertValues() == null) {
			return;
		}

		Paint oldPaint = g2.getPaint();
		Stroke oldStroke = g2.getStroke();
		Composite oldComp = g2.getComposite();

		for (int i = 0; i < getAlertValues().length; i++) {
			ChartAlertValue valueLine = getAlertValues()[i];
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					valueLine.getAlertLineAlpha()));
			Color color = valueLine.getLineColor()
					.getSeriesColor();
			// An alert whose line has no series color is not drawn at all, though its alpha was
			// already applied.
			if (color != null) {
				g2.setPaint(color);
				g2.setStroke(GraphHelper.getStroke(valueLine.getLineStyle().getLineStyle()));
				drawAlertLine(g2, valueLine);
			}
		}
		g2.setComposite(oldComp);
		g2.setStroke(oldStroke);
		g2.setPaint(oldPaint);
	}
		
	/**
	 * The formula result selects the drawing mode: none uses the simulated position, an FArray
	 * draws one line per numeric element and any other result is parsed as a single number.
	 */
	private void drawAlertLine(Graphics2D g2, ChartAlertValue valueLine){
		Object allValue = valueLine.getAlertValueFormula().getResult();
		
		//ValueLabel值为空(即公式为空) 或 类型不是FArray,则格网线只有一条.
		if(allValue == null){
			drawAlertLineWithNone(g2, valueLine);
		} else if(allValue instanceof FArray){
			drawAlertLineWithArray(g2, (FArray)allValue);
		} else {
			drawAlertLineWithSingle(g2, allValue.toString());
		}
	}

	/**
	 * 当是没有值的情况.
	 * 
	 * @param g2
	 *            画笔
	 * @param valueLine
	 *            坐标值线封装对象
	 */
	private void drawAlertLineWithNone(Graphics2D g2,ChartAlertValue valueLine) {
		// The simulated value is 30% or 70% of the way through the range, so it needs no range
		// check.
		Line2D[] l = getGridLine(getModelAlertValue(valueLine));
		for (int i = 0; i < l.length; i++) {
			g2.draw(l[i]);
		}
	}
	
	/**
	 * 多个
	 * @param g2 画笔
	 * @param array 值数组
	 */
	private void drawAlertLineWithArray(Graphics2D g2, FArray array){
		// Elements that do not parse as numbers, or that fall outside [min, max], are skipped
		// silently.
		for (int k = 0; k < array.length(); k++) {
			String valveStr = array.elementAt(k).toString();
			Number valveNum = Utils.string2Number(valveStr);
			if (valveNum != null) {
				double valve = valveNum.doubleValue();
				if (valve <= getMaxValue() && valve >= getMinValue()) {
					Line2D[] l = getGridLine(valve);
					for (int i = 0; i < l.length; i++) {
						g2.draw(l[i]);
					}
				}
			}
		}
	
	}
	
	/**
	 * 单个
	 * @param g2 画笔
	 * @param valveStr 值
	 */
	private void drawAlertLineWithSingle(Graphics2D g2, String valveStr){
		// A non-numeric or out-of-range value draws nothing.
		Number valveNum = Utils.string2Number(valveStr);
		if (valveNum != null) {
			double d = valveNum.doubleValue();
			if (d <= getMaxValue() && d >= getMinValue()) {
				Line2D[] l = getGridLine(d);
				for (int j = 0; j < l.length; j++) {
					g2.draw(l[j]);
				}
			}
		}
	
	}

	/**
	 * 画坐标值轴线、刻度和单位
	 */
	protected void drawAxisLine(Graphics g, int reso) {
		Graphics2D g2d = (Graphics2D) g;
		// A zero-width range draws nothing, not even ticks or labels. This check also comes before
		// any graphics state is saved.
		if (minValue == maxValue) {
			return;
		}

		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		
		// 坐标轴
		int ls = getLineStyle();
		// The axis line and arrow need both a color and a non-zero style, but ticks and labels are
		// drawn regardless.
		if (getLineColor() != null && ls != 0) {
			g2d.setStroke(GraphHelper.getStroke(ls));
			g2d.setPaint(lineColor);
			g2d.draw(new Line2D.Double(getPoint2D(minValue), getPoint2D(maxValue)));
			drawArrow(g2d, getPoint2D(minValue),getPoint2D(maxValue));
		}
		drawTicks(g2d, reso);
		g2d.setStroke(oldStroke);
		g2d.setPaint(oldPaint);

	}
	
	/**
	 * 画刻度、标签和预警值标签
	 *  
	 */
	protected void drawTicks(Graphics g, int reso) {
		// Ticks come first, then the unit caption and labels, then alert labels. The linear paths
		// require a positive range and both units positive.
		Graphics2D g2d = (Graphics2D) g;
		BasicStroke basicStroke = new BasicStroke(1, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_MITER);
		
		if(isLog()){
			drawTicks4Log(g2d, basicStroke);
		} else {
			if (maxValue > minValue && getMainUnit() > 0 && getSecUnit() > 0){
				drawTicks4General(g2d, basicStroke);
			}
		}
		
		// Labels are divided by this factor when a unit is shown, so the caption and the numbers
		// agree.
		double divideUnit = 1;// 单位进制换算
		String showUnit = getShowUnit();
		if (StringUtils.isNotEmpty(showUnit)) {
			divideUnit = ValueAxis.getDivideUnit(showUnit);
			drawUnitGlyph(g2d, showUnit, reso);
		}

		// A label number of 0 or less means label every main step.
		int stepTemp = 0;
		if (getLabelNumber() > 0) {
			stepTemp = getLabelNumber();
		} else {
			stepTemp = 1;
		}
		BigDecimal step = getBigDecimalMainUnit();
		BigDecimal labelStep = new BigDecimal(Double.toString(stepTemp));
		
		if(isLog()){
			drawLabel4Log(g2d, divideUnit,step,labelStep,reso);
		} else{
			if (maxValue > minValue && getMainUnit() > 0 && getSecUnit() > 0){
				drawLabel4General(g2d, divideUnit,step,labelStep,reso);
			}
		}
		
		drawAlertLinesLabel(g2d, reso);
		
	}
	
	
	/**
	 * 绘制对数刻度
	 * @param g 画笔
	 * @param basicStroke 笔刷
	 */
	private void drawTicks4Log(Graphics g, BasicStroke basicStroke){
		// Main ticks are 8 long and sit at cross × mainUnit^n, the same positions as the log main
		// grid.
		if (getMainUnit() > 1) {
			double curValue = getCrossValue();
			double tmp = (Math.log(curValue) / Math.log(getMainUnit()));

			while (curValue <= maxValue) {
				Line2D line = getTickLine(curValue, 8,
						getTickMarkType());
				drawTickLine(g, line, basicStroke);

				tmp++;
				curValue = Math.exp(tmp * Math.log(getMainUnit()));
			}
		}

		// 绘制辅助刻度
		if (getSecUnit() > 1) {
			double curValue = getCrossValue();
			double delta = 0;
			int count = 0;
			while (curValue <= maxValue) {
				// Secondary ticks are 4 long and use the same fifth-step scheme as the log
				// secondary grid, leaving the main positions untouched.
				if (count % 5 == 0) {// 拟成模拟线性变化辅助刻度
					delta = (Math.pow(getMainUnit(), (Math.log(curValue)
							/ Math.log(getMainUnit()) + 1)) - curValue)
							/ 5.0;
				} else {
					Line2D line = getTickLine(curValue, 4,
							getSecTickMarkType());
					drawTickLine(g, line, basicStroke);
				}
				curValue += delta;
				count++;
			}
		}
	}
	
	/**
	 * 绘制一般刻度
	 * @param g 画笔
	 * @param basicStroke 笔刷
	 */
	private void drawTicks4General(Graphics g, BasicStroke basicStroke){
		// Starts one main unit above minValue, so there is no tick at the origin.
		double curValue = minValue + getMainUnit();
		while (curValue <= maxValue) {
			Line2D line = getTickLine(curValue, 8,
					getTickMarkType());
			drawTickLine(g, line, basicStroke);
			curValue += getMainUnit();
		}

		// 绘制辅助刻度
		curValue = minValue + getSecUnit();
		while (curValue <= maxValue) {
			// Skips only the position exactly five secondary units above minValue. With min 0 and
			// unit 2, the tick at 10 is skipped but the one at 20 is drawn.
			if ( (curValue - minValue) / getSecUnit() == 5) {
				curValue += getSecUnit();
				continue;
			}
			Line2D line = getTickLine(curValue, 4,
					getSecTickMarkType());
			drawTickLine(g, line, basicStroke);
			curValue += getSecUnit();
		}
	}
	
	
	/**
	 *  绘制单位,如 单位：元 
	 * @param g2d 画笔
	 * @param showUnit 单位大小
	 * @param reso 清晰度
	 */
	private void drawUnitGlyph(Graphics2D g2d, String showUnit, int reso){
		// The caption is the localized "Unit" text, a colon and the unit name. Each of positions 1
		// to 4 uses a fixed 100×20 box, offset to suit that side.
		TextGlyph unitglypg = new TextGlyph(Inter.getLocText("Unit") + ":" + showUnit, null);
		Rectangle bounds = null;
		if (getPosition() == 1) {
			bounds = new Rectangle(0, -30, 100, 20);
		} else if (getPosition() == 2) {
			bounds = new Rectangle(-20, -25, 100, 20);
		} else if (getPosition() == 3) {
			bounds = new Rectangle(0, (int)getAxisLabelWidth() , 100, 20);
		} else if (getPosition() == 4) {
			bounds = new Rectangle(15, -25, 100, 20);
		}
		unitglypg.setBounds(bounds);
		unitglypg.draw(g2d, reso);
	}
	
	/**
	 * 绘制对数标签
	 * @param g 画笔
	 * @param divideUnit 单位变换的值
	 * @param bigMainUnit 主单位
	 * @param labelStep Label的步长
	 * @param reso 清晰度
	 */
	private void drawLabel4Log(Graphics g, double divideUnit,BigDecimal bigMainUnit,BigDecimal labelStep,int reso){
		// One path is created per pass and handed to every drawLabel call in it.
		GeneralPath generalPath = new GeneralPath();
		if (getMainUnit() > 1) {
			double curValue = getCrossValue();
			BigDecimal curValue2 = new BigDecimal(Double.toString(curValue));
			while (curValue <= maxValue) {
			    // Multiplying by the BigDecimal of 1/divideUnit turns the scale value into the
			    // displayed value.
			    double element = curValue2.multiply(new BigDecimal(Double.toString(1.0/ divideUnit))).doubleValue();
			    String labeltext = value2String(element);
			    drawLabel(g, curValue, 0, labeltext, generalPath, reso);
				// Each label value is the previous one times mainUnit × labelStep. Base 10 and
				// step 1 give 1, 10, 100.
				curValue2 = curValue2.multiply(bigMainUnit.multiply(labelStep));
			    curValue = curValue2.doubleValue();
			}
		}
	}
	
	/**
	 * 绘制一般标签
	 * @param g 画笔
	 * @param divideUnit 单位变换的值
	 * @param bigMainUnit 主单位
	 * @param labelStep 标注的步长
	 * @param reso 清晰度
	 */
	private void drawLabel4General(Graphics g, double divideUnit, BigDecimal bigMainUnit, BigDecimal labelStep, int reso){
		// Labels sit at minValue + k × mainUnit × labelStep. With min 0, unit 20 and label number
		// 2, positions are 0, 40, 80; with a divide unit of 10 their text reads 0, 4, 8.
		GeneralPath generalPath = new GeneralPath();
		BigDecimal curValue2 = new BigDecimal(Double.toString(minValue));
		
		double curValue = minValue;
		while (curValue <= maxValue) {
		    double element = curValue2.multiply(new BigDecimal(Double.toString(1.0/divideUnit))).doubleValue();
		    String labeltext = value2String(element);
		    drawLabel(g, curValue, 0, labeltext, generalPath, reso);
		    curValue2 = curValue2.add(bigMainUnit.multiply(labelStep));
		    curValue = curValue2.doubleValue();
		}
	}
	
	/**
	 * 根据position来判断左坐标轴及右坐标轴画ChartAlertValue的labels
	 * @param g 画笔 
	 * @param reso 清晰度
	 */
	private void drawAlertLinesLabel(Graphics g, int reso){
		// 多坐标系图左右坐标值轴的alert label的位置重叠问题
		ArrayList orderList = new ArrayList();
		// Gathers every visible alert value, paired with its alert, into one list sorted by value.
		// Labels from all alerts are then placed in ascending order.
		for (int j = 0; j < getAlertValues().length; j++) {
			ChartAlertValue cv = getAlertValues()[j];
			Object dbValObj = cv.getAlertValueFormula().getResult();
			
			//ValueLabel值为空(即公式为空) 或 类型不是FArray,则格网线只有一条.
			if(dbValObj == null){
				double dbVal = getModelAlertValue(cv);
				addAlertValueInOrder(orderList, dbVal, cv);
			}  else if(dbValObj instanceof FArray){
				addMultipleAlertValueInOrder((FArray)dbValObj, orderList, cv);
			} else {
				Number valueNum = Utils.string2Number(dbValObj.toString());
				addSingleAlertValueInOrder(valueNum, orderList, cv);
			}

		}
		
		startDrawLabels(g, orderList, reso);
	}
	
	/**
	 * 如果是多个,要把值归类为左右预警值,并按其值大小排列.
	 * @param array FArray 对象
	 * @param orderList 左/右预警值
	 * @param cv 标签属性
	 */
	private void addMultipleAlertValueInOrder(FArray array, List orderList, ChartAlertValue cv){
		// Only numeric elements within [min, max] inclusive are queued; each becomes a separate
		// label for the same alert.
		for (int k = 0; k < array.length(); k++) {
			String valveStr = array.elementAt(k).toString();
			Number valveNum = Utils.string2Number(valveStr);
			if (valveNum != null) {
				double dbVal = valveNum.doubleValue();
				if (dbVal >= getMinValue() && dbVal <= getMaxValue()) {
					addAlertValueInOrder(orderList, dbVal, cv);
				}
			}
		}
	}
	
	/**
	 * 如果是一个值,就简单多了. 
	 * @param valveNum 转换后的值
	 * @param orderList 左/右预警值
	 * @param cv 标签属性
	 */
	private void addSingleAlertValueInOrder(Number valveNum, List orderList, ChartAlertValue cv){
		// A null result from parsing, or a value outside the range, adds nothing.
		if (valveNum != null) {
			double d = valveNum.doubleValue();
			if (d >= getMinValue() && d <= getMaxValue()) {
				addAlertValueInOrder(orderList, d, cv);
			}
		}
	}
	
	
	/**
	 * 把值 按顺序排列在左/右预警值里面,以免重叠
	 * @param list 左/右预警值
	 * @param x 某x值
	 * @param cv 标签属性
	 */
	private void addAlertValueInOrder(List list, double x,
			ChartAlertValue cv) {
		// Each entry is a two-element list: the value as a Double, then the alert.
		List temp = new ArrayList();
		temp.add(new Double(x));
		temp.add(cv);
		for (int i = 0; i < list.size(); i++) {
			List temp2 = (List) list.get(i);
			double tempValue = Utils.string2Number(temp2.get(0).toString()).doubleValue();
			// Inserts before the first strictly larger value, so values 10 and 30 take 20 at index
			// 1, and equal values keep their arrival order.
			if (tempValue > x) {
				list.add(i, temp);
				return;
			}
		}

		list.add(temp);
	}
	
	/**
	 * 开始画labels
	 * @param g 画笔
	 * @param orderList 左/右预警值
	 * @param reso 清晰度
	 */
	private void startDrawLabels(Graphics g, List orderList, int reso){
		// One occupancy path per side, so left (position 2) and right labels only push away labels
		// on their own side.
		GeneralPath leftArrayPath = new GeneralPath();
		GeneralPath rightArrayPath = new GeneralPath();
		for (int j = 0; j < orderList.size(); j++) {
			List temp2 = (List) orderList.get(j);
			double v = Utils.string2Number(temp2.get(0).toString()).doubleValue();
			ChartAlertValue cv = (ChartAlertValue) temp2.get(1);
			GeneralPath tp = cv.getAlertPosition() == 2 
						? leftArrayPath : rightArrayPath;
			drawAlertValueLabel(g, v, cv, tp,reso);
		}
	}
	
	/**
	 * 获得模拟值
	 * @param cv 标签属性
	 * @return 
	 */
	private double getModelAlertValue(ChartAlertValue cv){
		// Simulated position when the formula is empty. With min 0 and max 200, alert position 2
		// gives 60 and other positions give 140.
		double temp = (maxValue - minValue) * 3 / 10;
		if (cv.getAlertPosition() != 2) {
			temp = (maxValue - minValue) * 7 / 10;
		}
		return minValue + temp;
	}

	/**
	 * 画预警线的标签
	 * @param g 画笔
	 * @param value 预警值
	 * @param cv 标签属性
	 * @param generalPath 已画标签的范围
	 * @param reso 清晰度
	 */
	protected void drawAlertValueLabel(Graphics g, double value, 
			ChartAlertValue cv, GeneralPath generalPath, int reso) {
		// The label is anchored at the screen point of the alert value.
		Point2D pt = getPoint2D(value);
		TextAttr attr = new TextAttr();
		FRFont frFont = cv.getAlertFont();

		Color fc = frFont.getForeground();
		// applyForeground returns a font that is used for the label, so the label takes the line's
		// color when one is set.
		if (cv.getLineColor().getSeriesColor() != null) {
			frFont = frFont.applyForeground(cv.getLineColor().getSeriesColor());
		}

		attr.setFRFont(frFont);

		String cc = cv.getAlertContent();
		// Drawn text is the content followed by the formatted value in parentheses.
		String con = cc + "(" + value2String(value) + ")";

		Dimension2D di = GlyphUtils.calculateTextDimension(con, attr, reso);
		Rectangle2D labelBounds = getAlertLabelBounds(pt, di, generalPath,cv.getAlertPosition());

		GlyphUtils.drawLabel(g, con, attr, labelBounds, reso);
		frFont.applyForeground(fc);
	}


	/**
	 * 得到 AlertLabel 的位置
	 * 
	 * @param pt
	 *            Point2D 对象
	 * @param di
	 *            Dimension2D 对象
	 * @return rect
	 */
	protected Rectangle2D getAlertLabelBounds(Point2D pt, Dimension2D di,			
				GeneralPath leftAlertArrayPath, int alertPosition) {
		// Along the axis the label is centered on the value's point. Across it, the label takes
		// the band's edge from getAlertBounds.
		double x = 0;
		double y = 0;
		 
		Rectangle2D alertBounds = getAlertBounds(alertPosition);

	 	 
		// Positions other than 2 and 4 are the horizontal ones, so centering is in x.
		if (this.position != 2 && this.position != 4) {
			// 上或下坐标值轴有效
			x = pt.getX() - di.getWidth() / 2;
			y = alertBounds.getY();
		} else {
			// 左或右坐标值轴有效
			x = alertBounds.getX();
			y = pt.getY() - di.getHeight() / 2;
		}
 		
		Rectangle2D alertLabelBounds = new Rectangle2D.Double(x, y,
				di.getWidth(), di.getHeight());
		
		return dealIntersectsBounds(alertBounds, leftAlertArrayPath,
				alertLabelBounds);
	}
	
	/**
	 * 如果重叠了，调整labels的位置.
	 * @param alertBounds 预警值的范围
	 * @param generalPath path
	 * @param alertLabelBounds 标签的范围
	 * @return   AlertLabel 的位置
	 */
	protected Rectangle2D dealIntersectsBounds(Rectangle2D alertBounds,
			GeneralPath generalPath, Rectangle2D alertLabelBounds) {
		// Detected before this label is appended, so it is true only for the first label on this
		// side.
		boolean isFirst = checkPathBoundsFirstAddBounds(generalPath);
		// Each pass moves the label 4 pixels: left on horizontal axes, up on vertical ones. Moving
		// continues while it overlaps a placed label, and for the first label, while it lies
		// outside the band below the band's top.
		while (generalPath.intersects(alertLabelBounds)
				|| (isFirst
						&& !alertBounds.contains(alertLabelBounds) && (alertBounds
						.getY() < alertLabelBounds.getY()))) {
			moveResultBounds(alertLabelBounds);
		}

		// A label that ends outside its band returns null and is not recorded in the path.
		if (!alertBounds.contains(alertLabelBounds)) {// 如果在图形范围外,就不画.
			return null;
		}

		// Recording the accepted box makes later labels on this side avoid it.
		generalPath.append(alertLabelBounds, false); 			
		return alertLabelBounds;
	}
	
	/**
	 * 第一次添加pathbounds.
	 * @param generalPath path
	 * @return 是否刚添加path?
	 */
	private boolean checkPathBoundsFirstAddBounds(GeneralPath generalPath){
		// An empty path has zero-size bounds, which is what marks the first label.
		Rectangle2D pathBounds = generalPath.getBounds();
		boolean isFirst = pathBounds.getWidth() == 0
				&& pathBounds.getHeight() == 0;
		return isFirst;
	}
	
	/**
	 * 避免重叠,移动label的位置.
	 * @param alertLabelBounds
	 */
	private void moveResultBounds(Rectangle2D alertLabelBounds){
		// The move is always toward smaller coordinates, which suits labels sorted in ascending
		// order.
		if (this.position != 2 && this.position != 4) {
			alertLabelBounds.setRect(alertLabelBounds.getX() - 4,
					alertLabelBounds.getY(), alertLabelBounds.getWidth(),
					alertLabelBounds.getHeight());
		} else {
			alertLabelBounds.setRect(alertLabelBounds.getX(),
					alertLabelBounds.getY() - 4, alertLabelBounds.getWidth(),
					alertLabelBounds.getHeight());
		}
	}

 
	/**
	 * 获取左或右坐标值轴的 alert bounds
	 * @param alertPosition
	 * @return Rectangle2D
	 */
	protected Rectangle2D getAlertBounds(int alertPosition) {
		 
		// The offset skips the axis title and labels plus a 4-pixel gap, using title width beside
		// vertical axes and title height otherwise. Any position other than 1, 2 and 4 takes the
		// last branch.
		double simpleOffset = 4 + titleDim.getWidth() + getAxisLabelWidth();
		double simpleOffset2 = 4 + titleDim.getHeight() + getAxisLabelWidth();
		if (this.position == 2) {
			return getAlertBoundsWhenAtLeft(alertPosition, simpleOffset);
		} else if (position == 1) {
			return getAlertBoundsWhenAtTop(alertPosition, simpleOffset2);
		} else if (position == 4) {
			return getAlertBoundsWhenAtRight(alertPosition, simpleOffset);
		} else {
			return getAlertBoundsWhenOther(alertPosition, simpleOffset2);
		}
	}
	
	private Rectangle2D getAlertBoundsWhenAtLeft(int alertPosition, double simpleOffset){
		//坐标轴轴线在左侧可以跟右侧的做个判断
		double x = originPoint.getX() - maxLeftAlert - 4 - simpleOffset;	
		// Left alerts (position 2) sit left of the origin past the title and labels. Other alerts
		// are placed from the zero and last plot bounds, leaving room for the right maximum. The
		// band starts 20 above and is 20 taller than the glyph bounds.
		if(alertPosition != 2){
			x = originPoint.getX() + plotZeroBounds.getWidth() - plotLastBounds.getX() + plotZeroBounds.getX() - 4 - maxRightAlert;
		}
		double y = -20;
		double w = (alertPosition != 2) ? maxRightAlert: maxLeftAlert;
		double h = bounds.getHeight() + 20;
		Rectangle2D aBounds = new Rectangle2D.Double(x, y, w, h);
		return aBounds;
	}
	
	/**
	 * Spans the full width plus both alert extents. Left alerts go 4 below the origin; others go
	 * above it past the title, labels and gap.
	 */
	private Rectangle2D getAlertBoundsWhenAtTop(int alertPosition, double simpleOffset2){
		double x = -maxLeftAlert;
		
		double y = originPoint.getY() + 4;
		if(alertPosition != 2){
			y = originPoint.getY() - maxRightAlert - 4 - simpleOffset2;
		}
		double w = bounds.getWidth() + maxLeftAlert + maxRightAlert;
		double h = (alertPosition != 2) ? maxRightAlert : maxLeftAlert;
		
		Rectangle2D aBounds = new Rectangle2D.Double(x, y, w, h);
		return aBounds;
	}
	
	/**
	 * Left alerts start from the offset between the zero and last plot bounds. Other alerts sit
	 * right of the origin past the title, labels and an extra 4-pixel gap.
	 */
	private Rectangle2D getAlertBoundsWhenAtRight(int alertPosition, double simpleOffset){
		double x = plotZeroBounds.getX() -  plotLastBounds.getX() - plotLastBounds.getWidth();
		
		if(alertPosition != 2){
			x = originPoint.getX() + simpleOffset + 4;
			
		}
		
		double y = -20;      

	    double w = (alertPosition != 2) ? maxRightAlert : maxLeftAlert;
		double h = bounds.getHeight() + 20;
		Rectangle2D aBounds = new Rectangle2D.Double(x, y, w, h);
		return aBounds;
	}

	/**
	 * Left alerts go below the origin past the title and labels. Other alerts go above the origin
	 * by the grid length, the right maximum and 4.
	 */
	private Rectangle2D getAlertBoundsWhenOther(int alertPosition, double simpleOffset2){
		double x = -maxLeftAlert;
		double y = originPoint.getY() + 4 + simpleOffset2;
		if(alertPosition != 2){
			y = originPoint.getY() - getAxisGridLength() - maxRightAlert
					- 4;
		}
		double w = bounds.getWidth() + maxLeftAlert + maxRightAlert;
		double h = (alertPosition != 2) ? maxRightAlert : maxLeftAlert;
		Rectangle2D aBounds = new Rectangle2D.Double(x, y, w, h);
		return aBounds;
	}

	
	/**
     * 判断两个对象是否相同 
     * @return 如果相等返回true.
     */
	public boolean equals(Object o){
		// Equal only when the other object is also this class, the superclass state matches and
		// alignZeroValue is the same.
		if (o instanceof ValueAxisGlyph){
			if (super.equals(o)){
				return ((ValueAxisGlyph)o).alignZeroValue == this.alignZeroValue;
			}
		}
		return false;
	}
	
    /**
     * 转化成jsonObject
     * @return jsonObject对象
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        
        // Adds the flag so the script-side axis sees the same value as the Java object.
        jo.put("alignZeroValue", alignZeroValue);
        return jo;
    }
    
    /**
     * 获得axis类型
     * @return 字符串
     */
    public String getJSAxisType(){
        // Fixed type name for the script side.
        return "ValueAxisGlyph";
    }
}

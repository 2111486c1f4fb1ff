/*
 * Category axis where each label occupies one integer position. The range runs from 0 to the label
 * count, with main unit 1 and secondary unit 0.2, and grid lines, ticks and labels are drawn by
 * stepping through this range from the cross value. Labels sit either on the ticks or, when
 * drawBetweenTick is on, half a unit past them. If every label is numeric, the format is applied
 * to numbers; otherwise each label is tried as a date and falls back to its text.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;

/**
 * 分类轴类型字符.
 */

public class CategoryAxisGlyph extends AxisGlyph {

	private static final long serialVersionUID = -6116809732597680006L;
	/**
	 * Shift of a label inside its category slot when labels are drawn between ticks.
	 */
	public final static double labelOffset = 0.5;
	protected ArrayList categoryLabelList = new ArrayList();
	// 1: 按天
	private int mainType = 1;
	private int secondType = 1;
	
	protected void drawAfterPlot4AlertValues(Graphics2D g2d) {
	}

	/**
	 * 主刻度单位.
	 * @param mainType 主刻度类型
	 */
	public void setMainType(int mainType) {
		this.mainType = mainType;
	}
	
	/**
	 * 主刻度单位.
	 * @return 主刻度类型
	 */
	public int getMainType() {
		return this.mainType;
	}
	
	/**
	 * 次刻度单位.
	 * @param secondType 次刻度单位.
	 */
	public void setSecondType(int secondType) {
		this.secondType = secondType;
	}
	
	/**
	 * 次刻度单位.
	 * @return 次刻度类型
	 */
	public int getSecondType() {
		return this.secondType;
	}
	
	/**
	 * 初始化边界值和主次刻度间隔
	 * @param minValue 最小值.
	 * @param maxValue 最大值.
	 */
	public void initMinMaxValue(double minValue, double maxValue) {
		// 分类轴的最大值, 最小值.
		this.maxValue = maxValue;
		// The units are reset on every call whatever the range, so each category gets one main
		// unit.
		this.minValue = minValue;
		this.mainUnit = new BigDecimal("1");
		this.setSecUnit(0.2);
	}

	protected double getMaxLabelWidth(int type) {
		if (!this.isShowAxisLabel) {
			return 0;
		}

		// The result is the widest label width, never less than 8.
		double d = 8;
		Object[] os = getCategoryLabelList().toArray();
		for (int i = 0; i < os.length; i++) {
			double d2 = getAxisLabelWidth(os[i].toString(), type);
			d = d2 < d ? d : d2;
		}

		return d;
	}
	
	/**
	 * Keeps the first occurrence of each label by equals, in order, then resets the range. For
	 * example, [A, B, A] becomes [A, B] with range 0..2.
	 */
	public void deletedRepeatLabel(){
		ArrayList list = new ArrayList();
		for (int i = 0 ; categoryLabelList != null && i < categoryLabelList.size(); i++){
			Object ob = categoryLabelList.get(i);
			if (!list.contains(ob))
				list.add(ob);
		}
		// Clears the old list object, so any caller still holding it through getCategoryLabelList
		// sees it empty.
		if (categoryLabelList != null)
			categoryLabelList.clear();
		categoryLabelList = list;
		initMinMaxValue(0, categoryLabelList.size());
	}
	
	/**
	 * Between ticks, each category gets an equal slot; on ticks, n labels have n-1 gaps. With
	 * axisLength 300 and range 0..4, this gives 75 and 100 respectively. An empty range falls back
	 * to 1.
	 */
	protected void calculateAxisLengthUnit() {
		double length = getMaxValue() - getMinValue();
		if (length <= 0){
			this.unitLength = 1;
			return;
		}		
		if (isDrawBetweenTick()) this.unitLength = axisLength / length;
		else this.unitLength = axisLength / Math.max(1, length - 1);
	}
	

	/**
	 * 添加分类名称.
	 * @param name 分类名称.
	 */
	public void addCategoryLabel(Object name){
		this.categoryLabelList.add(name);
	}
	

	public ArrayList getCategoryLabelList() {
		return categoryLabelList;
	}
	
	/**
	 * 设置categoryLabelList.
	 * @param list 分类标签list.
	 */
	public void setCategoryLabelList(ArrayList list) {
		this.categoryLabelList = list;
	}

	/**
	 * 画轴网格线.
	 */
	public void drawAxisGrid(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;

		double maxTickValue = getMaxTickValue();
		// Secondary lines are drawn first, so main lines paint over them. Both loops start one
		// unit past the cross value, so no grid line is drawn at the axis itself.
		if (getSecondGridStyle() != 0 && getSecUnit() > 0 && getSecondGridColor() != null) {
			Stroke stroke = g2d.getStroke();
			Paint paint = g2d.getPaint();
			g2d.setPaint(secondGridColor);
			g2d.setStroke(GraphHelper.getStroke(getSecondGridStyle()));

			double i = getCrossValue() + getSecUnit();
			for (; i <= maxTickValue; i += getSecUnit()) {
				Line2D[] lines = this.getGridLine(i);
				for (int j = 0; j < lines.length; j++)
					g2d.draw(lines[j]);
			}

			g2d.setPaint(paint);
			g2d.setStroke(stroke);
		}

		if (getMainGridStyle() != 0 && getMainUnit() > 0 && getMainGridColor() != null) {

			Stroke stroke = g2d.getStroke();
			Paint paint = g2d.getPaint();
			g2d.setPaint(getMainGridColor());
			g2d.setStroke(GraphHelper.getStroke(getMainGridStyle()));

			double i = getCrossValue() + getMainUnit();
			for (; i <= maxTickValue; i += getMainUnit()) {
				Line2D[] lines = this.getGridLine(i);
				for (int j = 0; j < lines.length; j++)
					g2d.draw(lines[j]);
			}
			g2d.setStroke(stroke);
			g2d.setPaint(paint);
		}
	}

	/**
	 * 画轴Line.
	 */
	protected void drawAxisLine(Graphics g, int labelCount) {
		Graphics2D g2d = (Graphics2D)g;

		Paint p = g2d.getPaint();
		Stroke s = g2d.getStroke();

		int style = this.getLineStyle();
		if (getLineColor() != null && style != 0) {
			g2d.setStroke(GraphHelper.getStroke(style));
			g2d.setPaint(lineColor);
			// The axis line runs from the cross value to the last tick, not to the maximum.
			Line2D.Double l = new Line2D.Double(getPoint2D(getCrossValue()), getPoint2D(getMaxTickValue()));
			g2d.draw(l);
			drawArrow(g2d, l.getP1(), l.getP2());
		}

		drawTicks(g2d, labelCount);

		g2d.setStroke(s);
		g2d.setPaint(p);
	}

	/**
	 * 画刻度.
	 */
	protected void drawTicks(Graphics g, int labelCount) {
		double maxTickValue = getMaxTickValue();
		
		BasicStroke bs = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
		
		// Main ticks are 8 long and secondary ticks are 4 long.
		for (double i = getCrossValue() + getMainUnit(); i <= maxTickValue; i += getMainUnit()){
			Line2D lines = getTickLine(i, 8, getTickMarkType());
			drawTickLine(g, lines, bs);
		}
			
		for (double i = getCrossValue() + getSecUnit();  i <= maxTickValue; i += getSecUnit()){
			// Skips only the secondary tick that lies exactly five secondary units past the cross
			// value.
			if ((i - getCrossValue()) / getSecUnit() != 5) {
				Line2D lines = getTickLine(i, 4, getSecTickMarkType());
				drawTickLine(g, lines, bs);
			}
		}
		// Stays true only if every label converts to a number; it also stays true for an empty
		// list.
		boolean isNumber = true;
		for (int i = 0; i < categoryLabelList.size(); i++) {
			if (Utils.objectToNumber(categoryLabelList.toArray()[i], true) == null) isNumber = false;
			if (!isNumber) break;
		}
		Format fmt = getFormat();
		// Step between drawn labels; for example, 3 draws labels 0, 3, 6 and so on, and a value of
		// 0 or less draws all of them.
		int labelNum = getLabelNumber() > 0 ? getLabelNumber() : 1;
		GeneralPath labelPath = new GeneralPath();
		
		for (int i = 0; i < categoryLabelList.size(); i+=labelNum) {
			if (fmt != null){
				Object[] os = categoryLabelList.toArray();
				if (isNumber) {
					drawLabel(g, i, fmt.format(Double.valueOf(os[i].toString())), labelPath, labelCount);
				} else {
					// A label that is not a date is drawn as its plain text.
					Date d = DateUtils.object2Date(categoryLabelList.get(i), true);
					drawLabel(g, i, (d == null ? (categoryLabelList.get(i)).toString() : fmt.format(d)), labelPath, labelCount);					
				}
			} else {
				drawLabel(g, i, (categoryLabelList.get(i)).toString(), labelPath, labelCount);
			}
		}
	}
	
	/**
	 * When labels sit on ticks and there is more than one label, the last tick is one main unit
	 * below the maximum. For example, range 0..4 gives a last tick at 3, matching label index 3.
	 */
	private double getMaxTickValue(){
		double maxTickValue = getMaxValue();
		if (!isDrawBetweenTick() && categoryLabelList != null && categoryLabelList.size() > 1) 
			maxTickValue =  maxTickValue - getMainUnit(); 
		return maxTickValue;
	}
	
	public double getCrossValue() {
		return getMinValue();
	}
	
	public double getArrowValue() {
		return getMaxValue();
	}
	
	protected void drawLabel(Graphics g, double i, String valueName, GeneralPath labelPath, int type) {
		if (isDrawBetweenTick()) this.drawLabel(g, i, labelOffset, valueName, labelPath, type);
		else this.drawLabel(g, i, 0, valueName, labelPath, type);
	}

	public boolean equals(Object o){
		if (!(o instanceof CategoryAxisGlyph)) return false;
		CategoryAxisGlyph obj = (CategoryAxisGlyph)o;
		// Axes count as equal only if their label lists match and the inherited fields match.
		if (!ComparatorUtils.equals(obj.categoryLabelList, this.categoryLabelList)) return false;
		return super.equals(obj);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// The label list is written only when it is non-empty.
		if (categoryLabelList != null && categoryLabelList.size() > 0) {
			jo.put("categoryLabelList", categoryLabelList.toArray());
		}
		return jo;
	}

	public String getJSAxisType() {
		return "CategoryAxisGlyph";
	}

}

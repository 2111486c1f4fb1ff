/*
 * Date axis built on the category axis. initMinMaxValue reads the bounds as times with type 6
 * (seconds) and turns them into integer counts of the main type through ChartUtils.date2Int.
 * Ticks, grid lines and label widths are found by stepping a Date from the minimum with nextDate.
 * initMinMaxValue must run before length units are computed or anything is drawn, because
 * unitLength, ticks and grid lines all depend on the converted bounds.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.core.DateUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期型坐标轴.
 * 
 */
public class DateAxisGlyph extends CategoryAxisGlyph {

	private static final long serialVersionUID = -317755190103222589L;

	public DateAxisGlyph() {
		super();
	}
	
	/**
	 * 初始化边界值和主次刻度间隔
	 * @param minimum 最小值.
	 * @param maximum 最大值.
	 */
	public void initMinMaxValue(double minimum, double maximum) {

		// 分类轴的最大值,最小值.
		makeSureMinValue(minimum);
		makeSureMaxValuePreliminary(maximum);
		
		double min = getMinValue();
		double max = getMaxValue();
		
		//主次刻度间隔
		calculate4Unit(min, max);
		//主要用于处理最后一个刻度线和刻度线所对应的标签问题
		makeSureMaxValueFinally(min, max);
	}

	/**
	 * Gives -1 when labels sit on ticks, because n tick positions span n-1 intervals.
	 */
	protected int tickNumberChangeUponLabelLocation() {
		return isDrawBetweenTick() ? 0 : -1;
	}
	
	protected void calculateAxisLengthUnit() {
		// For example, with range 0..10 and labels on ticks, the length is 9, so unitLength is
		// axisLength/9. A length of zero or less gives 1.
		double length = getMaxValue() - getMinValue() + tickNumberChangeUponLabelLocation();
		if (length <= 0) {
			this.unitLength = 1;
			return;
		}
		this.unitLength = axisLength / Math.max(1, length);
	}

	// 6: 按秒
	private void makeSureMinValue(double minimum) {
		// A custom minimum converts the already stored value; otherwise the argument is converted.
		if (isCustomMinValue()) {
			setMinValue(ChartUtils.date2Int(ChartUtils
					.long2Date((long) this.getMinValue(),
							6), this.getMainType()));
		} else {
			setMinValue(ChartUtils.date2Int(ChartUtils
					.long2Date((long) minimum, 6),
					this.getMainType()));
		}
	}
	
	private void makeSureMaxValuePreliminary(double maximum) {
		Date dt = null;
		if (isCustomMaxValue()) {
			dt = ChartUtils
					.long2Date((long) getMaxValue(), 6);
			setMaxValue(ChartUtils.date2Int(dt, getMainType()));
		} else {
			dt = ChartUtils
					.long2Date((long) maximum, 6);
			setMaxValue(ChartUtils.date2Int(dt, getMainType()));
		}
	}
	
	/**
	 * For a positive range, the main unit defaults to 1 unless it is custom. The secondary unit is
	 * the integer main unit divided by 5 with integer division, so main 1 gives secondary 0, which
	 * turns off secondary ticks and grid lines, and main 10 gives 2. A zero or negative range gets
	 * main 5 and secondary 1.
	 */
	private void calculate4Unit(double min, double max) {
		if (max - min > 0) {
			if (!isCustomMainUnit()) {
				this.setMainUnit(new BigDecimal("1"));
	
			}
			// 计算次刻度间隔是主刻度间隔的1/5
			if (!isCustomSecUnit())
				setSecUnit((int)getMainUnit() / 5);
		} else {
			double temp = min + 20;
			setMainUnit(new BigDecimal("5"));
			setSecUnit(1);
	
		}
	}
	
	/**
	 * Rounds the range up to a whole number of main units, then adds one more unit unless the
	 * maximum is custom. For example, min 0, max 7, unit 5 gives 10 and then 15. A custom maximum
	 * keeps its stored value. If the minimum still reaches the maximum, the maximum becomes min +
	 * 10.
	 */
	private void makeSureMaxValueFinally(double min, double max) {
		if ((max - min) % getMainUnit() != 0) {
			max += getMainUnit() - (max - min) % getMainUnit();
		}
	
		if (!isCustomMaxValue())
			this.setMaxValue(max + getMainUnit());
	
		if (getMinValue() >= getMaxValue()) {
			setMaxValue(getMinValue() + 10);
		}
	}

	public int getTickIndex4Value(int value) {
		// Converts the label at this list index into its main-type integer.
		return (int)ChartUtils.date2Int(DateUtils.object2Date(this.getCategoryLabelList().get(value), true), getMainType());
	}
	
	/**
	 * 获取轴上标签的最大宽度.
	 * @param type 标签的类型
	 * @return 标签的最大宽度.
	 */
	protected double getMaxLabelWidth(int type) {
		if (!this.isShowAxisLabel) {
			return 0;
		}

		double d = 8;

		// 求最长的label 宽度
		Date dt = ChartUtils.long2Date((long) this.minValue,
				getMainType());
		while (ChartUtils.date2Int(dt, getMainType()) <= this.maxValue
				&& (int) this.getMainUnit() > 0) {
			double d2 = 0;
			String label = "";
			if (format != null) {
				label = format.format(dt);
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				label = df.format(dt);
			}
			d2 = getAxisLabelWidth(label, type);
			d = d2 < d ? d : d2;
			nextDate(dt, getMainType(), (int) this.getMainUnit());
		}
		return d;
	}
	
	/**
	 * 根据当前轴上的一个数值, 得到绘制此数值的坐标点.
	 * 
	 * @param value
	 *            轴上的数值
	 * @return 绘图点
	 */
	public Point2D getPoint2D(double value) {
		// Positions 2 and 4 lay out the axis vertically, going up from the origin; any other
		// position lays it out horizontally. For example, cross 0, unitLength 20 and value 3 give
		// origin X + 60.
		double i = (value - this.getCrossValue());
		if(getPosition() != 2 && getPosition() != 4){			
			return new Point2D.Double(originPoint.getX() + unitLength * i, originPoint.getY());
		} else {
			return new Point2D.Double(originPoint.getX() , originPoint.getY() - unitLength * i);
		}
	}
	
	/**
	 * 画轴网格线.
	 */
	public void drawAxisGrid(Graphics g) {
		// Secondary grid lines are drawn first, so main lines paint over them.
		if (needDrawSecondAxisGrid()) {
            drawGridLine(g, getSecondGridStyle(), getSecondGridColor(), (int)getSecUnit(), getSecondType());
        }
		if (needDrawMainAxisGrid()) {
            drawGridLine(g, getMainGridStyle(), getMainGridColor(), (int)getMainUnit(), getMainType());
        }
	}
	
    private boolean needDrawSecondAxisGrid() {
        return getSecondGridStyle() != 0 && getSecUnit() > 0 && getSecondGridColor() != null;
    }

    private boolean needDrawMainAxisGrid() {
        return getMainGridStyle() != 0 && getMainUnit() > 0 && getMainGridColor() != null;
    }
    
    private void drawGridLine(Graphics g, int gridStyle, Color color, int unit, int type) {
        Graphics2D g2d = (Graphics2D) g;
        Stroke stroke = g2d.getStroke();
        Paint paint = g2d.getPaint();
        g2d.setPaint(color);
        g2d.setStroke(GraphHelper.getStroke(gridStyle));
        Date dt = ChartUtils.long2Date((long) this.getMinValue(), type);
        Date dt_max = DateUtils.object2Date(new Double(getMinValue()), false);
        // Includes a line at the maximum itself, unlike the tick loops, which stop below it.
        while (ChartUtils.date2Int(dt, type) <= this.getMaxValue() && unit > 0) {
            Line2D[] lines = this.getGridLine(ChartUtils.date2Int(dt, type));
            for (int j = 0; j < lines.length; j++){
                g2d.draw(lines[j]);
            }
            nextDate(dt, type, unit);
        }
        g2d.setPaint(paint);
        g2d.setStroke(stroke);
    }
	
	/**
	 * 画轴Line.
	 */
	protected void drawAxisLine(Graphics g, int labelCount) {
		Graphics2D g2d = (Graphics2D) g;

		Paint p = g2d.getPaint();
		Stroke s = g2d.getStroke();

		int style = this.getLineStyle();
		if (getLineColor() != null && style != 0) {
			g2d.setPaint(getLineColor());
			g2d.setStroke(GraphHelper.getStroke(style));
			// When the minimum equals the maximum, nothing more is drawn, ticks included.
			if(getMinValue() == getMaxValue()){
				return;
			}
			// The line ends one unit short when labels sit on ticks, while the arrow is aimed at
			// the unadjusted maximum.
			g2d.draw(new Line2D.Double(getPoint2D(getMinValue()), getPoint2D(getMaxValue() + tickNumberChangeUponLabelLocation())));			
			drawArrow(g2d, getPoint2D(getMinValue()), getPoint2D(getMaxValue()));
		}

		drawTicks(g, labelCount);

		g2d.setStroke(s);
		g2d.setPaint(p);
	}

	/**
	 * 画刻度.
	 */
	protected void drawTicks(Graphics g, int labelCount) {
		BasicStroke bs = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
		Date dt = null;
		
		// Ticks are drawn only for a positive range, and both loops stop strictly below the
		// maximum.
		if (this.getMaxValue() > this.getMinValue()) {
			// 画次刻度
			dt = ChartUtils.long2Date((long) this.getMinValue(),
					getSecondType());
			while (ChartUtils.date2Int(dt, getSecondType()) < this.getMaxValue()
					&& (int) this.getSecUnit() > 0) {
				Line2D lines = getTickLine(ChartUtils.date2Int(dt,
						getSecondType()), 4, getSecTickMarkType());
				drawTickLine(g, lines, bs);

				nextDate(dt, getSecondType(), (int) this.getSecUnit());
			}

			// 画主刻度
			dt = ChartUtils.long2Date((long) this.getMinValue(),
					getMainType());

			GeneralPath labelPath = new GeneralPath();
			while (ChartUtils.date2Int(dt, getMainType()) < this.getMaxValue()
					&& (int) this.getMainUnit() > 0) {
				double p = ChartUtils.date2Int(dt, getMainType());
				Line2D lines = getTickLine(p, 8, getTickMarkType());
				drawTickLine(g, lines, bs);

				String label = "";
				if (getFormat() != null) {
					label = getFormat().format(dt);
				} else {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					label = df.format(dt);
				}
				this.drawLabel(g, p,label,  labelPath, labelCount);

				int labelNum = getLabelNumber() > 0 ? getLabelNumber() : 1;
				// Stepping by unit times labelNum thins out main ticks along with labels; for
				// example, unit 1 day with labelNum 2 marks every other day.
				nextDate(dt, getMainType(), (int) this.getMainUnit() * labelNum);
			}
		}
	}
	
	/**
	 * 按刻度类型前移日期: 1 天, 2 月, 3 年, 4 时, 5 分, 6 秒.
	 */
	public static void nextDate(Date dt, int marktype, int interv) {
		if (marktype == 1) {
			dt.setTime(dt.getTime() + interv * ChartUtils.DAY2MS);
		} else if (marktype == 2) {
			dt.setTime(dt.getTime() + interv * ChartUtils.MONTH2MS);
		} else if (marktype == 3) {
			dt.setTime(dt.getTime() + interv * ChartUtils.YEAR2MS);
		} else if (marktype == 4) {
			dt.setTime(dt.getTime() + interv * ChartUtils.HOUR2MS);
		} else if (marktype == 5) {
			dt.setTime(dt.getTime() + interv * ChartUtils.MINUTE2MS);
		} else if (marktype == 6) {
			dt.setTime(dt.getTime() + interv * ChartUtils.SECOND2MS);
		}
	}
	
	public double getCrossValue() {
		return getMinValue();
	}
	
	public double getArrowValue() {
		return getMaxValue();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// Adds both tick-unit types to the inherited JSON, so the date stepping can be rebuilt
		// from it.
		jo.put("mainType", getMainType());
		jo.put("secondType", getSecondType());
		return jo;
	}

	public String getJSAxisType() {
		return "DateAxisGlyph";
	}

}

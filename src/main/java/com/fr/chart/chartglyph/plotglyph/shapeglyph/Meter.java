/*
 * Draws a dial gauge inside the rectangle set by setBounds, using a MeterStyle for the scale,
 * colors and layout flags. Each draw call first recomputes the centre, radius, arc angles and
 * outline in initTransientValue, then paints layers in a fixed order: optional outer glow, border,
 * inner background, interval color bands, ticks and labels, the value readout, the needle and hub,
 * and finally the title above the circle. Every helper reads the transient geometry fields, so
 * they are only meaningful after initTransientValue has run. valueToAngle maps a scale value
 * linearly onto degrees, and all drawing happens in a space translated to the bounds origin.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DoubleDimension2D;
import com.fr.base.core.GraphHelper;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.MeterInterval;
import com.fr.chart.plot.MeterStyle;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;

import org.apache.batik.ext.awt.LinearGradientPaint;

/**
 * 仪表类
 */
public class Meter extends SpecialGlyph {
	private static final long serialVersionUID = 3950923513149375891L;

	/**
	 * Value the needle points at and the readout box prints.
	 */
	private double value;
	private TextGlyph titleGlyph;
	private MeterStyle meterStyle;
	private Rectangle2D bounds;

	/**
	 * The transient fields below are dial geometry in bounds-local coordinates, rebuilt by
	 * initTransientValue on every draw.
	 */
	private transient double meterMiddleX;
	private transient double meterMiddleY;
	private transient double radius;
	private transient double startAngle;
	private transient double extentAngle;
	private transient int joinType;
	/**
	 * Largest inner band width recorded by drawArcForInterval and read by drawTickLine, which
	 * pulls ticks inward by this amount; it is only raised through Math.max and is not reset
	 * anywhere in this class.
	 */
	private transient double maxOuterSize = 0;
	/**
	 * Measured title size, zero when there is no title, so the layout reserves no title height in
	 * that case.
	 */
	private transient Dimension2D titleDim = new DoubleDimension2D(0, 0);
	/**
	 * Radius threshold: drawDisplay treats dials with a radius below this as small and moves the
	 * readout box and its colors.
	 */
	private transient double inMeters = 55;
	

	/**
	 * Dial outline in bounds-local coordinates; null until the first draw, which getShape relies
	 * on.
	 */
	private Arc2D meterShape;

	public Meter() {
	}

	public Meter(TextGlyph title, double value, MeterStyle meterStyle) {
		super();
		this.setTitle(title);
		this.setValue(value);
		this.meterStyle = meterStyle;
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	@Override
	public void draw(Graphics g, int resolution) {
		// Must run first, because every later drawing step reads the centre, radius and angles it
		// computes.
		this.initTransientValue(resolution);
		Graphics2D g2d = (Graphics2D) g;
		// Moves the origin to the bounds corner so the local geometry lands in place; the last
		// line of draw undoes it.
		g2d.translate(bounds.getX(), bounds.getY());
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The default look paints a blue glow around the outline before the border, so the border
		// is drawn on top of the glow.
		if (!this.meterStyle.isCustomMeter()) {
			OuterLight jl = new OuterLight();
			jl.setOuterAlpha(0.6f);
			jl.setOuterColor(Color.blue);
			jl.setOutSize(20);
			jl.paint(g2d, this.meterShape);
		}
		drawBackgroundBorder(g2d);
		drawContenteBackground(g2d);
		
		// Interval bands are drawn before the ticks because drawArcForInterval sets maxOuterSize,
		// which drawTickLine uses to place its ticks.
		int intervalNum = this.meterStyle.getIntervalCount();
		for (int i = 0; i < intervalNum; i++) {
			drawArcForInterval(g2d, this.meterStyle.getInterval(i), i);
		}
		this.drawTicks(g2d, resolution);
		this.drawDisplay(g2d);
		drawArrow(g2d);
		//title标题
		if (this.titleGlyph != null) {
			// Centres the title horizontally over the dial, with its bottom edge 2 px above the
			// top of the circle (meterMiddleY - radius).
			this.titleGlyph.setBounds(new Rectangle2D.Double(meterMiddleX - titleDim.getWidth() / 2,
					meterMiddleY - titleDim.getHeight() - (double)radius -2,
					titleDim.getWidth(), titleDim.getHeight()));
			this.getTitle().draw(g2d, resolution);
		}
		g2d.translate(-bounds.getX(), -bounds.getY());
	}
	/**
	 * 计算圆心、半径、起止角度和仪表外形。
	 * 360度时半径取宽高较小值的一半；否则按仪表角度在高度和半个宽度之间取值。
	 */
	private void initTransientValue(int resolution){
		// Without a title, titleDim keeps its previous value, which is the initial zero size when
		// no title was ever set.
		if(this.titleGlyph != null){
			this.titleDim = GlyphUtils.calculateTextDimension(titleGlyph.getText(), this.getMeterStyle().getTitleTextAttr(), resolution);
		}
		// Clamps the needle sweep to the dial sweep by changing the shared MeterStyle itself, not
		// a local copy.
		if(this.meterStyle.getMaxArrowAngle() > this.meterStyle.getMeterAngle()){
			this.meterStyle.setMaxArrowAngle(this.meterStyle.getMeterAngle());
		}
		double x1 = 6;//由于引入有形阴影，给一定的横向空间
		double y1 = 6;//由于引入有形阴影，给一定的纵向空间
		
		// Leaves an 8 px margin plus the 6 px shadow allowance. For example, 200x150 bounds with
		// no title give w = 186 and h = 136.
		double w = this.bounds.getWidth() - 8 - x1; 
		double h = this.bounds.getHeight() - 8 - y1 - this.titleDim.getHeight();
		
		//确定圆心和半径
		meterMiddleX = this.bounds.getWidth() / 2;
		// A full-circle dial fits the smaller side and sits in the middle of the bounds; with w =
		// 186 and h = 136 the radius is 68.
		if(this.meterStyle.getDialShape() == 360){
			radius = Math.min(w, h) / 2;
			meterMiddleY = this.bounds.getHeight() / 2;
		}else{
			int meterAngle = this.getMeterStyle().getMeterAngle();
			if(meterAngle >= 180){
				// Beyond 180 degrees the arc dips below the centre by radius*sin((angle-180)/2),
				// so the height must hold radius*(1+sin). The halving is integer division. For
				// example, at 270 degrees sin 45 is about 0.707, h = 136 gives about 79.7, and w/2
				// = 93, so the radius is 79.7.
				radius = Math.min(h / (1+Math.sin((meterAngle-180)/2*Math.PI/180)), w/2);
			}else{
				radius = Math.min(h, w/2);
			}
			// A radius taller than half the usable height pushes the centre down to the radius
			// plus the title height; otherwise the centre is at h/2. Using 79.7 > 68, meterMiddleY
			// = 79.7 + title height.
			if(radius > h/2){
				meterMiddleY = radius + this.titleDim.getHeight(); //加上标题高度，使圆心下移
			}else{
				meterMiddleY = h/2;
			}
		}
		// valueToAngle gives 90 + M/2 at the start value and 90 - M/2 at the end value, so the
		// extent is -M and the arc runs clockwise, symmetric about the top. For M = 180 the start
		// is 180 and the extent is -180.
		this.startAngle = valueToAngle(this.meterStyle.getStartValueResult(), this.getMeterStyle().getMeterAngle());
		this.extentAngle = valueToAngle(this.meterStyle.getEndValueFormula(), this.getMeterStyle().getMeterAngle()) - this.startAngle;
		// The join values are Arc2D.OPEN (0), CHORD (1) and PIE (2): 180 degrees or more uses
		// CHORD, a full circle uses OPEN with the extent forced to +360, and smaller sweeps use
		// PIE.
		this.joinType = 0;
		if(this.meterStyle.getMeterAngle() >= 180){
			this.joinType = 1;
			if(this.meterStyle.getMeterAngle() == 360){ //360 全圆 ~
				this.joinType = 0;
				this.extentAngle = 360;
			}
		}else{
			this.joinType = 2;
		}
		// Because the extent is negative, adding 5 to the start and subtracting 10 from the extent
		// stretches the outline 5 degrees past each end. For example, 180 degrees becomes start
		// 185 and extent -190, ending at -5.
		if(this.meterStyle.getMeterAngle() < 190){	//小于190度时两端各收缩5度
			this.meterShape = new Arc2D.Double(meterMiddleX - radius, meterMiddleY - radius, 2 * radius, 2 * radius, this.startAngle + 5, this.extentAngle - 10, joinType );
		}else{
			this.meterShape = new Arc2D.Double(meterMiddleX - radius, meterMiddleY - radius, 2 * radius, 2 * radius, this.startAngle, this.extentAngle, joinType );
		}
	}
	//第一层 面板背景、边框
	private void drawBackgroundBorder(Graphics2D g2d){
		// Strokes the outline with a 3 px line, then with a 1 px white line, then fills it; the
		// later fill covers the inner half of both strokes.
		float widePixel = 3.0f;
		Point2D.Double topPoint = new Point2D.Double(meterMiddleX - radius, meterMiddleY - radius);
		Point2D.Double bottomPoint = new Point2D.Double(meterMiddleX + radius, meterMiddleY + radius);
		LinearGradientPaint gp;
		float[] fractions;
		Color[] colors;
		// The custom style draws a 1 px gray line. The gray paint also stays set for the 3 px
		// stroke that follows.
		if(this.meterStyle.isCustomMeter()){
			g2d.setPaint(new Color(0xc2, 0xc2, 0xc2));
			g2d.setStroke(new BasicStroke(1f));
			g2d.draw(meterShape);
		}else{
			fractions = new float[]{0.0f, 0.1f, 0.4f, 0.75f, 0.92f, 1.0f};
			colors = new Color[]{ new Color(21, 21, 21), new Color(5, 5, 5), new Color(250, 250, 250), new Color(19, 19, 19), new Color(0xff, 0xff, 0xff), new Color(0xff, 0xff, 0xff)};
			gp = new LinearGradientPaint(topPoint, bottomPoint, fractions, colors);
			
			g2d.setPaint(gp);
		}
		//先用粗线描边，再用白色细线覆盖
		g2d.setStroke(new BasicStroke(widePixel));
		g2d.draw(meterShape);
		
		g2d.setPaint(Color.white);
		g2d.setStroke(new BasicStroke(1f));
		g2d.draw(meterShape);
		
		if(this.meterStyle.isCustomMeter()){
			// Darkens the border color to 75% brightness and grades from the border color at 10%
			// to the dark shade at 60% along the diagonal.
			float[] hsb = Color.RGBtoHSB(this.meterStyle.getBorderColor().getRed(), this.meterStyle.getBorderColor().getGreen(),this.meterStyle.getBorderColor().getBlue(), null);
			Color darkColor = Color.getHSBColor(hsb[0], hsb[1], (float) (hsb[2] * 0.75));
			float[] fractions1 = new float[]{0.1f, 0.6f};
			Color[] colors1 = new Color[]{this.meterStyle.getBorderColor(), darkColor};
			g2d.setPaint(new LinearGradientPaint(topPoint, bottomPoint, fractions1, colors1));
		}else{
			fractions = new float[]{0.0f, 0.18f, 0.46f, 0.68f, 0.86f, 1.0f};
			colors = new Color[]{ new Color(40, 40, 40), new Color(45, 45, 45), new Color(250, 250, 250), new Color(70, 70, 70), new Color(0xfd, 0xfd, 0xfd), new Color(0xfd, 0xfd, 0xfd)};
			// This gradient runs from bottom-right to top-left, the reverse of the first one.
			g2d.setPaint(new LinearGradientPaint(bottomPoint, topPoint, fractions, colors));
		}
		g2d.fill(meterShape);
	}
	//第二层，背景背景区域设置
	private void drawContenteBackground(Graphics2D g2d){
		// Insets the background by radius/15 but at least 6 px; a radius of 150 gives 10. It uses
		// the unwidened start and extent, not the outline's extra 5 degrees.
		double padding = Math.max(radius / 15, 6);
		Arc2D.Double background = new Arc2D.Double( meterMiddleX - radius + padding, meterMiddleY - radius + padding, 2 *(radius-padding), 2*(radius-padding), this.startAngle, this.extentAngle, joinType );
		LinearGradientPaint gp;
		float[] fractions;
		Color[] colors;
		Point2D.Double topPoint = new Point2D.Double(meterMiddleX, meterMiddleY - radius);
		Point2D.Double bottomPoint = new Point2D.Double(meterMiddleX, meterMiddleY + radius);
		if(this.meterStyle.isCustomMeter()){
			fractions = new float[]{0.1f, 1f};
			colors = new Color[]{new Color(0xff, 0xff, 0xff), this.meterStyle.getBackgroundColor()};
			gp = new LinearGradientPaint(topPoint, bottomPoint, fractions, colors);
			g2d.setPaint(gp);
		}else{
			g2d.setColor(new Color(32, 32, 32));
		}
		g2d.fill(background);
	}
	//箭头和内部阴影
	private void drawArrow(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint saveP = g2d.getPaint();
		Stroke saveS = g2d.getStroke();
		
		g2d.setPaint(new Color(47, 46, 46));
		// Hub radius is radius/15, capped at 20.
		double outSide = radius / 15 > 20 ? 20 : radius / 15;//外部黑色阴影
		Arc2D.Double  innerArc2d =  new Arc2D.Double(meterMiddleX - outSide, meterMiddleY - outSide, outSide * 2, outSide * 2, 0, 360, Arc2D.CHORD);
		// The default look stacks two orange glows of different sizes under the hub and then a 3
		// px gradient ring around it.
		if(!this.meterStyle.isCustomMeter()){
			OuterLight jl = new OuterLight();
			jl.setOuterColor(new Color(249, 169, 75));
			jl.setOutSize(80);
			jl.setOuterAlpha(1.0f);
			jl.paint(g2d, innerArc2d);
			
			OuterLight jl2 = new OuterLight();
			jl2.setOuterColor(new Color(249, 169, 75));
			jl2.setOutSize(20);
			jl2.setOuterAlpha(1.0f);
			jl2.paint(g2d, innerArc2d);
			
			//中间一圈环色、阴影
			Point2D.Double fp = new Point2D.Double(innerArc2d.getX() - 10, innerArc2d.getY());
			Point2D.Double lp = new Point2D.Double(innerArc2d.getX() + 40, innerArc2d.getY());
			float[] fractions = new float[]{0f, 0.4f, 0.79f, 1f};
			Color[] colors = new Color[]{ new Color(105, 105, 105), new Color(0, 0, 0), new Color(162, 162, 162), new Color(0, 0, 0)};
			LinearGradientPaint gp1 = new LinearGradientPaint(fp, lp, fractions, colors);
			
			g2d.setStroke(new BasicStroke(3.0f));
			g2d.setPaint(gp1);
			g2d.draw(new Arc2D.Double(meterMiddleX - outSide - 1, meterMiddleY - outSide - 1, outSide * 2 + 2, outSide * 2 + 2, 0, 360, Arc2D.CHORD));
		}
		//值不在刻度范围内时不画箭头
		if(getValue() >= this.meterStyle.getStartValueResult() && getValue() <= this.meterStyle.getEndValueFormula()){
			// Uses maxArrowAngle, already clamped to the dial sweep, so the needle lines up with
			// the ticks and bands, which use the same angle.
			double valueAngle = valueToAngle(getValue(), this.getMeterStyle().getMaxArrowAngle());
			// The opposite direction, used for the tail, sits behind the centre.
			double angle = 180 + valueAngle;//取相对的角度，这样就不用引入+（radius-1）产生的三角函数了。
			// The needle tip stops s short of the rim, where s = max(radius/10, 6).
			double s = Math.max(radius / 10, 6);
			double arrowX = meterMiddleX + (radius - s ) * Math.cos(Math.PI * valueAngle / 180);
			double arrowY = meterMiddleY - (radius - s ) * Math.sin(Math.PI * valueAngle / 180);
			
			// Scale unit for the tail: at radius 300 it is 1, so the tail points lie 22 to 31.1 px
			// from the centre.
			double asize = radius / 300;
			//箭头顶点对应的坐标点
			double ax1 = meterMiddleX + 25.5 * asize * Math.cos(Math.PI * (angle + 11) / 180);
			double ay1 = meterMiddleY - 25.5 * asize * Math.sin(Math.PI * (angle + 11) / 180);
			//拐点（贝塞尔第1控制点）
			float ax2 = (float) (meterMiddleX + 22.1 * asize * Math.cos(Math.PI * (angle + 18.0) / 180));
			float ay2 = (float) (meterMiddleY - 22.1 * asize * Math.sin(Math.PI * (angle + 18.0) / 180));
			//贝塞尔第2控制点
			float ax3 = (float) (meterMiddleX + 29.43 * asize * Math.cos(Math.PI * (angle + 9.78) / 180));
			float ay3 = (float) (meterMiddleY - 29.43 * asize * Math.sin(Math.PI * (angle + 9.78) / 180));
			//底点对应的坐标点
			double ax4 = meterMiddleX + 31.0 * asize * Math.cos(Math.PI * (angle) / 180);
			double ay4 = meterMiddleY - 31.0 *asize * Math.sin(Math.PI * (angle) / 180);
			//对应拐点（贝塞尔第3控制点）
			float ax5 = (float) (meterMiddleX + 31.1 * asize * Math.cos(Math.PI * (angle + 5.5) / 180));
			float ay5 = (float) (meterMiddleY - 31.1 * asize  * Math.sin(Math.PI * (angle + 5.5) / 180));
			//贝塞尔第4控制点
			float ax6 = (float) (meterMiddleX + 31.1 * asize * Math.cos(Math.PI * (angle - 5.5	) / 180));
			float ay6 = (float) (meterMiddleY - 31.1 * asize  * Math.sin(Math.PI * (angle - 5.5) / 180));
			//另一侧顶点对应的坐标点
			double ax7 = meterMiddleX + 25.5 * asize * Math.cos(Math.PI * (angle - 11) / 180);
			double ay7 = meterMiddleY - 25.5 * asize * Math.sin(Math.PI * (angle - 11) / 180);
			GeneralPath arrow = new GeneralPath();
			// The path runs from the tip to one side point, curves to the base point, curves to
			// the other side point, then closes back to the tip. Only the tip is truncated to
			// whole pixels.
			arrow.moveTo((int) arrowX, (int) arrowY);
			arrow.lineTo((float) ax1, (float) ay1);
			arrow.curveTo(ax2, ay2, ax3, ay3, (float) ax4, (float) ay4);
			arrow.curveTo(ax5, ay5, ax6, ay6, (float) ax7, (float) ay7);
			arrow.closePath();
			
			if(!this.meterStyle.isCustomMeter()){
				Shadow shadow = new Shadow();
				shadow.setShadowAlpha(1f);
				shadow.setShadowColor(Color.black);
				shadow.setShadowSize(6);
				shadow.paint(g2d, arrow);
			}
			Point2D.Double firstP = new Point2D.Double(arrowX, arrowY);
			Point2D.Double lastP = new Point2D.Double(ax4, ay4);//lastP为底
			Color arrowColor = this.meterStyle.getArrowColor();
			float[] hsb = Color.RGBtoHSB(arrowColor.getRed(), arrowColor.getGreen(),arrowColor.getBlue(), null);
			// The needle gradient runs from tip to base and darkens the base color to 93%
			// brightness.
			Color arrowlastColor = Color.getHSBColor(hsb[0], hsb[1], (float) (hsb[2] * 0.93)) ;
			Color[] colors = new Color[]{arrowColor,arrowlastColor};//箭头颜色底部加深~

			float[] fractions = new float[]{0.0f, 1f};
			LinearGradientPaint gp = new LinearGradientPaint(firstP, lastP, fractions, colors);
			// The custom style outlines the needle in light gray, then fills it with the gradient;
			// the default look fills it plain red.
			if(this.meterStyle.isCustomMeter()){
				g2d.setColor(new Color(0xcc, 0xcc, 0xcc));
				g2d.setStroke(new BasicStroke(2f));
				g2d.draw(arrow);
				
				g2d.setPaint(gp);
			}else{
				g2d.setColor(Color.RED);
			}
			g2d.fill(arrow);
			
			//内层灰色描线
			Point2D.Double topP = new Point2D.Double(innerArc2d.getX(), innerArc2d.getY());
			Point2D.Double bottomP = new Point2D.Double(innerArc2d.getX() + innerArc2d.getWidth(), 
					innerArc2d.getY() + innerArc2d.getHeight());
			float[] fractions1 = new float[]{0.0f, 0.5f, 1f};
			Color[] colors1 = new Color[]{ new Color( 94, 94, 94), new Color(0, 0 , 0), new Color(94, 94, 94)};
			LinearGradientPaint gp1 = new LinearGradientPaint(topP, bottomP, fractions1, colors1);
			// With the custom style the hub is filled with the needle gradient, not this hub
			// gradient.
			if(this.meterStyle.isCustomMeter()){
				g2d.setColor(new Color(0xcc, 0xcc, 0xcc));
				g2d.setStroke(new BasicStroke(2f));
				g2d.draw(innerArc2d);
				
				g2d.setPaint(gp);
			}else{
				g2d.setPaint(gp1);
			}
			g2d.fill(innerArc2d);
		}
		// Only paint and stroke are restored; the color set in the branches above is part of the
		// paint.
		g2d.setPaint(saveP);
		g2d.setStroke(saveS);
	}
	
	@Override
	public Shape getShape() {
		// Before the first draw there is no outline, so the bounds stand in for it; afterwards the
		// local outline is shifted by the bounds origin into outer coordinates.
		if(this.meterShape == null) return this.bounds;
		return new Arc2D.Double(this.meterShape.getX() + this.bounds.getX(), this.meterShape.getY() + this.bounds.getY(), this.meterShape.getWidth(), this.meterShape.getHeight(), this.meterShape.getAngleStart(), this.meterShape.getAngleExtent(), this.meterShape.getArcType());
	}
	

	/**
	 * Linear map from scale value to degrees: 90 + M/2 minus the fraction of the range times M,
	 * with M/2 truncated to an integer. For example, start 0, end 100, M = 180 and value 25 give
	 * 90 + 90 - 0.25*180 = 135. End and start must differ for the quotient to be finite.
	 */
	private double valueToAngle(double value, int meterAngleValue) {
		double tmp = value - this.getMeterStyle().getStartValueResult();
		return 90 + meterAngleValue / 2 - tmp / (this.getMeterStyle().getEndValueFormula() 
				- this.getMeterStyle().getStartValueResult())
				* meterAngleValue;
	}
	
	/**
	 * Draws a curve to suit the interval given.
	 * 
	 * @param g2d
	 *            the graphics object used for drawing.
	 * @param interval
	 *            the interval to base the curve around.
	 * @param position
	 *            the index of this interval.
	 */
	private void drawArcForInterval(Graphics2D g2d, MeterInterval interval, int position) {
		Paint saveP = g2d.getPaint();
		Stroke saveS = g2d.getStroke();
		g2d.setPaint(interval.getBackgroundColor());

		// When the interval's begin value parses to a number, it replaces this default position.
		double numIntervals = this.meterStyle.getIntervalCount();
		double start = this.meterStyle.getStartValueResult() + this.extentAngle * position / numIntervals;
		Number startNum = ChartUtils.formula2Number(interval.getBeginValue());
		if (startNum != null) {
			start = startNum.doubleValue();
		}
		// The band is clamped to the scale range, and an interval that ends up empty after
		// clamping draws nothing.
		if (start < this.meterStyle.getStartValueResult()) {
			start = this.meterStyle.getStartValueResult();
		}
		double finish = this.meterStyle.getStartValueResult() + this.extentAngle
				* (position + 1) / numIntervals;
		Number finishNum = ChartUtils.formula2Number(interval.getEndValue());
		if (finishNum != null) {
			finish = finishNum.doubleValue();
		}
		if (finish > this.meterStyle.getEndValueFormula()) {
			finish = this.meterStyle.getEndValueFormula();
		}
		if (start > finish) {
			return;
		}

		// The same angle base as the needle and ticks keeps the bands aligned with them.
		double startAngle = valueToAngle(start, this
				.getMeterStyle().getMaxArrowAngle());
		double finishAngle = valueToAngle(finish, this
				.getMeterStyle().getMaxArrowAngle());

		g2d.setStroke(new BasicStroke(2f));
		
		// The band occupies radii from one up to radius - outSize. For example, at radius 150,
		// outSize = 10, inSize = 7.5 and one = 132.5.
		double outSize = Math.min(radius / 15  , 15);
		double inSize = Math.min(radius / 20, 15);
		double one = radius - outSize - inSize;
		
		maxOuterSize = Math.max(maxOuterSize, inSize);
		
		//色块背景部分-start
		for(float i = (float) one; i < radius - outSize; i+=1){
			Rectangle2D.Double bounds = new Rectangle2D.Double(meterMiddleX-i, meterMiddleY-i, 2*i, 2*i);
			Arc2D.Double fillArc = new Arc2D.Double(bounds, startAngle, finishAngle-startAngle, Arc2D.OPEN);
			g2d.draw(fillArc);
		}
		
		// Draws a white line along the band's inner edge; its width is 3 px above radius 100, 2 px
		// above 50, and 1 px otherwise.
		Arc2D.Double llArc = new Arc2D.Double(meterMiddleX-one, meterMiddleY-one, one*2, one*2, startAngle, finishAngle-startAngle, Arc2D.OPEN);
		
		float stroke = 1;
		if(radius > 100){
			stroke = 3;
		}else if(radius > 50 && radius <= 100){
			stroke = 2;
		}else{
			stroke = 1;
		}
		g2d.setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setColor(Color.WHITE);
		g2d.draw(llArc);
		
		//色块背景部分-end
		
		g2d.setStroke(saveS);
		g2d.setPaint(saveP);
	}

	private void drawTicks(Graphics2D g2d, int resolution) {
		// The tick step defaults to 50 when the formula gives no number; a zero, negative or NaN
		// step draws no ticks at all.
		double tsize = 50;
		Number tsizeNum = ChartUtils.formula2Number(this.meterStyle.getTickSize());
		if (tsizeNum != null) {
			tsize = tsizeNum.doubleValue();
		}
		if (!(tsize > 0)) {
			return;
		}

		// lower and upper are the values that are used for the tick values
		double lower = this.meterStyle.getStartValueResult();
		double upper = this.meterStyle.getEndValueFormula();
		if(lower > upper) return;
		Paint saveP = g2d.getPaint();
		g2d.setPaint(this.meterStyle.getTickColor());

		FRFont tickFont = getTickLabelFont(resolution);
		GeneralPath gp = new GeneralPath();

		// The label value starts one step below lower so that the first add yields lower. Summing
		// in BigDecimal from decimal strings keeps the label text exact, while i drifts in double.
		// For example, three steps of 0.1 give a label of 0.3, while i is 0.30000000000000004.
		BigDecimal dialVal = new BigDecimal(Double.toString(lower)).subtract(new BigDecimal(Double.toString(tsize)));
		for (double i = lower; i <= upper; i = i + tsize) {
			dialVal = dialVal.add(new BigDecimal(Double.toString(tsize)));
			// the outer tick circles
			if(i != lower && i != upper){
				drawTickLine(g2d, i, false, true);
			}else{
				drawTickLine(g2d, i, true, true);
			}
			// On a full 360-degree sweep the end label would sit on the start label, so it is left
			// out.
			if(this.meterStyle.getMaxArrowAngle() != 360 || i != upper){
				drawTickLabel(g2d, dialVal.doubleValue(), tickFont, gp);
			}
		}

		// Minor ticks fall every fifth of a step and skip positions whose offset from lower is an
		// exact multiple of the step.
		for (double i = lower; i <= upper; i = i + tsize / 5) {
			if ((i - lower) % tsize != 0) {
				drawTickLine(g2d, i, false, false);
			}
		}
		
		g2d.setPaint(saveP);
	}

	
	/**
	 * Draws a tick line.
	 * 
	 * @param g2d
	 *            the graphics object used for drawing.
	 * @param tickValue
	 *            the value used when drawing the tick.
	 * @param isMajorEdge
	 *            indicates if this tick is at the start or end of the scale.
	 * @param isMajor
	 *            indicates if this tick is a major tick.
	 */
	private void drawTickLine(Graphics2D g2d, double tickValue, boolean isMajorEdge, boolean isMajor) {
		Paint ltSave = g2d.getPaint();
		Stroke ltlSave = g2d.getStroke();
		// The outer end lies at radius - radius/10 - maxOuterSize, and edge ticks add maxOuterSize
		// back. The inner end lies min(0.05*radius, 10) further in. For example, at radius 150
		// with maxOuterSize 7.5, a normal tick spans 120 to 127.5 and an edge tick reaches 135.
		double startAngle = valueToAngle(tickValue, this
				.getMeterStyle().getMaxArrowAngle());
		double initRadiusInner = radius / 10;//这里初始内环值
		double tickLen = Math.min(0.05 * radius, 10.0);//tick刻度的长度
		//两端的主刻度外延到线框
		double ld = 0d;
		if(isMajor && isMajorEdge){
			ld = this.maxOuterSize;
		}
		double outerX = meterMiddleX
				+ (radius - initRadiusInner - maxOuterSize + ld) * Math.cos(Math.PI * (startAngle / 180));
		double outerY = meterMiddleY
				- (radius - initRadiusInner - maxOuterSize + ld) * Math.sin(Math.PI * (startAngle / 180));
		double innerX = meterMiddleX
				+ (radius - initRadiusInner - maxOuterSize  - tickLen) * Math.cos(Math.PI * (startAngle / 180));
		double innerY = meterMiddleY
				- (radius - initRadiusInner - maxOuterSize - tickLen) * Math.sin(Math.PI * (startAngle / 180));
		
		
		// Major tick width grows with the radius: 2 px up to 100, 3 px below 150, and 4 px from
		// 150 up. Minor ticks are 1 px above radius 100 and 0.4 px otherwise.
		if(isMajor){
			float stroke = 1;
			if(radius > 100 && radius < 150 ){
				stroke = 3;
			}else if(radius >= 150){
				stroke = 4;
			}else{
				stroke = 2;
			}
			
			g2d.setStroke(new BasicStroke(stroke));
		}else{
			float width = radius > 100 ? 1f : 0.4f;
			g2d.setStroke(new BasicStroke(width));
		}
		if(this.meterStyle.isCustomMeter()){
			g2d.setColor(this.meterStyle.getTickColor());
		}else{
			g2d.setColor(Color.WHITE);
		}
		g2d.draw(new Line2D.Double(innerX, innerY, outerX, outerY));
		g2d.setStroke(ltlSave);
		g2d.setPaint(ltSave);
	}

	/**
	 * Draws the text indicating the tickValue.
	 * 
	 * @param g2d
	 *            the graphics object used for drawing.
	 * @param tickValue
	 *            the value for the tick to be drawn.
	 * @param tickFont
	 *            the font for the tick which was (hopefully) calculated
	 *            previously.
	 * @param gp
	 *            the GeneralPath containing the area used for the tick labels.
	 */
	private void drawTickLabel(Graphics2D g2d, double tickValue, FRFont tickFont, GeneralPath gp) {
		Font fontSave = g2d.getFont();
		Color colorSave = g2d.getColor();
		if (this.meterStyle.isTickLabelsVisible()) {
			double angle = valueToAngle(tickValue, this
					.getMeterStyle().getMaxArrowAngle());

			// Work out where to draw tick and draw a string value of tickValue
			String tickString = "";
			if(this.meterStyle.getUnitFormat() != null){
				tickString = this.meterStyle.getUnitFormat().format(Double.valueOf(Utils.doubleToString(tickValue))).toString();
			}else{
				tickString = Utils.doubleToString(tickValue);
			}
			
			if(this.meterStyle.isCustomMeter()){
				g2d.setPaint(this.meterStyle.getTickColor());
			}else{
				g2d.setPaint(Color.white);
			}
			
			// The label size is radius/15, capped at 20. At 11 or less, a fixed 10-point font is
			// used with antialiasing switched off.
			float height = Math.min((float) radius / 15, 20);
			if(height > 11){
				g2d.setFont(FRFont.getInstance("SimSun", Font.PLAIN, height));
			}else{
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				g2d.setFont(FRFont.getInstance("SimSun", Font.PLAIN, 10f));
			}
			
			Rectangle2D bounds = getTextBounds(tickString, g2d, g2d.getFontMetrics());
			// The label centre sits at 0.8*radius - gap from the centre, where gap is
			// min(radius/7, 20) but at least half the label width. At radius 150 that is 120 - 20
			// = 100.
			double gap = Math.min(radius / 7, 20);
			if(gap < bounds.getWidth() / 2){
				gap = bounds.getWidth() / 2;
			}
			double x = meterMiddleX
					+ (0.8 * radius - gap) * Math.cos(Math.PI * (angle / 180));
			double y = meterMiddleY
					- (0.8 * radius - gap) * Math.sin(Math.PI * (angle / 180));
			
			double px;
			double py;
			// At exactly 90 or 270 degrees the baseline is lowered by a quarter of the text
			// height; otherwise y is used as the baseline. Labels are always centred on x.
			if(angle == 90 || angle == 270 ){
				px = x - bounds.getWidth() / 2;
				py = y + bounds.getHeight() / 4;
			}else{
				px = x - bounds.getWidth() / 2;
				py = y;
			}
			Rectangle2D.Double rect = new Rectangle2D.Double(px, py, bounds.getWidth(), bounds.getHeight());
			// gp collects the boxes of labels already drawn in this pass, so a label that would
			// overlap an earlier one is dropped.
			if (gp.intersects(rect)) {
				return;
			}
			gp.append(rect, false);
			g2d.drawString(tickString, (float) px, (float)py);
			if(height <= 7){
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
		}
		g2d.setFont(fontSave);
		g2d.setColor(colorSave);
	}
	
	private void drawDisplay(Graphics2D g2d){
		Font saveF = g2d.getFont();
		String value = "No value";
    	// Prints the value through the unit format when one is set, otherwise as the raw double
    	// text.
    	Format fomat = this.meterStyle.getUnitFormat();
    	if(fomat != null){
    		value = "" + fomat.format(Double.valueOf(Utils.doubleToString(getValue())));
    	}else{
    		value = "" + getValue();	
    	}
		// The readout font size is radius/7, clamped to the range 9 to 30.
		float height = Math.max((float) Math.min(radius / 7, 30), 9);
		FRFont f = FRFont.getInstance("\u9ed1\u4f53", Font.PLAIN, height);//实际数值大小
		g2d.setFont(f);

		Dimension2D d2 = GraphHelper.stringDimension(value, f, 0, BaseCoreConstants.DEFAULT_FRC);
		g2d.setStroke(new BasicStroke(1.0f));

		double valHeight = height;
		// The box width is the text width plus 5, capped at radius/2. Small dials use the text
		// width plus 1 with no cap. The box's right edge is at the centre.
		double valWidth = Math.min(d2.getWidth() + 5, radius / 2);

		boolean inMeter = radius < inMeters;

		if (inMeter) {
			valWidth = d2.getWidth() + 1;
		}
		double xLocation = meterMiddleX - valWidth;
		double yLocation = meterMiddleY;
		// For dial shape 180, small dials put the box 0.1*radius below the centre and larger dials
		// put it above the centre. A 270-degree sweep changes this to 0.8*radius below for small
		// dials. Other shapes go below the centre. For example, at radius 150 with shape 180 the
		// box top is 30 + 21.4 above the centre.
		if(getMeterStyle().getDialShape() == 180){
			if(inMeter) { //小仪表盘
				yLocation = meterMiddleY + 0.1 * radius;
			}else{
				yLocation = meterMiddleY - 0.2 * radius - valHeight;
			}
			if(getMeterStyle().getMeterAngle() == 270){
				yLocation = inMeter ? meterMiddleY + 0.8 * radius : meterMiddleY -0.2 * radius - valHeight;
			}
		}else{
			yLocation = inMeter ? meterMiddleY + 1.1 * radius : meterMiddleY + 0.2 * radius;
		}
		Rectangle2D.Double box = new Rectangle2D.Double(xLocation, yLocation, valWidth, valHeight);
		// The custom style draws no box and only sets the text paint to the border color; the
		// default look fills a dark box with two outlines and uses green text.
		if(this.meterStyle.isCustomMeter()){
			g2d.setPaint(this.meterStyle.getBorderColor());
		}else{
			g2d.setColor(new Color(24, 55, 19));
			g2d.fill(box);
			
			g2d.setColor(new Color(64, 64, 64));
			g2d.draw(box);
			
			g2d.setColor(new Color(32, 32, 32));
			g2d.draw(new Rectangle2D.Double(xLocation + 1, yLocation + 1, valWidth - 2, valHeight -2));
			g2d.setColor(new Color(13, 207, 40));
		}
		//数值靠右绘制
		g2d.drawString(value, (int) (xLocation + valWidth - d2.getWidth()), (int)(yLocation + valHeight * 0.9));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		if(!this.meterStyle.isCustomMeter()){
			if(inMeter){
				g2d.setColor(Color.black);
			}else{
				g2d.setColor(Color.white);
			}
		}
		g2d.setFont(FRFont.getInstance("SimSun", Font.PLAIN, (int)Math.max(Math.min(height, 14), 9)));
		//绘制单位
		g2d.drawString(this.meterStyle.getUnits(), (int) (xLocation + valWidth) + 2, (int)(yLocation + valHeight * 0.9));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(saveF);
	}

	/**
	 * Finds, for each major label, the largest font that fits a square 0.2*radius wide, then keeps
	 * the smallest of these so all labels can share one size. Returns null when labels are hidden,
	 * the step is zero, or the range is empty.
	 */
	private FRFont getTickLabelFont(int resolution) {
		double tsize = this.meterStyle.getTickSizeFormula();
		if (!this.meterStyle.isTickLabelsVisible() || tsize == 0) {
			return null;
		}
		FRFont result = null;
		double lower = this.meterStyle.getStartValueResult();
		double upper = this.meterStyle.getEndValueFormula();
		FRFont tmpFont;
		FRFont suitableFont = null;
		Dimension2D d1 = new DoubleDimension2D(radius * 0.2, radius * 0.2);
		BigDecimal dialVal = new BigDecimal(Double.toString(lower)).subtract(new BigDecimal(Double.toString(tsize)));

		for (double i = lower; i <= upper; i = i + tsize) {
			dialVal = dialVal.add(new BigDecimal(Double.toString(tsize)));

			String dialString = "";
			if(this.meterStyle.getUnitFormat() != null){
				dialString = this.meterStyle.getUnitFormat().format(Double.valueOf(Utils.doubleToString(dialVal.doubleValue()))).toString();
			}else{
				dialString = Utils.doubleToString(dialVal.doubleValue());
			}
			tmpFont = getFont(d1, dialString, resolution);
			if (i == lower) {
				suitableFont = tmpFont;
			} else {
				if (tmpFont.getSize() < suitableFont.getSize()) {
					suitableFont = tmpFont;
				}
			}
		}
		result = suitableFont;
		return result;
	}

	/**
	 * Returns the largest suitable font for the space given by size and the
	 * string displayed by tickValue.
	 * 
	 * @param size
	 *            the Dimension2D used to work out a suitable font size.
	 * @param tickValue
	 *            the string to fit in the space.
	 * @return a FRFont suitable to fit in the space.
	 */
	private FRFont getFont(Dimension2D size, String tickValue, int resolution) {
		// Starts at 6 points and grows by 1 while the text measured at 72 dpi stays below both
		// limits. Reaching 12 returns at once without resolution scaling. Otherwise the size the
		// loop stops at is converted for the target resolution.
		FRFont f = FRContext.getDefaultValues().getFRFont();
		f = f.applySize(6);
		Dimension2D d1 = GlyphUtils.calculateTextDimension(tickValue, new TextAttr(f), 72);
		while ((d1.getHeight() < size.getHeight()) && (d1.getWidth() < size.getWidth())) {
			f = f.applySize(f.getSize() + 1);
			d1 = GlyphUtils.calculateTextDimension(tickValue, new TextAttr(f), 72);
			if (f.getSize() > 11) {
				return f;
			}
		}
		FRFont result = f.applySize(FRFont.convResolution(f.getSize2D(), resolution));
		return result;
	}

	private Rectangle2D getTextBounds(String s, Graphics2D g2d, FontMetrics fm1) {
		// Keeps the string's width but replaces its height with the full line height, so every
		// label reserves the same vertical space.
		Rectangle2D bounds = fm1.getStringBounds(s, g2d);
		//用行高作为文本高度
		LineMetrics line = fm1.getFont().getLineMetrics(s, g2d.getFontRenderContext());
		bounds.setRect(bounds.getX(), bounds.getY(),
				bounds.getWidth(), line.getHeight());
		return bounds;
	}

	public void setMeterStyle(MeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}

	public MeterStyle getMeterStyle() {
		return meterStyle;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setTitle(TextGlyph title) {
		this.titleGlyph = title;
	}

	public TextGlyph getTitle() {
		return titleGlyph;
	}
	
	/**
	 * Compares bounds, value, style and title; the transient geometry is left out.
	 */
	public boolean equals(Object obj) {
		return obj instanceof Meter
			&& ComparatorUtils.equals(((Meter) obj).getBounds(), this.getBounds())
			&& ((Meter)obj).getValue() == this.getValue()
			&& ComparatorUtils.equals(((Meter) obj).getMeterStyle(), this.getMeterStyle())
			&& ComparatorUtils.equals(((Meter) obj).getTitle(), this.getTitle());
	}

	public Object clone() throws CloneNotSupportedException {
		// Gives the copy its own style, bounds and title clones whenever these are non-null.
		Meter meter = (Meter) super.clone();
		if (this.meterStyle != null) {
			meter.setMeterStyle((MeterStyle) this.meterStyle.clone());
		}
		if (this.bounds != null) {
			meter.setBounds((Rectangle2D) this.bounds.clone());
		}
		if (this.titleGlyph != null) {
			meter.setTitle((TextGlyph) this.titleGlyph.clone());
		}
		return meter;
	}
}

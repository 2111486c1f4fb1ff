/*
 * Draws a horizontal value axis as a strip whose origin sits at mid-height and whose axis length
 * is the area's full width. drawAxisGrid shifts the graphics to the bounds corner, so the
 * inherited grid pass and the gradient background are painted in axis-local coordinates before the
 * shift is undone. Grid lines and alert label slots subtract the bounds' Y to reach plot-level
 * positions from that local frame.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.GlyphUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RangeAxisGlyph extends ValueAxisGlyph {

	private static final long serialVersionUID = -3771020074467579784L;
	/**
	 * Colour at x 0 of the cyclic background gradient; rightColor is the colour at axisLength.
	 */
	private static final Color leftColor = new Color(215, 214, 214);
	private static final Color rightColor = new Color(240, 239, 239);

	public void init(Rectangle2D area, double axisLineLength) {
		setBounds(area);
		setOrigin(new Point2D.Double(0, area.getHeight() / 2.0));
		setAxisLength(area.getWidth());
		setAxisGridLength(axisLineLength);
	}

	/**
	 * 处理坐标轴的外界告警线长度
	 * 
	 * @param plotBounds
	 */
	public void dealPlotBoundsWithAxisLabel(Rectangle2D plotBounds, int rendererPart) {
		// plotBounds is not read; only the alert label width for the given renderer is handled.
		dealAlertLabelWidth(rendererPart);
	}

	/**
	 * 绘制网格线与坐标轴背景
	 */
	public void drawAxisGrid(Graphics graphics) {
		Graphics2D g2d = (Graphics2D) graphics;
		// The translate lets the inherited grid code and drawAxisGround use axis-local
		// coordinates; the matching negative translate at the end must stay, or all later drawing
		// on this Graphics would be shifted.
		g2d.translate(getBounds().getX(), getBounds().getY());
		super.drawAxisGrid(graphics);
		drawAxisGround(graphics);
		g2d.translate(-(getBounds().getX()), -(getBounds().getY()));
	}

	private void drawAxisGround(Graphics g) {
		// 用渐变色填充轴背景
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		Point2D startPoint = new Point2D.Double(0, getBounds().getHeight() / 2.0);
		Point2D endPoint = new Point2D.Double(axisLength, getBounds().getHeight() / 2.0);
		// The gradient runs horizontally along the strip's middle from x 0 to axisLength and,
		// being cyclic, repeats beyond those ends.
		g2d.setPaint(new GradientPaint(startPoint, leftColor, endPoint, rightColor, true));
		g2d.fill(new Rectangle2D.Double(0, 0, axisLength, getBounds().getHeight()));
		g2d.setPaint(oldPaint);

	}

	/**
	 * 得到网格交叉点对应网格数值坐标
	 */
	protected Line2D[] getGridLine(double value) {
		Point2D p = getPoint2D(value);
		// Since drawing happens after the translate to the bounds corner, subtracting
		// bounds.getY() makes the line run from absolute y 0 down to plotZeroBounds' height,
		// spanning the plot rather than just the axis strip.
		Line2D.Double line = new Line2D.Double(p.getX(), 0 - bounds.getY(), p.getX(), plotZeroBounds.getHeight() - bounds.getY());
		return new Line2D[] { line };
	}

	/**
	 * 绘制文字
	 * 
	 * @param graphics
	 * @param macroTickValue
	 *            网格线上的值
	 * @param microTickValue
	 *            网格线间的值
	 * @param label
	 *            文字
	 * @param occupied
	 *            占用空间
	 * @param rendererPart
	 *            渲染平台
	 */
	protected void drawLabel(Graphics graphics, double macroTickValue, double microTickValue, String label, GeneralPath occupied, int rendererPart) {
		// 不显示坐标轴标签
		if (!isShowAxisLabel()) {
			return;
		}
		Point2D p = getPoint2D(macroTickValue + microTickValue);
		TextAttr defaultTextAttrNull = getTextAttr();
		if (defaultTextAttrNull == null) {
			defaultTextAttrNull = new TextAttr();
		}
		Dimension2D textDim = GlyphUtils.calculateTextDimension(label, defaultTextAttrNull, rendererPart);
		// The box is centred on the tick's X, with its bottom edge 16 above p.y minus half the
		// strip height: a point at y 10 in a strip 20 high with text 30 by 12 gives x = p.x - 15
		// and y = 10 - 10 - 12 - 4 - 12 = -28.
		Rectangle2D.Double textBounds = new Rectangle2D.Double(p.getX() - textDim.getWidth() / 2.0, p.getY() - getBounds().getHeight() / 2.0 - textDim.getHeight() - 4 - 12, textDim.getWidth(),
				textDim.getHeight());
		// With a nonzero label number every label is drawn; otherwise a label is drawn only if it
		// misses the space already taken, and its box is then added to occupied so later labels
		// avoid it.
		if (getLabelNumber() != 0) {
			GlyphUtils.drawLabel(graphics, label, defaultTextAttrNull, textBounds, rendererPart);
		} else {
			if (!occupied.intersects(textBounds)) {
				occupied.append(textBounds, false);
				GlyphUtils.drawLabel(graphics, label, defaultTextAttrNull, textBounds, rendererPart);
			}
		}
	}

	/**
	 * 得到新位置上的alert label位置
	 * 
	 * @param location
	 *            新位置
	 * @param labelBounds
	 *            label的大小
	 * @param occupied
	 *            占用空间
	 * @param axisPosition
	 *            坐标轴位置
	 * @return 新位置的Label位置
	 */
	protected Rectangle2D getAlertLabelBounds(Point2D location, Dimension2D labelBounds, GeneralPath occupied, int axisPosition) {
		Rectangle2D.Double intersectsBounds = null;
		Rectangle2D.Double textBounds = null;
		// Position 2 uses a band of height maxLeftAlert at the bottom of the plot; any other
		// position uses a band of height maxRightAlert at the top, both as wide as the axis, with
		// the label box starting at the location's X inside that band.
		if (axisPosition == 2) {
			intersectsBounds = new Rectangle2D.Double(0, plotZeroBounds.getHeight() - getBounds().getY() - maxLeftAlert, getBounds().getWidth(), maxLeftAlert);
			textBounds = new Rectangle2D.Double(location.getX(), plotZeroBounds.getHeight() - getBounds().getY() - maxLeftAlert, labelBounds.getWidth(), labelBounds.getHeight());
		} else {
			intersectsBounds = new Rectangle2D.Double(0, 0 - getBounds().getY(), getBounds().getWidth(), maxRightAlert);
			textBounds = new Rectangle2D.Double(location.getX(), 0 - getBounds().getY(), labelBounds.getWidth(), labelBounds.getHeight());
		}

		return dealIntersectsBounds(intersectsBounds, occupied, textBounds);
	}

	/**
	 * 判断是否相等
	 * 
	 * @param obj
	 *            比较的对象
	 * @return 相等为true,这里又不同于其他继承于Glyph的类是需要判断颜色
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RangeAxisGlyph && super.equals(obj)) {
			RangeAxisGlyph axis = (RangeAxisGlyph) obj;
			return ComparatorUtils.equals(leftColor, axis.leftColor) && ComparatorUtils.equals(rightColor, axis.rightColor);
		}
		return false;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject config = super.toJSONObject();
		if (RangeAxisGlyph.leftColor != null) {
			config.put("leftColor", Utils.javaColorToCSSColor(RangeAxisGlyph.leftColor));
		}
		if (RangeAxisGlyph.rightColor != null) {
			config.put("rightColor", Utils.javaColorToCSSColor(RangeAxisGlyph.rightColor));
		}
		return config;
	}

	public String getJSAxisType() {
		return "RangeAxisGlyph";
	}
}

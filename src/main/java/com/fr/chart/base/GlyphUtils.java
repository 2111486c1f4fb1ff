/*
 * Static helpers that draw a chart text label inside a rectangle and measure the size such a label
 * needs. Both use a TextAttr's font, rotation and alignment, where alignment 1 selects vertical
 * text. Measurement splits on line breaks only when the rotation is 0.
 */
package com.fr.chart.base;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.chart.attr.TextAttr;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public abstract class GlyphUtils {
	/**
	 * 绘制文本 title,x,y 轴 label
	 * @param g
	 * 		Graphics 对象
	 * @param text
	 * 		显示内容
	 * @param textAttr
	 * 		显示的属性
	 * @param bound
	 * 		显示的范围
	 */
	public static void drawLabel(Graphics g, String text, TextAttr textAttr, final Rectangle2D bound, final int ppi) {
		// Null bound or text, or empty text, draws nothing; these returns happen before the
		// graphics object is changed. A null textAttr falls back to default attributes.
		if (bound == null || text == null) {
			return;
		}
		Graphics2D rg = (Graphics2D)g;
		if (StringUtils.isEmpty(text)) {
			return;
		}
		if (textAttr == null) {
			textAttr = new TextAttr();
		}
		// Drawing is relative to the bound's top-left corner; the last line undoes this
		// translation.
		rg.translate(bound.getX(), bound.getY());
		Style style = textAttr.getFRFont() != null ? Style.getInstance(textAttr.getFRFont()) : Style.getInstance();
		style = style.deriveRotation(textAttr.getRotation());
		style = style.deriveVerticalText(textAttr.getAlignText());
		int size = style.getFRFont().getSize(); 
		// Fonts of size 14 or less are drawn without antialiasing, which is switched on again
		// after drawing.
		if (size <= 14) {
			//文本字号不超过14时，强制关闭反锯齿
			rg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		if (textAttr.getAlignText() == 1) {
			BaseUtils.drawVertical(rg, text, style, ppi);
		} else {
			// The width passed for drawing is 4 pixels wider than the bound.
			BaseUtils.drawString(rg, (int) bound.getWidth() + 4, (int) bound.getHeight(), text, style, ppi);
		}	
		if (size <= 14) {
			//关闭反锯齿后再打开
			rg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		rg.translate(-bound.getX(), -bound.getY());
	}

	public static Dimension2D calculateTextDimension(String label, TextAttr textAttr, final int ppi) {
		// Empty or null text measures 0 by 0. A missing font falls back to FRFont's default,
		// scaled for the given ppi.
		if (StringUtils.isEmpty(label))
			return new Dimension(0,0);
		FRFont frFont = textAttr == null ? null : textAttr.getFRFont();
		if (frFont == null) {
			frFont = FRFont.getInstance();
		}
		Font font = frFont.applyResolutionNP(ppi);
		if (textAttr == null) {
			textAttr = new TextAttr();
		}
		Dimension2D dim = GraphHelper.stringDimension(label, font, textAttr.getRotation(), BaseCoreConstants.DEFAULT_FRC);
		double dw = dim.getWidth();
		double dh = dim.getHeight();
		boolean isVertical = textAttr.getAlignText() == 1;
		// 暂时只计算有回车符的情况
		if (label.indexOf("\n") != -1 && textAttr.getRotation() == 0) {
			double tmpWidth = 0, width = 0, height = 0;
			String content = label;
			while (content.indexOf("\n") != -1) {
				String row = content.substring(0, content.indexOf("\n"));
				dim = GraphHelper.stringDimension(row, font, 0, BaseCoreConstants.DEFAULT_FRC);
				if (isVertical) {
					tmpWidth += dim.getHeight();
					height = dim.getHeight() * row.length() > height ? dim.getHeight() * row.length() : height;
				} else {
					width = dim.getWidth() > width ? dim.getWidth() : width;
					tmpWidth += dim.getHeight();
				}
				// Keeps the text after the first break; the last row, which has no break, is
				// measured after the loop.
				content = content.substring(content.indexOf("\n") + 1);
			}
			dim = GraphHelper.stringDimension(content, font, 0, BaseCoreConstants.DEFAULT_FRC);
			if (isVertical) {
				dw = tmpWidth + dim.getHeight();
				dh = height > dim.getHeight() * content.length() ? height : dim.getHeight() * content.length();
				dh += font.getSize();
			} else {
				dw = dim.getWidth() > width ? dim.getWidth() : width;
				dh = tmpWidth + dim.getHeight();
			}
		}
		
		dim.setSize(dw, dh);
		// 竖排的文本图表的处理
		if (isVertical && !(label.indexOf("\n") != -1 && textAttr.getRotation() == 0)) {
			dim.setSize(dim.getHeight(), font.getSize() * label.length());
		}
		return dim;
	}
}

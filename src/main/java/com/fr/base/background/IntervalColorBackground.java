/*
 * Paints alternating bands of one color across a rectangle, each band one interval long: rows for
 * positions 2 and 4, columns for any other position. Painting does nothing until a nonzero
 * interval length is set, and only Rectangle2D shapes are filled. The caller's paint is restored
 * after drawing.
 */
package com.fr.base.background;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class IntervalColorBackground extends AbstractBackground {

	private static final long serialVersionUID = -3686146578900215327L;
	private Color bgColor;
	/**
	 * The default 2 selects horizontal rows.
	 */
	private int position = 2;
	/**
	 * Starts at 0, so paint draws nothing until setIntervalLength is called with a nonzero value.
	 */
	private double intervalLength;

	public IntervalColorBackground() {

	}

	public IntervalColorBackground(Color color, int position) {
		this.bgColor = color;
		this.position = position;
	}

	public void paint(Graphics g, Shape p) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		double intervalLength = this.getIntervalLength();
		
		if (intervalLength == 0) {
			return;
		}
		if(p instanceof Rectangle2D){
			paintWithRectangle(g2d, (Rectangle2D)p, intervalLength);
		}
		g2d.setPaint(oldPaint);
	}
	
	private void paintWithRectangle(Graphics2D g2d, Rectangle2D rectangle2D, double intervalLength) {
		double rectWidth = rectangle2D.getWidth();
		double rectHeight = rectangle2D.getHeight();
		double startX = rectangle2D.getX();
		// Rows are counted upward from the bottom edge, so the bottom band is the first one
		// filled.
		double startY = rectangle2D.getY() + rectHeight;
		// Counts the whole bands that fit; e.g. height 100 and interval 30 give 3 rows with 10
		// pixels left over.
		int everyRow = (int) (rectHeight / intervalLength);
		int everyCol = (int) (rectWidth / intervalLength);

		g2d.setPaint(bgColor);
		// 位置为2或4时按行画横向间隔，否则按列画纵向间隔
		if (this.getPosition() == 2 || this.getPosition() == 4) {
			// Even indexes are filled: with 3 rows on a rectangle at y 0, bands 0 and 2 cover y 70
			// to 100 and 10 to 40.
			for (int i = 0; i < everyRow; i++) {
				if (i % 2 == 0) {
					GraphHelper.fillRect(g2d, startX, startY - ( i + 1 ) * intervalLength, rectWidth, intervalLength);
				}
			}
			// The leftover strip at the top has index everyRow, so it is filled only when that
			// count is even, which keeps the alternation going.
			if (everyRow % 2 == 0) {
				GraphHelper.fillRect(g2d, startX, rectangle2D.getY(), rectWidth, rectHeight - everyRow*intervalLength);
			}
		} else {
			// Columns run left to right from startX, with the same even-index rule and the
			// leftover strip at the right edge.
			for (int i = 0; i < everyCol; i++) {
				if (i % 2 == 0) {
					GraphHelper.fillRect(g2d, startX + i * intervalLength, rectangle2D.getY(), intervalLength, rectHeight);
				}
			}
			if (everyCol % 2 == 0) {
				GraphHelper.fillRect(g2d, startX + everyCol*intervalLength, rectangle2D.getY(), rectWidth - everyCol*intervalLength, rectHeight);
			}
		}
	}

	public void drawWithGradientLine(Graphics g, Shape p) {
		
	}

	public Color getColor() {
		return this.bgColor;
	}

	public int getPosition() {
		return this.position;
	}

	public void setIntervalLength(double interval) {
		this.intervalLength = interval;
	}
	
	public double getIntervalLength() {
		return this.intervalLength;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

	@Override
	public String getBackgroundType() {
		return null;
	}

}

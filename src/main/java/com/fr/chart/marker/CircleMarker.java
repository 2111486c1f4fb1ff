package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class CircleMarker extends Marker {

	private static final long serialVersionUID = -8332687950805358169L;

	public CircleMarker() {
	}

	/**
	 * 画图例标志.
	 * 
	 * @param g2d
	 *            画笔.
	 * @param centerX
	 *            基准点.
	 * @param centerY
	 *            基准点.
	 */
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// Diameter is size, not 2*size, so this circle is half the width of most other markers;
		// with size 5 the box runs from centerX-2.5 to centerX+2.5.
		background.drawWithGradientLine(g2d, new Arc2D.Double(centerX - size
				/ 2D, centerY - size / 2D, size, size, 0, 360D, Arc2D.CHORD));
	}

	/**
	 * 返回当前标志类型.
	 * 
	 * @return 标志类型.
	 */
	public String getMarkerType() {
		return CircleMarker;
	}

}

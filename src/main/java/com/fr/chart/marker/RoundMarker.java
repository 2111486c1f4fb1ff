/*
 * Draws a circle of radius size around the center as a full 360-degree open arc.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class RoundMarker extends Marker {

	private static final long serialVersionUID = 8866789048909746798L;

	public RoundMarker() {
	}

	protected void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// The int casts snap the bounds to whole numbers: center x 10.7 with size 2.5 gives x 8
		// and width 5.
		background.drawWithGradientLine(g2d, new Arc2D.Double((int) (centerX - size),
				(int) (centerY - size), (int) (2 * size), (int) (2 * size),
				0, 360D, Arc2D.OPEN));
	}

	public String getMarkerType() {
		return RoundMarker;
	}

}

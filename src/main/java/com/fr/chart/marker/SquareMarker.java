/*
 * Draws a square outline of side 1.5*size centered on the point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class SquareMarker extends Marker {

	private static final long serialVersionUID = -6304299012901718784L;

	public SquareMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// For size 5 at (0,0) the square spans -3.75 to 3.75 on both axes.
		background.drawWithGradientLine(g2d, new Rectangle2D.Double(centerX
				- (0.75 * size), centerY - (0.75 * size), (1.5 * size),
				(1.5 * size)));
	}

	public String getMarkerType() {
		return SquareMarker;
	}

}

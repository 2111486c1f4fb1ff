/*
 * Draws an X marker from the two diagonals of the square of half-width size around the center.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class XMarker extends Marker {

	private static final long serialVersionUID = -2810635911387462572L;
	
	public XMarker() {
	}

	@Override
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// With size 5 at (0,0) the lines join (-5,-5) to (5,5) and (-5,5) to (5,-5).
		Line2D p1 = new Line2D.Double(centerX - size, centerY - size, centerX
				+ size, centerY + size);
		Line2D p2 = new Line2D.Double(centerX - size, centerY + size, centerX
				+ size, centerY - size);
		background.drawWithGradientLine(g2d, p1);
		background.drawWithGradientLine(g2d, p2);
	}

	public String getMarkerType() {
		return XMarker;
	}

}

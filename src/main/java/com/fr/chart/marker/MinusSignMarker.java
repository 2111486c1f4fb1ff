/*
 * Draws a minus-sign marker by passing one horizontal segment, centered on the given point, to the
 * background.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class MinusSignMarker extends Marker {

	private static final long serialVersionUID = 5636837216940045675L;

	public MinusSignMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// A single bar of width 2*size through centerY.
		Line2D p1 = new Line2D.Double(centerX - size, centerY,
				centerX + size, centerY);
		// With size 5 at (0,0) it spans x=-5 to x=5.
		background.drawWithGradientLine(g2d, p1);
	}

	public String getMarkerType() {
		return MinusSignMarker;
	}

}

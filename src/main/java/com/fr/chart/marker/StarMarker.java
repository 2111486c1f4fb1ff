/*
 * Draws an eight-pointed star from four segments through the center: one horizontal, one vertical
 * and both diagonals.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class StarMarker extends Marker {

	private static final long serialVersionUID = 336955905456260322L;

	public StarMarker() {
	}

	@Override
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		Line2D p1 = new Line2D.Double(centerX - size, centerY, centerX + size,
				centerY);
		Line2D p2 = new Line2D.Double(centerX, centerY + size, centerX, centerY
				- size);
		// The diagonals run corner to corner of the box of half-width size, so their arms are
		// about 1.41 times as long as the horizontal and vertical ones.
		Line2D p3 = new Line2D.Double(centerX - size, centerY - size, centerX
				+ size, centerY + size);
		Line2D p4 = new Line2D.Double(centerX - size, centerY + size, centerX
				+ size, centerY - size);
		background.drawWithGradientLine(g2d, p1);
		background.drawWithGradientLine(g2d, p2);
		background.drawWithGradientLine(g2d, p3);
		background.drawWithGradientLine(g2d, p4);
	}

	public String getMarkerType() {
		return StarMarker;
	}

}

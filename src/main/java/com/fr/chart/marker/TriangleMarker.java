/*
 * Draws an upward-pointing triangle outline as three separate segments: a base at centerY + size
 * from centerX - size to centerX + size, and two sides meeting at the apex (centerX, centerY -
 * size).
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class TriangleMarker extends Marker {

	private static final long serialVersionUID = 8943318754625175013L;

	public TriangleMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// With size 5 at (0,0) the corners are (-5,5), (5,5) and (0,-5).
		Line2D p2 = new Line2D.Double(centerX - size, centerY + size, centerX
				+ size, centerY + size);
		Line2D p3 = new Line2D.Double(centerX - size, centerY + size, centerX,
				centerY - size);
		Line2D p4 = new Line2D.Double(centerX, centerY - size, centerX + size,
				centerY + size);
		background.drawWithGradientLine(g2d, p2);
		background.drawWithGradientLine(g2d, p3);
		background.drawWithGradientLine(g2d, p4);
	}

	public String getMarkerType() {
		return TriangleMarker;
	}

}

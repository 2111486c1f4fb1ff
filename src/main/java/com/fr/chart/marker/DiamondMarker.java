/*
 * Draws a diamond outline whose four corners lie size away from the center to the left, top, right
 * and bottom, joined into one path.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class DiamondMarker extends Marker {

	private static final long serialVersionUID = 8177739107741710586L;

	public DiamondMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		double[] xPoints = new double[4];
		double[] yPoints = new double[4];
		xPoints[0] = centerX - size;
		yPoints[0] = centerY;
		xPoints[1] = centerX;
		yPoints[1] = centerY - size;
		xPoints[2] = centerX + size;
		yPoints[2] = centerY;
		xPoints[3] = centerX;
		yPoints[3] = centerY + size;

		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO,
				xPoints.length);
		// Starting at the last vertex and then visiting all four closes the outline without
		// closePath. For size 5 at (10,10) the path goes (10,15), (5,10), (10,5), (15,10),
		// (10,15).
		path.moveTo((float) xPoints[xPoints.length - 1],
				(float) yPoints[xPoints.length - 1]);
		for (int k = 0; k < xPoints.length; k++) {
			path.lineTo((float) xPoints[k], (float) yPoints[k]);
		}

		background.drawWithGradientLine(g2d, path);
	}

	public String getMarkerType() {
		return DiamondMarker;
	}

}

/*
 * Draws the mirror image of the anti-clockwise hatching: seven parallel segments rising to the
 * right, filling the box of half-width size around (x, y).
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class ClockLineMarker extends Marker {

	private static final long serialVersionUID = 5302789021492728232L;

	public ClockLineMarker() {
	}

	public String getMarkerType() {
		return ClockLineMarker;
	}

	protected void paintMarker(Graphics2D g2d, double x, double y) {
		// Each segment keeps x+y fixed, at -1.5, -1, -0.5, 0, 0.5, 1 and 1.5 times size from the
		// center's sum, so the lines are drawn from the upper-left corner toward the lower-right
		// one. The fourth segment is the full diagonal.
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
				- size * 0.5, x - 0.5 * size, y - size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y,
				x, y - size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
				+ size * 0.5, x + 0.5 * size, y - size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
				+ size, x + size, y - size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - 0.5 * size, y
				+ size, x + size, y - 0.5 * size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x, y + size, x
				+ size, y));
		background.drawWithGradientLine(g2d, new Line2D.Double(x + 0.5 * size, y
				+ size, x + size, y + 0.5 * size));
	}

}

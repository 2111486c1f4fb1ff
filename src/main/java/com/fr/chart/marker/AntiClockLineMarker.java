/*
 * Draws a square of diagonal hatching: seven parallel segments running down and to the right
 * (screen y grows downward), each clipped to the box of half-width size around the center.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class AntiClockLineMarker extends Marker {

	private static final long serialVersionUID = 5887968219855186811L;

	public AntiClockLineMarker() {
	}

	@Override
	public String getMarkerType() {
		return AntiClockLineMarker;
	}

	@Override
	protected void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// Each segment keeps y-x at a fixed offset from the center's value, at -0.5, -1, 0, -1.5,
		// 0.5, 1 and 1.5 times size in drawing order, so the lines sit 0.5*size apart. With size 4
		// at (0,0) the second segment runs from (0,-4) to (4,0).
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX - 0.5
				* size, centerY - size, centerX + size, centerY + 0.5 * size));
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX, centerY
				- size, centerX + size, centerY));
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX - size,
				centerY - size, centerX + size, centerY + size));
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX + 0.5
				* size, centerY - size, centerX + size, centerY - 0.5 * size));
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX - size,
				centerY - 0.5 * size, centerX + 0.5 * size, centerY + size));
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX - size,
				centerY, centerX, centerY + size));
		background.drawWithGradientLine(g2d, new Line2D.Double(centerX - size,
				centerY + 0.5 * size, centerX - 0.5 * size, centerY + size));
	}

}

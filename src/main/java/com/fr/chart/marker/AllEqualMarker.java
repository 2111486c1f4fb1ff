/*
 * Draws a marker of three parallel horizontal bars, each 2*size wide, spaced size apart above,
 * through and below the center.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class AllEqualMarker extends Marker {

	private static final long serialVersionUID = -1448835883408725981L;
	public AllEqualMarker() {
	}

	@Override
	public String getMarkerType() {
		return AllEqualMarker;
	}

	@Override
	protected void paintMarker(Graphics2D g2d, double x, double y) {
		// With size 5 at (0,0) the bars run from x=-5 to x=5 at y=-5, y=0 and y=5.
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
				- size, x + size, y - size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y, x
				+ size, y));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
				+ size, x + size, y + size));
	}

}

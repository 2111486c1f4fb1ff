/*
 * Draws a plus-shaped marker: one horizontal and one vertical segment, each 2*size long, crossing
 * at the center.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class CrossMarker extends Marker {

	private static final long serialVersionUID = -7044531976270117593L;

	public CrossMarker() {
	}

	@Override
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		Line2D[] paths = new Line2D[] {
				new Line2D.Double(centerX - size, centerY, centerX + size,
						centerY), new Line2D.Double(centerX, centerY + size,
						centerX, centerY - size) };
		// The two segments are stroked separately, one background call each, rather than as one
		// path.
		for (int i = 0; i < paths.length; i++) {
			background.drawWithGradientLine(g2d, paths[i]);
		}
	}

	public String getMarkerType() {
		return CrossMarker;
	}

}

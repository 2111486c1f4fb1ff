package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class PlusSignMarker extends Marker {

	private static final long serialVersionUID = 8264701741625200605L;

	public PlusSignMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// The horizontal bar lies at centerY, across the middle of the vertical bar.
		Line2D p1 = new Line2D.Double(centerX - size, centerY, centerX
				+ size, centerY);
		Line2D p2 = new Line2D.Double(centerX, centerY + size, centerX, centerY
				- size);
		background.drawWithGradientLine(g2d, p1);
		background.drawWithGradientLine(g2d, p2);
	}

	public String getMarkerType() {
		return PlusSignMarker;
	}
}

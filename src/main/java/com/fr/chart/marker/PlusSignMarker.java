package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class PlusSignMarker extends Marker {

	private static final long serialVersionUID = 8264701741625200605L;

	public PlusSignMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// The horizontal bar lies at centerY + size, the bottom end of the vertical bar, not
		// across its middle.
		Line2D p1 = new Line2D.Double(centerX - size, centerY + size, centerX
				+ size, centerY + size);
		Line2D p2 = new Line2D.Double(centerX, centerY + size, centerX, centerY
				- size);
		background.drawWithGradientLine(g2d, p1);
		background.drawWithGradientLine(g2d, p2);
	}

	public String getMarkerType() {
		return PlusSignMarker;
	}
}

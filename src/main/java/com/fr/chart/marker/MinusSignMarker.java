package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class MinusSignMarker extends Marker {

	private static final long serialVersionUID = 5636837216940045675L;

	public MinusSignMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		// Two bars of width 2*size at centerY - size/2 and centerY + size/2, so they sit size
		// apart.
		Line2D p1 = new Line2D.Double(centerX - size, centerY - size / 2D,
				centerX + size, centerY - size / 2D);
		Line2D p2 = new Line2D.Double(centerX - size, centerY + size / 2D,
				centerX + size, centerY + size / 2D);
		background.drawWithGradientLine(g2d, p1);
		background.drawWithGradientLine(g2d, p2);
	}

	public String getMarkerType() {
		return MinusSignMarker;
	}

}

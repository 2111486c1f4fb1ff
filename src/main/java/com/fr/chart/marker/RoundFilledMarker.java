package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class RoundFilledMarker extends Marker {

	private static final long serialVersionUID = -2361474316447253917L;

	public RoundFilledMarker() {
	}

	/**
	 * 画实心圆, 与RoundMarker同样大小.
	 */
	protected void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		background.paint(g2d, new Arc2D.Double((int) (centerX - size),
				(int) (centerY - size), (int) (2 * size), (int) (2 * size),
				0, 360D, Arc2D.CHORD));
	}

	public String getMarkerType() {
		return RoundFilledMarker;
	}

}

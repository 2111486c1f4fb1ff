package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class CircleFilledMarker extends Marker {

	private static final long serialVersionUID = 4629163830532016781L;

	public CircleFilledMarker() {
	}

	/**
	 * 画实心圆, 直径为size, 与CircleMarker同样大小.
	 */
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		background.paint(g2d, new Arc2D.Double(centerX - size / 2D,
				centerY - size / 2D, size, size, 0, 360D, Arc2D.CHORD));
	}

	public String getMarkerType() {
		return CircleFilledMarker;
	}

}

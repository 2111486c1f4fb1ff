package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class PointMarker extends Marker {

	private static final long serialVersionUID = 7301567829104472815L;

	public PointMarker() {
	}

	/**
	 * 只画中心的一个点(2x2像素), 与size无关.
	 */
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		background.paint(g2d, new Rectangle2D.Double(centerX - 1, centerY - 1, 2, 2));
	}

	public String getMarkerType() {
		return PointMarker;
	}

}

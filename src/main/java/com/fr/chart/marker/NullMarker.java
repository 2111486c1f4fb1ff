package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * 无标记点: 什么也不画.
 */
public class NullMarker extends Marker {

	private static final long serialVersionUID = -3907467317950366154L;

	public NullMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
	}

	public String getMarkerType() {
		return NullMarker;
	}

}

package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class SquareFilledMarker extends Marker {

	private static final long serialVersionUID = -1903328436296498541L;

	public SquareFilledMarker() {
	}

	/**
	 * 画实心正方形, 边长1.5*size, 与SquareMarker同样大小.
	 */
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		background.paint(g2d, new Rectangle2D.Double(centerX
				- (0.75 * size), centerY - (0.75 * size), (1.5 * size),
				(1.5 * size)));
	}

	public String getMarkerType() {
		return SquareFilledMarker;
	}

}

package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class TriangleFilledMarker extends Marker {

	private static final long serialVersionUID = 2853349562318530772L;

	public TriangleFilledMarker() {
	}

	/**
	 * 画实心三角形: 底边在下, 顶点在上方中间, 与TriangleMarker同样大小.
	 */
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 3);
		path.moveTo((float) (centerX - size), (float) (centerY + size));
		path.lineTo((float) (centerX + size), (float) (centerY + size));
		path.lineTo((float) centerX, (float) (centerY - size));
		path.closePath();
		background.paint(g2d, path);
	}

	public String getMarkerType() {
		return TriangleFilledMarker;
	}

}

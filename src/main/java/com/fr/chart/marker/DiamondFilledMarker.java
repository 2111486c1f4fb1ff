package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class DiamondFilledMarker extends Marker {

	private static final long serialVersionUID = -5270734398127440146L;

	public DiamondFilledMarker() {
	}

	/**
	 * 画实心菱形, 顶点左, 上, 右, 下各离中心size.
	 */
	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);
		path.moveTo((float) (centerX - size), (float) centerY);
		path.lineTo((float) centerX, (float) (centerY - size));
		path.lineTo((float) (centerX + size), (float) centerY);
		path.lineTo((float) centerX, (float) (centerY + size));
		path.closePath();
		background.paint(g2d, path);
	}

	public String getMarkerType() {
		return DiamondFilledMarker;
	}

}

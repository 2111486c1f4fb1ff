/*
 * Draws a short horizontal tick from the center to size/2 on its right, using a thicker stroke
 * obtained from GraphHelper.
 */
package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public class DowJonesMarker extends Marker {

	private static final long serialVersionUID = -143189903187388876L;

	public DowJonesMarker() {
	}

	public void paintMarker(Graphics2D g2d, double centerX, double centerY) {
		Stroke old = g2d.getStroke();
		g2d.setStroke(GraphHelper.getStroke(2));
		Line2D p1 = new Line2D.Double(centerX, centerY, centerX + size / 2D,
				centerY);
		background.drawWithGradientLine(g2d, p1);
		// The saved stroke is put back here so the thicker line does not carry over into later
		// drawing, since paint restores only the paint.
		g2d.setStroke(old);
	}

	public String getMarkerType() {
		return DowJonesMarker;
	}

}

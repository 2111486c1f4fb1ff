package com.fr.base;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.ColorModel;

/**
 * Questions about graphics.
 */
public class GraphicsUtils {

	private GraphicsUtils() {
	}

	/**
	 * Whether the graphics cannot take colors with alpha (a target such as a PDF or a printer
	 * whose device is not translucent); images drawn on it are made opaque first.
	 */
	public static boolean isNotSupportARGB(Graphics2D g2d) {
		if (g2d == null) {
			return false;
		}
		GraphicsConfiguration gc = g2d.getDeviceConfiguration();
		if (gc == null) {
			return true;
		}
		ColorModel cm = gc.getColorModel();
		return cm == null || cm.getTransparency() != Transparency.TRANSLUCENT;
	}
}

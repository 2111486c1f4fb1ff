package com.fr.base.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Constants of the drawing core.
 */
public class BaseCoreConstants {

	/**
	 * The font render context text is measured with: no transform, anti-aliased, fractional
	 * metrics.
	 */
	public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(new AffineTransform(), true, true);

	private static Image defaultImage = null;

	private BaseCoreConstants() {
	}

	/**
	 * The image shown in place of an image that cannot be read: a 16 by 16 white square with a
	 * gray frame and a red cross.
	 */
	public static synchronized Image getDefaultImage() {
		if (defaultImage == null) {
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = image.createGraphics();
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, 16, 16);
			g2d.setColor(Color.gray);
			g2d.drawRect(0, 0, 15, 15);
			g2d.setColor(Color.red);
			g2d.drawLine(4, 4, 11, 11);
			g2d.drawLine(11, 4, 4, 11);
			g2d.dispose();
			defaultImage = image;
		}
		return defaultImage;
	}
}

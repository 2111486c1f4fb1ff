package com.fr.base.object;

import com.fr.base.core.GraphHelper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as a GIF (the colors reduced to a palette of 256).
 */
public class GIFEncoder {

	private Image image;
	private OutputStream out;

	public GIFEncoder(Image image, OutputStream out) {
		this.image = image;
		this.out = out;
	}

	/**
	 * Writes the GIF.
	 */
	public void encode() throws IOException {
		BufferedImage buffered = image instanceof BufferedImage ? (BufferedImage) image
				: GraphHelper.createBufferedImageFromImage(image);
		if (!ImageIO.write(buffered, "gif", out)) {
			throw new IOException("No GIF writer");
		}
	}
}

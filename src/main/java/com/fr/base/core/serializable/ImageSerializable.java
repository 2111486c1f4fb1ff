package com.fr.base.core.serializable;

import com.fr.base.core.GraphHelper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * Carries an image through Java serialization (java.awt.Image is not serializable): the image
 * travels as PNG bytes.
 */
public class ImageSerializable implements Serializable {

	private transient Image image;

	public ImageSerializable(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		byte[] bytes = null;
		if (image != null) {
			BufferedImage buffered = image instanceof BufferedImage ? (BufferedImage) image
					: GraphHelper.createBufferedImageFromImage(image);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(buffered, "png", baos);
			bytes = baos.toByteArray();
		}
		out.writeObject(bytes);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] bytes = (byte[]) in.readObject();
		this.image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
	}
}

/*
 * Wraps raw image bytes as a painter: the constructor decodes them once into a cached Image.
 * getImage decodes again only when that cache is empty, and paint draws the cached image using the
 * layout and alignment taken from the cell Style.
 */
package com.fr.base.object;

import com.fr.base.AbstractPainter;
import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Image painter built from uploaded bytes.
 */
public class UploadedImage extends AbstractPainter {

	private byte[] bytes;
	/**
	 * Marked transient, so it is not serialized; after deserialization it is null and the next
	 * getImage call rebuilds it from bytes.
	 */
	private transient Image image;

	public UploadedImage(byte[] bytes) {
		this.bytes = bytes;

		readImage();
	}

	private void readImage() {
		if (image != null) {
			return;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		try {
			image = BaseUtils.readImage(bais);
			bais.close();
		} catch (IOException e1) {
			// If decoding fails, the shared default image is used, so paint still has something to
			// draw.
			image = BaseCoreConstants.getDefaultImage();
		}
	}

	/**
	 * Returns the bytes.
	 * 
	 * @return byte[]
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Sets the bytes.
	 * 
	 * @param bytes
	 *            The bytes to set
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public Image getImage() {
		readImage();

		return this.image;
	}

	public void paint(Graphics g, int x, int y, int width, Style style) {
		GraphHelper.paintImage(g, x, y, this.getImage(), style.getImageLayout(),
				BaseUtils.getHorizontalAlignment(style), style
						.getVerticalAlignment(), -1, -1);
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

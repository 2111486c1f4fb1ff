package com.fr.base;

import java.awt.Graphics;

/**
 * A cell value that draws itself (an image, a chart, a barcode, a sub report ...).
 */
public interface Painter extends XMLable {

	/**
	 * Paints the value in the area 0, 0, width, height of the graphics, at the resolution (dots
	 * per inch), in the style of its cell.
	 */
	public void paint(Graphics g, int width, int height, int resolution, Style style);
}

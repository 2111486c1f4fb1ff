package com.fr.base.core;

import com.fr.base.Constants;
import com.fr.base.FRFont;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Drawing helpers: lines and shapes in the line styles of Constants (LINE_THIN ...), strings,
 * images in the image layouts of Constants (IMAGE_TILED, IMAGE_CENTER, IMAGE_EXTEND,
 * IMAGE_DEFAULT), font metrics and buffered images.
 */
public class GraphHelper {

	// a graphics to measure fonts on, when none is given
	private static final Graphics2D MEASURE_GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private GraphHelper() {
	}

	/**
	 * The width in pixels of a line of the line style.
	 */
	public static int getLineStyleSize(int lineStyle) {
		switch (lineStyle) {
			case Constants.LINE_NONE:
				return 0;
			case Constants.LINE_MEDIUM:
			case Constants.LINE_MEDIUM_DASH:
			case Constants.LINE_MEDIUM_DASH_DOT:
			case Constants.LINE_MEDIUM_DASH_DOT_DOT:
			case Constants.LINE_SLANTED_DASH_DOT:
				return 2;
			case Constants.LINE_THICK:
			case Constants.LINE_DOUBLE:
				return 3;
			default:
				return 1;
		}
	}

	/**
	 * The stroke of the line style (always a BasicStroke). A double line gets the stroke of one of
	 * its two lines; draw and drawLine draw both.
	 */
	public static Stroke getStroke(int lineStyle) {
		switch (lineStyle) {
			case Constants.LINE_MEDIUM:
				return new BasicStroke(2f);
			case Constants.LINE_THICK:
				return new BasicStroke(3f);
			case Constants.LINE_DASH:
				return dashed(1f, new float[]{6f, 2f});
			case Constants.LINE_HAIR:
				return dashed(1f, new float[]{1f, 1f});
			case Constants.LINE_DOT:
				return dashed(1f, new float[]{1f, 2f});
			case Constants.LINE_MEDIUM_DASH:
				return dashed(2f, new float[]{6f, 2f});
			case Constants.LINE_DASH_DOT:
				return dashed(1f, new float[]{6f, 2f, 1f, 2f});
			case Constants.LINE_MEDIUM_DASH_DOT:
			case Constants.LINE_SLANTED_DASH_DOT:
				return dashed(2f, new float[]{6f, 2f, 1f, 2f});
			case Constants.LINE_DASH_DOT_DOT:
				return dashed(1f, new float[]{6f, 2f, 1f, 2f, 1f, 2f});
			case Constants.LINE_MEDIUM_DASH_DOT_DOT:
				return dashed(2f, new float[]{6f, 2f, 1f, 2f, 1f, 2f});
			case Constants.LINE_HAIR2:
				return new BasicStroke(0.5f);
			case Constants.LINE_DOUBLE_DOT:
				return dashed(1f, new float[]{1f, 1f});
			default:
				return new BasicStroke(1f);
		}
	}

	private static BasicStroke dashed(float width, float[] dash) {
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	public static void setStroke(Graphics2D g2d, BasicStroke stroke) {
		g2d.setStroke(stroke);
	}

	/**
	 * Draws the outline of the shape in the line style; LINE_NONE draws nothing, LINE_DOUBLE two
	 * thin lines a pixel apart.
	 */
	public static void draw(Graphics g, Shape shape, int lineStyle) {
		if (lineStyle == Constants.LINE_NONE || shape == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		if (lineStyle == Constants.LINE_DOUBLE) {
			Area area = new Area(new BasicStroke(3f).createStrokedShape(shape));
			area.subtract(new Area(new BasicStroke(1f).createStrokedShape(shape)));
			g2d.fill(area);
			return;
		}
		Stroke oldStroke = g2d.getStroke();
		g2d.setStroke(getStroke(lineStyle));
		g2d.draw(shape);
		g2d.setStroke(oldStroke);
	}

	/**
	 * Draws a thin line.
	 */
	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draws a line in the line style.
	 */
	public static void drawLine(Graphics2D g2d, double x1, double y1, double x2, double y2, int lineStyle) {
		draw(g2d, new Line2D.Double(x1, y1, x2, y2), lineStyle);
	}

	public static void fill(Graphics2D g2d, Shape shape) {
		g2d.fill(shape);
	}

	public static void fillRect(Graphics2D g2d, double x, double y, double width, double height) {
		g2d.fill(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * Draws the string with its baseline starting at x, y.
	 */
	public static void drawString(Graphics2D g2d, String str, double x, double y) {
		if (str == null) {
			return;
		}
		g2d.drawString(str, (float) x, (float) y);
	}

	/**
	 * Draws the string justified: its characters spread so that it starts at x and ends at
	 * width - x. A single character is drawn at x.
	 */
	public static void drawString2(Graphics2D g2d, String str, int x, int y, int width) {
		if (str == null || str.length() == 0) {
			return;
		}
		if (str.length() == 1) {
			drawString(g2d, str, x, y);
			return;
		}
		FontMetrics fm = g2d.getFontMetrics();
		int textWidth = fm.stringWidth(str);
		double gap = (width - 2.0 * x - textWidth) / (str.length() - 1);
		if (gap < 0) {
			gap = 0;
		}
		double pos = x;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			g2d.drawString(String.valueOf(c), (float) pos, (float) y);
			pos += fm.charWidth(c) + gap;
		}
	}

	/**
	 * Draws the string turned by angle degrees (negative turns it counter-clockwise on screen),
	 * with the centre of its bounds at x, y.
	 */
	public static void drawRotatedString(Graphics2D g2d, String str, double x, double y, int angle) {
		if (str == null) {
			return;
		}
		FontMetrics fm = g2d.getFontMetrics();
		AffineTransform old = g2d.getTransform();
		g2d.translate(x, y);
		g2d.rotate(Math.toRadians(angle));
		g2d.drawString(str, (float) (-fm.stringWidth(str) / 2.0), (float) ((fm.getAscent() - fm.getDescent()) / 2.0));
		g2d.setTransform(old);
	}

	/**
	 * The size of the bounds of the string drawn in the font turned by angle degrees.
	 */
	public static Dimension2D stringDimension(String str, Font font, int angle, FontRenderContext frc) {
		Rectangle2D bounds = font.getStringBounds(str == null ? "" : str, frc);
		Rectangle2D rotated = AffineTransform.getRotateInstance(Math.toRadians(angle))
				.createTransformedShape(bounds).getBounds2D();
		return new DoubleDimension2D(rotated.getWidth(), rotated.getHeight());
	}

	/**
	 * The width of the string drawn in the font.
	 */
	public static double stringWidth(String str, Font font, FontRenderContext frc) {
		return font.getStringBounds(str == null ? "" : str, frc).getWidth();
	}

	public static FontMetrics getFontMetrics(Font font) {
		return MEASURE_GRAPHICS.getFontMetrics(font);
	}

	public static FontMetrics getFontMetrics(FRFont font) {
		return getFontMetrics((Font) font);
	}

	/**
	 * The metrics of the font on the graphics; on the measuring graphics when there is none.
	 */
	public static FontMetrics getFontMetrics(FRFont font, Graphics2D g2d) {
		if (g2d == null) {
			return getFontMetrics((Font) font);
		}
		return g2d.getFontMetrics(font);
	}

	/**
	 * An ARGB image; a side below 1 pixel is made 1 pixel.
	 */
	public static BufferedImage createBufferedImage(int width, int height) {
		return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * An image of the type; a side below 1 pixel is made 1 pixel.
	 */
	public static BufferedImage createBufferedImage(int width, int height, int imageType) {
		return new BufferedImage(Math.max(width, 1), Math.max(height, 1), imageType);
	}

	/**
	 * A new ARGB image holding the image; null for none.
	 */
	public static BufferedImage createBufferedImageFromImage(Image image) {
		if (image == null) {
			return null;
		}
		waitForImage(image);
		BufferedImage buffered = createBufferedImage(image.getWidth(null), image.getHeight(null));
		Graphics2D g2d = buffered.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();
		return buffered;
	}

	/**
	 * Waits until the image is loaded.
	 */
	public static void waitForImage(Image image) {
		if (image == null || image instanceof BufferedImage) {
			return;
		}
		new ImageIcon(image);
	}

	/**
	 * Paints the image in the area 0, 0, width, height by the layout: IMAGE_TILED repeats it,
	 * IMAGE_EXTEND stretches it over the area, IMAGE_CENTER centres it, IMAGE_DEFAULT places it by
	 * the horizontal and vertical alignments. A specified width or height of -1 (or less) keeps the
	 * image's own.
	 */
	public static void paintImage(Graphics g, int width, int height, Image image, int layout,
			int hAlign, int vAlign, int specifiedWidth, int specifiedHeight) {
		paintImage(g, width, height, image, layout, hAlign, vAlign, specifiedWidth, specifiedHeight, false);
	}

	/**
	 * As paintImage; noAlpha draws a transparent image on white first, for a graphics that cannot
	 * take alpha.
	 */
	public static void paintImage(Graphics g, int width, int height, Image image, int layout,
			int hAlign, int vAlign, int specifiedWidth, int specifiedHeight, boolean noAlpha) {
		paintImageMoved(g, width, height, image, layout, hAlign, vAlign, specifiedWidth, specifiedHeight, 0, 0, noAlpha);
	}

	/**
	 * As paintImage, with the image moved left by minx and up by miny (the area scrolled).
	 */
	public static void paintImageMoved(Graphics g, int width, int height, Image image, int layout,
			int hAlign, int vAlign, int specifiedWidth, int specifiedHeight, int minx, int miny, boolean noAlpha) {
		if (image == null) {
			return;
		}
		waitForImage(image);
		int imageWidth = specifiedWidth > -1 ? specifiedWidth : image.getWidth(null);
		int imageHeight = specifiedHeight > -1 ? specifiedHeight : image.getHeight(null);
		if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
			return;
		}
		if (noAlpha) {
			BufferedImage opaque = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D og = opaque.createGraphics();
			og.setColor(Color.white);
			og.fillRect(0, 0, imageWidth, imageHeight);
			og.drawImage(image, 0, 0, imageWidth, imageHeight, null);
			og.dispose();
			image = opaque;
		}
		Shape oldClip = g.getClip();
		g.clipRect(0, 0, width, height);
		if (layout == Constants.IMAGE_TILED) {
			int startX = minx > 0 ? -(minx % imageWidth) : 0;
			int startY = miny > 0 ? -(miny % imageHeight) : 0;
			for (int x = startX; x < width; x += imageWidth) {
				for (int y = startY; y < height; y += imageHeight) {
					g.drawImage(image, x, y, imageWidth, imageHeight, null);
				}
			}
		} else if (layout == Constants.IMAGE_EXTEND) {
			g.drawImage(image, -minx, -miny, width, height, null);
		} else {
			int x;
			int y;
			if (layout == Constants.IMAGE_CENTER) {
				x = (width - imageWidth) / 2;
				y = (height - imageHeight) / 2;
			} else {
				x = hAlign == Constants.LEFT ? 0 : (hAlign == Constants.RIGHT ? width - imageWidth : (width - imageWidth) / 2);
				y = vAlign == Constants.TOP ? 0 : (vAlign == Constants.BOTTOM ? height - imageHeight : (height - imageHeight) / 2);
			}
			g.drawImage(image, x - minx, y - miny, imageWidth, imageHeight, null);
		}
		g.setClip(oldClip);
	}
}

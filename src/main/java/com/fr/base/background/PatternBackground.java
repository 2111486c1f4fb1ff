package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A background of a repeated 8 by 8 pattern in two colors: the pattern index chooses the pattern,
 * whose set dots take the foreground color and the others the background color.
 */
public class PatternBackground extends AbstractBackground {

	/**
	 * The patterns, each eight rows of eight dots (the high bit is the left dot).
	 */
	private static final int[][] PATTERNS = {
			{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, // solid
			{0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55}, // 50% gray
			{0xEE, 0xBB, 0xEE, 0xBB, 0xEE, 0xBB, 0xEE, 0xBB}, // 75% gray
			{0x88, 0x22, 0x88, 0x22, 0x88, 0x22, 0x88, 0x22}, // 25% gray
			{0x80, 0x00, 0x08, 0x00, 0x80, 0x00, 0x08, 0x00}, // 12.5% gray
			{0xFF, 0xFF, 0x00, 0x00, 0xFF, 0xFF, 0x00, 0x00}, // thick horizontal stripes
			{0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC}, // thick vertical stripes
			{0x33, 0x66, 0xCC, 0x99, 0x33, 0x66, 0xCC, 0x99}, // thick reverse diagonal stripes
			{0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99}, // thick diagonal stripes
			{0xCC, 0xCC, 0x33, 0x33, 0xCC, 0xCC, 0x33, 0x33}, // thick diagonal crosshatch
			{0xFF, 0x00, 0x00, 0x00, 0xFF, 0x00, 0x00, 0x00}, // thin horizontal stripes
			{0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88}, // thin vertical stripes
			{0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88}, // thin reverse diagonal stripes
			{0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11}, // thin diagonal stripes
			{0xFF, 0x88, 0x88, 0x88, 0xFF, 0x88, 0x88, 0x88}, // thin horizontal crosshatch
			{0x99, 0x66, 0x66, 0x99, 0x99, 0x66, 0x66, 0x99}, // thin diagonal crosshatch
	};

	private int patternIndex = 0;
	private Color foreground = Color.black;
	private Color background = Color.white;

	public PatternBackground() {
	}

	public int getPatternIndex() {
		return patternIndex;
	}

	public void setPatternIndex(int patternIndex) {
		this.patternIndex = patternIndex;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * The 8 by 8 tile of the pattern in its colors; an index out of the patterns gives the first.
	 */
	public Image getImage() {
		int[] pattern = PATTERNS[patternIndex >= 0 && patternIndex < PATTERNS.length ? patternIndex : 0];
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		int fore = foreground == null ? 0 : foreground.getRGB();
		int back = background == null ? 0 : background.getRGB();
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				image.setRGB(x, y, (pattern[y] & (0x80 >> x)) != 0 ? fore : back);
			}
		}
		return image;
	}

	public void paint(Graphics g, Shape p) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(new TexturePaint((BufferedImage) getImage(), new Rectangle(0, 0, 8, 8)));
		g2d.fill(p);
		g2d.setPaint(oldPaint);
	}

	public void drawWithGradientLine(Graphics g, Shape p) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(new TexturePaint((BufferedImage) getImage(), new Rectangle(0, 0, 8, 8)));
		g2d.draw(p);
		g2d.setPaint(oldPaint);
	}

	public boolean equals(Object obj) {
		return obj instanceof PatternBackground && ((PatternBackground) obj).patternIndex == this.patternIndex
				&& ComparatorUtils.equals(((PatternBackground) obj).foreground, this.foreground)
				&& ComparatorUtils.equals(((PatternBackground) obj).background, this.background);
	}

	public String getBackgroundType() {
		return "PatternBackground";
	}
}

package com.fr.base;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.unit.UNIT;

import java.awt.Color;
import java.awt.Font;

/**
 * The font of the program: a java.awt.Font whose size is in points, with the foreground color,
 * the underline style and the strikethrough, shadow, superscript and subscript effects. It is
 * not changed once made: each apply method gives a new font.
 * <p>
 * The FR size kept in files is the size in eighths of a point (a 12 point font has FR size 96),
 * so half points such as 10.5 are kept exactly.
 */
public class FRFont extends Font implements Cloneable {

	private static final String DEFAULT_NAME = "SimSun";
	private static final float DEFAULT_SIZE = 12f;
	private static final int FR_SIZE_PER_POINT = 8;

	private Color foreground = Color.black;
	private int underline = 0;
	private boolean isStrikethrough = false;
	private boolean isShadow = false;
	private boolean isSuperscript = false;
	private boolean isSubscript = false;

	private FRFont(String name, int style, float size, Color foreground, int underline,
			boolean isStrikethrough, boolean isShadow, boolean isSuperscript, boolean isSubscript) {
		super(new Font(name, style, 1).deriveFont(size));
		this.foreground = foreground;
		this.underline = underline;
		this.isStrikethrough = isStrikethrough;
		this.isShadow = isShadow;
		this.isSuperscript = isSuperscript;
		this.isSubscript = isSubscript;
	}

	/**
	 * The default font: SimSun, plain, 12 points, black.
	 */
	public static FRFont getInstance() {
		return getInstance(DEFAULT_NAME, Font.PLAIN, DEFAULT_SIZE);
	}

	/**
	 * The font of a java.awt.Font (an FRFont is returned as it is).
	 */
	public static FRFont getInstance(Font font) {
		if (font == null) {
			return getInstance();
		}
		if (font instanceof FRFont) {
			return (FRFont) font;
		}
		return getInstance(font.getName(), font.getStyle(), font.getSize2D());
	}

	/**
	 * A black font of the name, style (Font.PLAIN, BOLD, ITALIC) and size in points.
	 */
	public static FRFont getInstance(String name, int style, float size) {
		return getInstance(name, style, size, Color.black, 0, false, false, false, false);
	}

	public static FRFont getInstance(String name, int style, float size, Color foreground, int underline,
			boolean isStrikethrough, boolean isShadow, boolean isSuperscript, boolean isSubscript) {
		return new FRFont(name == null ? DEFAULT_NAME : name, style, size, foreground, underline,
				isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	/**
	 * A black font of the name, style and FR size (eighths of a point).
	 */
	public static FRFont getInstanceFromFRSize(String name, int style, int frSize) {
		return getInstance(name, style, (float) frSize / FR_SIZE_PER_POINT);
	}

	/**
	 * The point size that is shown as size at the resolution: size * 72 / resolution.
	 */
	public static float convResolution(float size, int resolution) {
		return size * UNIT.PT_PER_INCH / resolution;
	}

	/**
	 * The size in eighths of a point.
	 */
	public int getFRSize() {
		return Math.round(getSize2D() * FR_SIZE_PER_POINT);
	}

	/**
	 * The size in pixels at the resolution.
	 */
	public int getShowSize(int resolution) {
		return Math.round(getSize2D() * resolution / UNIT.PT_PER_INCH);
	}

	public Color getForeground() {
		return foreground;
	}

	/**
	 * The underline style: 0 for none, otherwise one of the line styles of Constants.
	 */
	public int getUnderline() {
		return underline;
	}

	public boolean isStrikethrough() {
		return isStrikethrough;
	}

	public boolean isShadow() {
		return isShadow;
	}

	public boolean isSuperscript() {
		return isSuperscript;
	}

	public boolean isSubscript() {
		return isSubscript;
	}

	/**
	 * This font with the size the resolution shows it at, for drawing: size * resolution / 72.
	 */
	public FRFont applyResolutionNP(int resolution) {
		return applySize(getSize2D() * resolution / UNIT.PT_PER_INCH);
	}

	public FRFont applyName(String name) {
		return getInstance(name, getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applyStyle(int style) {
		return getInstance(getName(), style, getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applySize(float size) {
		return getInstance(getName(), getStyle(), size, foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applyForeground(Color foreground) {
		return getInstance(getName(), getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applyUnderline(int underline) {
		return getInstance(getName(), getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applyStrikethrough(boolean isStrikethrough) {
		return getInstance(getName(), getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applyShadow(boolean isShadow) {
		return getInstance(getName(), getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applySuperscript(boolean isSuperscript) {
		return getInstance(getName(), getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	public FRFont applySubscript(boolean isSubscript) {
		return getInstance(getName(), getStyle(), getSize2D(), foreground, underline, isStrikethrough, isShadow, isSuperscript, isSubscript);
	}

	/**
	 * The font for the browser: name, style, size (points), foreground (as "#rrggbb") and the
	 * effects.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("fontName", getName());
		jo.put("style", getStyle());
		jo.put("size", getSize2D());
		if (foreground != null) {
			jo.put("foreground", "#" + Integer.toHexString(foreground.getRGB() | 0xFF000000).substring(2));
		}
		jo.put("underline", underline);
		jo.put("isStrikethrough", isStrikethrough);
		jo.put("isShadow", isShadow);
		jo.put("isSuperscript", isSuperscript);
		jo.put("isSubscript", isSubscript);
		return jo;
	}

	/**
	 * A copy of the font (fonts are not changed, so it is equal to this one).
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof FRFont) || !super.equals(obj)) {
			return false;
		}
		FRFont font = (FRFont) obj;
		return ComparatorUtils.equals(font.foreground, this.foreground) && font.underline == this.underline
				&& font.isStrikethrough == this.isStrikethrough && font.isShadow == this.isShadow
				&& font.isSuperscript == this.isSuperscript && font.isSubscript == this.isSubscript;
	}

	public int hashCode() {
		return super.hashCode() ^ (foreground == null ? 0 : foreground.hashCode());
	}

	public String toString() {
		return "FRFont[name=" + getName() + ",style=" + getStyle() + ",size=" + getSize2D()
				+ ",foreground=" + foreground + ",underline=" + underline + "]";
	}
}

package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.ConfigManager;

import java.awt.Color;
import java.io.InvalidObjectException;
import java.text.Format;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A style that stands for a named style of the server settings (ConfigManager): it is written by
 * its name, and everything it gives comes from the named style as it is when asked. A name the
 * settings do not hold stands for the default style. A style derived from it is a plain style.
 */
public class NameStyle extends Style {

	private String name;

	private NameStyle(String name) {
		super();
		this.name = name;
	}

	/**
	 * The style of no name: it stands for the default style.
	 */
	public static NameStyle getInstance() {
		return new NameStyle(null);
	}

	/**
	 * The style standing for the named style of the settings.
	 */
	public static NameStyle getInstance(String name) {
		return new NameStyle(name);
	}

	public String getName() {
		return name;
	}

	/**
	 * The named style of the settings; the default style when there is none of the name.
	 */
	public Style getRealStyle() {
		Style style = null;
		Set visited = new HashSet();
		if (name != null) {
			visited.add(name);
			style = ConfigManager.getInstance().getStyle(name);
		}
		while (style instanceof NameStyle) {
			NameStyle nameStyle = (NameStyle) style;
			if (nameStyle.name == null || !visited.add(nameStyle.name)) {
				style = null;
			} else {
				style = ConfigManager.getInstance().getStyle(nameStyle.name);
			}
		}
		return style == null ? Style.getInstance() : style;
	}

	public FRFont getFRFont() {
		return getRealStyle().getFRFont();
	}

	public Format getFormat() {
		return getRealStyle().getFormat();
	}

	public Background getBackground() {
		return getRealStyle().getBackground();
	}

	public int getBorderTop() {
		return getRealStyle().getBorderTop();
	}

	public int getBorderLeft() {
		return getRealStyle().getBorderLeft();
	}

	public int getBorderBottom() {
		return getRealStyle().getBorderBottom();
	}

	public int getBorderRight() {
		return getRealStyle().getBorderRight();
	}

	public Color getBorderTopColor() {
		return getRealStyle().getBorderTopColor();
	}

	public Color getBorderLeftColor() {
		return getRealStyle().getBorderLeftColor();
	}

	public Color getBorderBottomColor() {
		return getRealStyle().getBorderBottomColor();
	}

	public Color getBorderRightColor() {
		return getRealStyle().getBorderRightColor();
	}

	public int getHorizontalAlignment() {
		return getRealStyle().getHorizontalAlignment();
	}

	public int getVerticalAlignment() {
		return getRealStyle().getVerticalAlignment();
	}

	public int getTextStyle() {
		return getRealStyle().getTextStyle();
	}

	public int getVerticalText() {
		return getRealStyle().getVerticalText();
	}

	public int getTextDirection() {
		return getRealStyle().getTextDirection();
	}

	public int getRotation() {
		return getRealStyle().getRotation();
	}

	public int getImageLayout() {
		return getRealStyle().getImageLayout();
	}

	public int getPaddingLeft() {
		return getRealStyle().getPaddingLeft();
	}

	public int getPaddingRight() {
		return getRealStyle().getPaddingRight();
	}

	public String getContentClsCss() {
		return getRealStyle().getContentClsCss();
	}

	public Map getContentStyleCssMap() {
		return getRealStyle().getContentStyleCssMap();
	}

	public String getBorderClsCss() {
		return getRealStyle().getBorderClsCss();
	}

	public Map getBorderStyleCssMap() {
		return getRealStyle().getBorderStyleCssMap();
	}

	public String getContentClsCss(Object o) {
		return getRealStyle().getContentClsCss(o);
	}

	public Style deriveFormat(Format format) {
		return getRealStyle().deriveFormat(format);
	}

	public Style deriveFRFont(FRFont frFont) {
		return getRealStyle().deriveFRFont(frFont);
	}

	public Style deriveBackground(Background background) {
		return getRealStyle().deriveBackground(background);
	}

	public Style deriveBorderBackgroundNone() {
		return getRealStyle().deriveBorderBackgroundNone();
	}

	public Style deriveBorder(int border_top, Color border_top_color, int border_bottom, Color border_bottom_color, int border_left, Color border_left_color, int border_right, Color border_right_color) {
		return getRealStyle().deriveBorder(border_top, border_top_color, border_bottom, border_bottom_color, border_left, border_left_color, border_right, border_right_color);
	}

	public Style deriveBorderTop(int border_top, Color border_top_color) {
		return getRealStyle().deriveBorderTop(border_top, border_top_color);
	}

	public Style deriveBorderBottom(int border_bottom, Color border_bottom_color) {
		return getRealStyle().deriveBorderBottom(border_bottom, border_bottom_color);
	}

	public Style deriveBorderLeft(int border_left, Color border_left_color) {
		return getRealStyle().deriveBorderLeft(border_left, border_left_color);
	}

	public Style deriveBorderRight(int border_right, Color border_right_color) {
		return getRealStyle().deriveBorderRight(border_right, border_right_color);
	}

	public Style deriveHorizontalAlignment(int horizontal_alignment) {
		return getRealStyle().deriveHorizontalAlignment(horizontal_alignment);
	}

	public Style deriveVerticalAlignment(int vertical_alignment) {
		return getRealStyle().deriveVerticalAlignment(vertical_alignment);
	}

	public Style deriveTextStyle(int textStyle) {
		return getRealStyle().deriveTextStyle(textStyle);
	}

	public Style deriveTextDirection(int textDirection) {
		return getRealStyle().deriveTextDirection(textDirection);
	}

	public Style deriveVerticalText(int verticalText) {
		return getRealStyle().deriveVerticalText(verticalText);
	}

	public Style deriveRotation(int rotation) {
		return getRealStyle().deriveRotation(rotation);
	}

	public Style deriveImageLayout(int imageLayout) {
		return getRealStyle().deriveImageLayout(imageLayout);
	}

	public Style derivePadding(int paddingLeft, int paddingRight) {
		return getRealStyle().derivePadding(paddingLeft, paddingRight);
	}

	public Style derivePaddingLeft(int paddingLeft) {
		return getRealStyle().derivePaddingLeft(paddingLeft);
	}

	public Style derivePaddingRight(int paddingRight) {
		return getRealStyle().derivePaddingRight(paddingRight);
	}

	public Style deriveSpacingBefore(int spacingBefore) {
		return getRealStyle().deriveSpacingBefore(spacingBefore);
	}

	public Style deriveSpacingAfter(int spacingAfter) {
		return getRealStyle().deriveSpacingAfter(spacingAfter);
	}

	public Style deriveLineSpacing(int lineSpacing) {
		return getRealStyle().deriveLineSpacing(lineSpacing);
	}

	public boolean equals(Object object) {
		return object instanceof NameStyle && ComparatorUtils.equals(((NameStyle) object).name, this.name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	protected Object readResolve() throws InvalidObjectException {
		return this;
	}

	public String toString() {
		return "NameStyle[" + name + "]";
	}
}

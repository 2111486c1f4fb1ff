/*
 * Provides a worksheet whose default cell is EditCellELement, which holds edit overrides for a
 * cell's value and look. readXML fills these overrides from short XML attributes.
 * checkDirtyValueAndStyle then writes them onto the matching cell of an AnalyECReport, and adds
 * that cell if it is missing. A field left at null or -1 leaves that part of the target style
 * unchanged.
 */
package com.fr.report;

import com.fr.analysis.core.DefaultViewCellElement;
import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

/**
 * 可编辑的数据集报表
 */
public class EditResultWorkSheet extends AbstractResECWorkSheet {
	
	
	public EditResultWorkSheet(){
	}
	
	@Override
	protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
		return EditCellCaseCreator.getInstance();
	}
	
	@Override
	protected CellElement createDefaultCellElementCase() {
		return new EditCellELement();
	}

	public static class EditCellELement extends DefaultViewCellElement {
		/**
		 * Bits of the ft attribute. checkDirtyValueAndStyle tests the same values as the literals
		 * 0x2, 0x4, 0x8 and 0x10.
		 */
		private static final int BOLD_FLAG = 2;
		private static final int ITALIC_FLAG = 4;
		private static final int UNDERLINE_FLAG = 8;
		private static final int STRIKETHROUGH_FLAG = 16;

		/**
		 * Bits of the br attribute, one per border side. checkDirtyValueAndStyle tests them as
		 * literals.
		 */
		private static final int BTOP = 2;
		private static final int BRIGHT = 4;
		private static final int BBOTTOM = 8;
		private static final int BLEFT = 16;

		private boolean valueDirty = false;
		private String fontName = null;
		private int fontSize = -1;
		private Color fontColor = null;
		private int fontStyle = -1;
		private int borderStyle = -1;

		private Color backgroundColor = null;
		private int horizontal_alignment = -1;
		private int vertical_alignment = -1;

		public void readXML(XMLableReader reader) {
			super.readXML(reader);
			if (reader.isAttr()) {
				this.valueDirty = (reader.getAttrAsInt("vd", 0) == 1);

				String s = null;

				if ((s = reader.getAttrAsString("ff", null)) != null) {
					this.fontName = s;
				}
				this.fontSize = reader.getAttrAsInt("fs", -1);
				if ((s = reader.getAttrAsString("fc", null)) != null) {
					// fc is a prefix character followed by a hex RGB value, so "#FF0000" becomes
					// 0xFF0000 (red). A remainder that is not hex throws NumberFormatException.
					this.fontColor = new Color(Integer.parseInt(s.substring(1), 16));
				}
				this.fontStyle = reader.getAttrAsInt("ft", -1);
				this.borderStyle = reader.getAttrAsInt("br", -1);
				if ((s = reader.getAttrAsString("bg", null)) != null) {
					this.backgroundColor = new Color(Integer.parseInt(s.substring(1), 16));
				}

				if ((s = reader.getAttrAsString("ta", null)) != null) {
					int x = Integer.parseInt(s);

					// Maps the ta code to the stored alignment: 0 gives 2, 1 gives 0, and any
					// other number gives 4. A value that is not numeric throws.
					if (x == 0)
						this.horizontal_alignment = 2;
					else if (x == 1)
						this.horizontal_alignment = 0;
					else {
						this.horizontal_alignment = 4;
					}
				}
				if ((s = reader.getAttrAsString("va", null)) != null) {
					int y = Integer.parseInt(s);

					// Same scheme for va: 0 gives 1, 1 gives 0, and anything else gives 3.
					if (y == 0)
						this.vertical_alignment = 1;
					else if (y == 1)
						this.vertical_alignment = 0;
					else
						this.vertical_alignment = 3;
				}
			}
		}

		public void checkDirtyValueAndStyle(AnalyCellElement ece, AnalyECReport report) {
			if (report == null) {
				return;
			}

			// With no target cell, a new one is built at this cell's position and span, holding
			// its value. Otherwise the value is copied only when vd marked it dirty.
			if (ece == null) {
				ece = new DefaultViewCellElement(getColumn(), getRow(), getColumnSpan(), getRowSpan(), getValue());
				report.addCellElement(ece, false);
			} else if (this.valueDirty) {
				ece.setValue(getValue());
			}

			Style style = ece.getStyle();
			if (style == null) {
				style = Style.DEFAULT_STYLE;
				ece.setStyle(style);
			}

			FRFont frFont = style.getFRFont();
			// frFont keeps the original reference for the identity check below. A new style is
			// derived only when an apply call, or the null fallback, produced a different font.
			FRFont oldFont = frFont;
			if (oldFont == null) {
				oldFont = FRFont.getInstance();
			}
			if (this.fontName != null) {
				oldFont = oldFont.applyName(this.fontName);
			}
			if (this.fontSize > 0) {
				oldFont = oldFont.applySize(this.fontSize);
			}
			if (this.fontColor != null) {
				oldFont = oldFont.applyForeground(this.fontColor);
			}
			// Any positive ft sets bold, italic, underline and strikethrough together, so a clear
			// bit turns that effect off. For example, ft 0x6 gives style 3 with no underline, and
			// ft 0x8 gives style 0 with underline 1.
			if (this.fontStyle > 0) {
				int style_int = 0;
				if ((this.fontStyle & 0x2) != 0) {
					style_int++;
				}
				if ((this.fontStyle & 0x4) != 0) {
					style_int += 2;
				}
				if (style_int != oldFont.getStyle()) {
					oldFont = oldFont.applyStyle(style_int);
				}
				int underline = 0;
				if ((this.fontStyle & 0x8) != 0) {
					underline = 1;
				}
				if (underline != oldFont.getUnderline()) {
					oldFont = oldFont.applyUnderline(underline);
				}
				boolean strikethrough = (this.fontStyle & 0x10) != 0;
				if (strikethrough != oldFont.isStrikethrough()) {
					oldFont = oldFont.applyStrikethrough(strikethrough);
				}
			}

			if (oldFont != frFont) {
				style = style.deriveFRFont(oldFont);
			}

			if (this.backgroundColor != null) {
				style = style.deriveBackground(ColorBackground.getInstance(this.backgroundColor));
			}

			// deriveBorder sets all four sides at once: width 1 in black for each set bit, 0
			// otherwise. For example, br 0x12 gives top and left borders only.
			if (this.borderStyle > 0) {
				boolean bLeft = (this.borderStyle & 0x10) != 0;
				boolean bRight = (this.borderStyle & 0x4) != 0;
				boolean bTop = (this.borderStyle & 0x2) != 0;
				boolean bBottom = (this.borderStyle & 0x8) != 0;

				style = style.deriveBorder(bTop ? 1 : 0, Color.black, bBottom ? 1 : 0, Color.black, bLeft ? 1 : 0,
						Color.black, bRight ? 1 : 0, Color.black);
			}
			// Alignment changes only when it was read and differs from the current style.
			if ((this.horizontal_alignment >= 0) && (this.horizontal_alignment != BaseUtils.getHorizontalAlignment(style))) {
				style = style.deriveHorizontalAlignment(this.horizontal_alignment);
			}
			if ((this.vertical_alignment >= 0) && (this.vertical_alignment != style.getVerticalAlignment())) {
				style = style.deriveVerticalAlignment(this.vertical_alignment);
			}

			ece.setStyle(style);
		}
	}
}

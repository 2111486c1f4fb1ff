/*
 * Base for ad hoc report looks, holding one Style per report region plus a row title height and a
 * column width, all starting from default instances. Subclasses call initStyles to lay down black
 * borders, title font sizes and a light blue report header. They then use the protected color
 * setters to adjust header and content styles on top of that. Every change derives a new Style and
 * stores it back in the field.
 */
package com.fr.report.adhoc;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.StyleUtils;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.UNIT;

import java.awt.Color;

public abstract class AbstractADHOCStyle implements ADHOCStyle {

	protected Style topStyle = Style.getInstance();
	protected Style titleStyle = Style.getInstance();
	protected Style subTitleStyle = Style.getInstance();
	protected Style reportHeaderStyle = Style.getInstance();
	protected Style rowHeaderStyle = Style.getInstance();
	protected Style columnHeaderStyle = Style.getInstance();
	protected Style reportCotentStyle = Style.getInstance();
	protected Style summaryStyle = Style.getInstance();
	/**
	 * Default sizes are 40 for row title height and 96 for column width, in OLDPIX units.
	 */
	protected UNIT rowTitleHeight = new OLDPIX(40.0F);
	protected UNIT columnWidth = new OLDPIX(96.0F);

	/**
	 * Run this before the color setters: it rederives borders and the report header background
	 * from the field values, so it would replace border colors and the report header color set
	 * earlier.
	 */
	protected void initStyles() {
		topStyle = topStyle.deriveBorder(1, Color.black, 1, Color.black, 1,
				Color.black, 1, Color.black);
		// Title and subtitle are centered with alignment 0 and sized 25 and 20.
		titleStyle = StyleUtils.setReportFontSize(titleStyle, 25.0F);
		titleStyle = titleStyle.deriveHorizontalAlignment(0);
		subTitleStyle = subTitleStyle.deriveHorizontalAlignment(0);
		subTitleStyle = StyleUtils.setReportFontSize(subTitleStyle, 20.0F);
		reportHeaderStyle = reportHeaderStyle.deriveBorder(1, Color.black, 1,
				Color.black, 1, Color.black, 1, Color.black);
		// The report header gets RGB 153, 204, 255, while column and row headers have no
		// background until setHeaderBackgroud runs.
		reportHeaderStyle = reportHeaderStyle.deriveBackground(ColorBackground
				.getInstance(new Color(153, 204, 255)));
		rowHeaderStyle = rowHeaderStyle.deriveBorder(1, Color.black, 1,
				Color.black, 1, Color.black, 1, Color.black);
		columnHeaderStyle = columnHeaderStyle.deriveBorder(1, Color.black, 1,
				Color.black, 1, Color.black, 1, Color.black);
		reportCotentStyle = reportCotentStyle.deriveBorder(1, Color.black, 1,
				Color.black, 1, Color.black, 1, Color.black);
		summaryStyle = summaryStyle.deriveBorder(1, Color.black, 1, Color.black,
				1, Color.black, 1, Color.black);

	}

	public AbstractADHOCStyle() {
		super();
	}

	public Style getTopStyle() {
		return topStyle;
	}

	public void setTopStyle(Style topStyle) {
		this.topStyle = topStyle;
	}

	public Style getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(Style titleStyle) {
		this.titleStyle = titleStyle;
	}

	public Style getSubTitleStyle() {
		return subTitleStyle;
	}

	public void setSubTitleStyle(Style subTitleStyle) {
		this.subTitleStyle = subTitleStyle;
	}

	public Style getReportHeaderStyle() {
		return reportHeaderStyle;
	}
	/**
	 * Sets the same background on all three header styles, replacing the report header color from
	 * initStyles.
	 */
	protected void setHeaderBackgroud(Color color) {
		reportHeaderStyle = reportHeaderStyle.deriveBackground(ColorBackground
				.getInstance(color));
		columnHeaderStyle = columnHeaderStyle.deriveBackground(ColorBackground
				.getInstance(color));
		rowHeaderStyle = rowHeaderStyle.deriveBackground(ColorBackground
				.getInstance(color));
	}
	/**
	 * Draws width 1 on every side in the given color for all three headers.
	 */
	protected void setHeaderBorder(Color color) {
		reportHeaderStyle = reportHeaderStyle.deriveBorder(1, color, 1, color, 1, color, 1, color);
		columnHeaderStyle = columnHeaderStyle.deriveBorder(1, color, 1, color, 1, color, 1, color);
		rowHeaderStyle = rowHeaderStyle.deriveBorder(1, color, 1, color, 1, color, 1, color);
	}

	public Style getRowHeaderStyle() {
		return rowHeaderStyle;
	}

	public void setRowHeaderStyle(Style rowHeaderStyle) {
		this.rowHeaderStyle = rowHeaderStyle;
	}

	public Style getColumnHeaderStyle() {
		return columnHeaderStyle;
	}

	public void setColumnHeaderStyle(Style columnHeaderStyle) {
		this.columnHeaderStyle = columnHeaderStyle;
	}

	public Style getReportCotentStyle() {
		return reportCotentStyle;
	}
	/**
	 * Only the content style changes; the summary and top styles keep the black borders from
	 * initStyles.
	 */
	protected void setContentBorderColor(Color color) {
		reportCotentStyle = reportCotentStyle.deriveBorder(1, color, 1, color, 1, color, 1, color);
	}
	protected void setContentBackground(Color color) {
		reportCotentStyle = reportCotentStyle.deriveBackground(ColorBackground
				.getInstance(color));
	}
	
	public Style getSummaryStyle() {
		return summaryStyle;
	}

	public void setSummaryStyle(Style summaryStyle) {
		this.summaryStyle = summaryStyle;
	}

	public UNIT getRowTitleHeight() {
		return rowTitleHeight;
	}

	public void setRowTitleHeight(UNIT rowTitleHeight) {
		this.rowTitleHeight = rowTitleHeight;
	}

	public UNIT getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(UNIT columnWidth) {
		this.columnWidth = columnWidth;
	}
}

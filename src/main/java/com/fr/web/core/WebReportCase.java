package com.fr.web.core;

import com.fr.report.ElementGetter;

/**
 * 网页输出用的报表块: 单元格, 悬浮元素, 以及以像素计的行高列宽.
 */
public interface WebReportCase extends ElementGetter {

	/**
	 * 列的像素宽度
	 */
	public int getColumnPixWidth(int index);

	/**
	 * 行的像素高度
	 */
	public int getRowPixHeight(int index);
}

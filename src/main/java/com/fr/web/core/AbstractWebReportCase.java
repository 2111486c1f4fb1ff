package com.fr.web.core;

import com.fr.base.unit.FU;
import com.fr.report.ElementGetter;
import com.fr.report.ReportPageAttr;

import java.util.Iterator;

/**
 * WebReportCase的默认实现: 单元格和悬浮元素取自所包装的报表块, 像素行高列宽由子类给出.
 */
public abstract class AbstractWebReportCase implements WebReportCase {

	protected ElementGetter elementCase;

	public AbstractWebReportCase(ElementGetter elementCase) {
		this.elementCase = elementCase;
	}

	public int getColumnCount() {
		return elementCase.getColumnCount();
	}

	public int getRowCount() {
		return elementCase.getRowCount();
	}

	public Iterator cellIterator() {
		return elementCase.cellIterator();
	}

	public Iterator getRow(int row) {
		return elementCase.getRow(row);
	}

	public FU getColumnWidth(int col) {
		return elementCase.getColumnWidth(col);
	}

	public FU getRowHeight(int row) {
		return elementCase.getRowHeight(row);
	}

	public Iterator floatIterator() {
		return elementCase.floatIterator();
	}

	public ReportPageAttr getReportPageAttr() {
		return elementCase.getReportPageAttr();
	}
}

package com.fr.report.io.xml;

import com.fr.base.ColumnRow;

/**
 * 旧模板把填报冻结的单元格写在ReportWebAttr中, 读入时按线程暂存.
 */
public class SynchronizedFrozenColumnRow {
	private static final ThreadLocal threadFrozenColumnRow = new ThreadLocal();

	private SynchronizedFrozenColumnRow() {
	}

	/**
	 * 暂存读到的冻结单元格
	 */
	public static void putSynchronizedFrozenColumnRow(ColumnRow columnRow) {
		threadFrozenColumnRow.set(columnRow);
	}

	/**
	 * 取出暂存的冻结单元格, 并清除本线程的暂存
	 */
	public static ColumnRow getSynchronizedFrozenColumnRow() {
		ColumnRow columnRow = (ColumnRow) threadFrozenColumnRow.get();
		threadFrozenColumnRow.remove();
		return columnRow;
	}
}

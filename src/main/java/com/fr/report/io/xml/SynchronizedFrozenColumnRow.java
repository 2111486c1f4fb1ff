package com.fr.report.io.xml;

import com.fr.base.ColumnRow;

/**
 * 旧模板把填报冻结的单元格写在ReportWebAttr中, 读入时按线程暂存, 供读入报表设置时取用.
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
	 * 取出并清除暂存的冻结单元格, 没有时为null
	 */
	public static ColumnRow getSynchronizedFrozenColumnRow() {
		ColumnRow columnRow = (ColumnRow) threadFrozenColumnRow.get();
		threadFrozenColumnRow.set(null);
		return columnRow;
	}
}

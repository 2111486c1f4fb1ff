package com.fr.script.core.parser;

import com.fr.script.Calculator;

import java.util.List;

/**
 * 单元格的位置号, 写作&A1: 当前扩展出的第几个(从1开始), 由名字空间给出.
 */
public class CRAddress extends Atom {
	private ColumnRowRange range;

	CRAddress(ColumnRowRange range) {
		this.range = range;
	}

	public void collect(List list) {
		list.add(this);
		range.collect(list);
	}

	public String exString(Calculator calculator) {
		String s = range.exString(calculator);
		return s == null ? null : "&" + s;
	}
}

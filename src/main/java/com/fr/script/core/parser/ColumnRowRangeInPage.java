package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * 当前页中的单元格区域, 写作@A1或@A1:B3, 由分页后的名字空间解析.
 */
public class ColumnRowRangeInPage extends Atom {
	private Atom atom;

	ColumnRowRangeInPage(Atom atom) {
		this.atom = atom;
	}

	public Atom getAtom() {
		return atom;
	}

	public String exString(Calculator calculator) {
		String s = atom.exString(calculator);
		return s == null ? null : "@" + s;
	}
}

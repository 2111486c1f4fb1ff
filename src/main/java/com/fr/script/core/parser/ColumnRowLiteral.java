package com.fr.script.core.parser;

import com.fr.base.ColumnRow;

import java.io.Serializable;

/**
 * 公式中的一个单元格位置, 例如A1. 列和行都从0开始.
 */
public class ColumnRowLiteral implements Serializable {
	private int column;
	private int row;
	private String text;

	public ColumnRowLiteral(int column, int row, String text) {
		this.column = column;
		this.row = row;
		this.text = text;
	}

	/**
	 * 引用的单元格
	 */
	public ColumnRow getTargetColumnRow() {
		return ColumnRow.valueOf(column, row);
	}

	public String toString() {
		return text;
	}

	/**
	 * 把A1这样的文本解析为单元格位置, 不是单元格写法时返回null.
	 * 列是1到3个字母(不分大小写), 行是从1开始的数字.
	 */
	static ColumnRowLiteral parse(String text) {
		int i = 0;
		int len = text.length();
		int column = 0;
		while (i < len && i < 4 && isAsciiLetter(text.charAt(i))) {
			column = column * 26 + (Character.toUpperCase(text.charAt(i)) - 'A' + 1);
			i++;
		}
		if (i == 0 || i > 3 || i == len || len - i > 7) {
			return null;
		}
		int row = 0;
		for (int j = i; j < len; j++) {
			char c = text.charAt(j);
			if (c < '0' || c > '9') {
				return null;
			}
			row = row * 10 + (c - '0');
		}
		if (row < 1) {
			return null;
		}
		return new ColumnRowLiteral(column - 1, row - 1, text);
	}

	private static boolean isAsciiLetter(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
}

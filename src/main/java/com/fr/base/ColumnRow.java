package com.fr.base;

import java.io.Serializable;

/**
 * The position of a cell: a 0-based column and row index. Its name is the column letters
 * followed by the 1-based row number, as A1 for column 0 and row 0, or AB12 for column 27 and
 * row 11. A name that cannot be read gives a position that validate refuses.
 */
public class ColumnRow implements ColumnRowRelated, Serializable, Cloneable {

	public int column;
	public int row;

	private ColumnRow(int column, int row) {
		this.column = column;
		this.row = row;
	}

	/**
	 * The position of the column and row indexes (0-based).
	 */
	public static ColumnRow valueOf(int column, int row) {
		return new ColumnRow(column, row);
	}

	/**
	 * The position of a cell name such as "A1" or "$B$3" (letters case-insensitive); a position
	 * that validate refuses when the name is no cell name (column and row -1).
	 */
	public static ColumnRow valueOf(String name) {
		if (name == null) {
			return new ColumnRow(-1, -1);
		}
		String s = name.trim().toUpperCase();
		int len = s.length();
		int i = 0;
		if (i < len && s.charAt(i) == '$') {
			i++;
		}
		int column = 0;
		int start = i;
		while (i < len && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
			column = column * 26 + (s.charAt(i) - 'A' + 1);
			i++;
		}
		if (i == start || i - start > 6) {
			return new ColumnRow(-1, -1);
		}
		if (i < len && s.charAt(i) == '$') {
			i++;
		}
		if (i == len || i + 9 < len) {
			return new ColumnRow(-1, -1);
		}
		int row = 0;
		for (; i < len; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return new ColumnRow(-1, -1);
			}
			row = row * 10 + (c - '0');
		}
		if (row < 1) {
			return new ColumnRow(-1, -1);
		}
		return new ColumnRow(column - 1, row - 1);
	}

	/**
	 * Whether the position is a cell: not null and both indexes 0 or more.
	 */
	public static boolean validate(ColumnRow columnRow) {
		return columnRow != null && columnRow.column >= 0 && columnRow.row >= 0;
	}

	/**
	 * The letters of a column index (0-based): 0 is A, 25 is Z, 26 is AA.
	 */
	private static String columnToString(int column) {
		StringBuffer sb = new StringBuffer();
		int c = column + 1;
		while (c > 0) {
			int m = (c - 1) % 26;
			sb.insert(0, (char) ('A' + m));
			c = (c - 1) / 26;
		}
		return sb.toString();
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public ColumnRow[] getRelatedColumnRows() {
		return new ColumnRow[]{this};
	}

	public boolean equals(Object obj) {
		return obj instanceof ColumnRow && ((ColumnRow) obj).column == this.column
				&& ((ColumnRow) obj).row == this.row;
	}

	public int hashCode() {
		return this.column * 31 + this.row;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The cell name, as "A1"; a position that is no cell gives its indexes, as "[-1,-1]".
	 */
	public String toString() {
		if (!validate(this)) {
			return "[" + column + "," + row + "]";
		}
		return columnToString(column) + (row + 1);
	}
}

package com.fr.script.core.parser;

import com.fr.base.ColumnRow;
import com.fr.script.Calculator;
import com.fr.script.core.ExTool;

/**
 * 单元格区域, 例如A1:B3. 只有一个单元格时(A1)to为null.
 */
public class ColumnRowRange extends Atom {
	private ColumnRowLiteral from;
	private ColumnRowLiteral to;

	/**
	 * 由名字空间实现, 取区域内各单元格的值.
	 */
	public static interface IntersectAction {
		/**
		 * @param columnIndex 区域左上角的列
		 * @param rowIndex 区域左上角的行
		 * @param intersectedColumnCount 区域的列数
		 * @param intersectedRowCount 区域的行数
		 */
		public Object intersect(Calculator calculator, int columnIndex, int rowIndex,
								int intersectedColumnCount, int intersectedRowCount);
	}

	public ColumnRowRange(ColumnRowLiteral from, ColumnRowLiteral to) {
		this.from = from;
		this.to = to;
	}

	public ColumnRowLiteral getFrom() {
		return from;
	}

	public ColumnRowLiteral getTo() {
		return to;
	}

	/**
	 * 只含一个单元格的区域
	 */
	public static ColumnRowRange columnRow2Range(ColumnRow columnRow) {
		return new ColumnRowRange(new ColumnRowLiteral(columnRow.getColumn(), columnRow.getRow(), columnRow.toString()), null);
	}

	/**
	 * 把区域按左上角和大小交给action, 例如C5:A2交给(0, 1, 3, 4).
	 */
	public Object resolve(Calculator calculator, IntersectAction action) {
		ColumnRow f = from.getTargetColumnRow();
		ColumnRow t = to == null ? f : to.getTargetColumnRow();
		int column = Math.min(f.getColumn(), t.getColumn());
		int row = Math.min(f.getRow(), t.getRow());
		return action.intersect(calculator, column, row,
				Math.max(f.getColumn(), t.getColumn()) - column + 1,
				Math.max(f.getRow(), t.getRow()) - row + 1);
	}

	/**
	 * 区域内所有单元格的位置, 按行排列.
	 */
	ColumnRow[] cells() {
		ColumnRow f = from.getTargetColumnRow();
		ColumnRow t = to == null ? f : to.getTargetColumnRow();
		int c1 = Math.min(f.getColumn(), t.getColumn());
		int c2 = Math.max(f.getColumn(), t.getColumn());
		int r1 = Math.min(f.getRow(), t.getRow());
		int r2 = Math.max(f.getRow(), t.getRow());
		ColumnRow[] cells = new ColumnRow[(c2 - c1 + 1) * (r2 - r1 + 1)];
		int i = 0;
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				cells[i++] = ColumnRow.valueOf(c, r);
			}
		}
		return cells;
	}

	public String exString(Calculator calculator) {
		ExTool tool = calculator == null ? null : (ExTool) calculator.getAttribute(ExTool.TAG);
		if (tool != null) {
			return tool.ex(calculator, this);
		}
		return to == null ? from.toString() : from.toString() + ":" + to.toString();
	}
}

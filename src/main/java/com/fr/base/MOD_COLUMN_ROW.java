package com.fr.base;

/**
 * A change of the rows or columns of a report (a row or column inserted or removed at index):
 * it moves the cell positions and the cell references of formula statements to follow it.
 */
public abstract class MOD_COLUMN_ROW {

	// the row or column where the change is made
	protected int index;

	public MOD_COLUMN_ROW(int index) {
		this.index = index;
	}

	/**
	 * Whether the change must not be made.
	 */
	public boolean intercept() {
		return false;
	}

	/**
	 * Changes the column widths or row heights.
	 */
	public void mod_cwidth_rheight() {
	}

	/**
	 * The position a cell moves to.
	 */
	public abstract ColumnRow mod_columnrow(ColumnRow cr);

	/**
	 * The formula statement with its cell references moved.
	 */
	public abstract String mod_fm_statement(String formula_statement);

	/**
	 * Moves an object that refers to cells: a Formula has its statement moved in place, a
	 * ColumnRow gives the position it moves to. Anything else is returned as it is.
	 */
	public Object mod_object(Object obj) {
		if (obj instanceof Formula) {
			((Formula) obj).modColumnRow(this);
		} else if (obj instanceof ColumnRow) {
			return mod_columnrow((ColumnRow) obj);
		}
		return obj;
	}
}

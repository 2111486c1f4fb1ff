package com.fr.base;

/**
 * An object that refers to cells: it gives the cells it depends on.
 */
public interface ColumnRowRelated {

	/**
	 * The cells this object refers to.
	 */
	public ColumnRow[] getRelatedColumnRows();
}

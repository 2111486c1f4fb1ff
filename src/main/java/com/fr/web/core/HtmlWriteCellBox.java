package com.fr.web.core;

import com.fr.base.ColumnRow;
import com.fr.report.ResultCellElement;

/**
 * write html cell box
 * 
 * 
 */
public class HtmlWriteCellBox {
	/**
	 * A shared empty array used as a marker; isBoxUSELESS compares by reference, so another empty
	 * array does not count.
	 */
	private final static ColumnRow[] BOX_USELESS = new ColumnRow[0];

	private ResultCellElement cell;

	private ColumnRow[] htmlID;

	public HtmlWriteCellBox(ResultCellElement cell) {
		this.cell = cell;
	}

	/**
	 * get the current cell of reportcase.
	 * 
	 * @return result cell element.
	 */
	public ResultCellElement getCell() {
		return this.cell;
	}

	/**
	 * return the id of the html
	 * 
	 * @return id
	 */
	public ColumnRow[] getHtmlID() {
		return htmlID;
	}

	/**
	 * set the id of element
	 * 
	 * @param htmlID the id of the html
	 */
	public void setHtmlID(ColumnRow[] htmlID) {
		this.htmlID = htmlID;
	}

	/**
	 * 对应WebReportCase中的格子,已没用。
	 */
	public void setBoxUSELESS() {
		// Overwrites any html id set earlier; the box cannot be made valid again except through
		// setHtmlID.
		htmlID = BOX_USELESS;
	}

	/**
	 * 是否已经失效
	 * 
	 * @return 失效返回true
	 */
	public boolean isBoxUSELESS() {
		return htmlID == BOX_USELESS;
	}

}

/*
 * Contract for a column that can build its report cell at a given position, supply a record
 * grouper and name its table field, with JSON conversion.
 */
package com.fr.report.adhoc;

import com.fr.base.ColumnRow;
import com.fr.base.core.json.TransJSON;
import com.fr.report.ADHOCCellElement;
import com.fr.report.cellElement.core.RecordGrouper;

public interface ADHOCGroupAndResultColumn extends TransJSON{

	/**
	 * 获取cellelement
	 */
	public ADHOCCellElement getCellElement(ColumnRow cr);
	
	/**
	 * 获得grouper
	 */
	public RecordGrouper getGrouper();
	
	/**
	 * 获得表字段名称
	 */
	public String getColumnName();
}

package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.present.AbstractPresent;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

/**
 * This presenter shows nothing. It keeps no state, and present returns null for every input.
 */
public class DefaultPresent extends AbstractPresent {
	/**
	 * 读XML，不读取任何内容
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
	}

	/**
	 * 写入XML，不写入任何内容
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
	}

	/**
	 * Return the informations of the cell.
	 * <p>
	 * @param o The object.
	 * @param cal Calculator
	 * @param columnRow ColumnRow
	 * @return Object
	*/
	public Object present(Object o, Calculator cal, ColumnRow columnRow) {
		return null;
	}
}

/*
 * Reads a series from a flatter XML form: the name comes from a "name" attribute and the value
 * from an "O" child placed directly in the element. Both are passed through string2FormulaStr when
 * they are strings. Writing and cloning come from SeriesDefinition.
 */
package com.fr.chart.chartdata.beans;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.reportdata.ReportDataDefinition;

/**
 * 图表序列的定义.
 */
public class SeriesEntry extends SeriesDefinition implements XMLable{

	private static final long serialVersionUID = -8781155879480887249L;

	public SeriesEntry() {
	}

	/**
	 * 读XML.
	 *
	 */
	public void readXML(XMLableReader reader) {
		String attr;
		// The attribute text is always converted, so seriesName ends up holding what
		// string2FormulaStr returns rather than the raw text.
		if(reader.isAttr() && (attr = reader.getAttrAsString("name", null)) != null) {
			seriesName = ReportDataDefinition.string2FormulaStr(attr);
		}

		if (reader.isChildNode() && "O".equals(reader.getTagName())) {
			value = BaseXMLUtils.readObject(reader);
			// Only a String value is converted; a value of any other type is kept exactly as
			// BaseXMLUtils read it.
			if(value instanceof String) {
				value = ReportDataDefinition.string2FormulaStr((String)value);
			}
		}
	}

}

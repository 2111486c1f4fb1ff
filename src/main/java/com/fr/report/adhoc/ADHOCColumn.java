/*
 * Adds an integer group style to the simple column. The style travels through JSON and XML
 * alongside the parent's fields. getGrouper turns the style into a FunctionGrouper: style 2
 * selects divide mode 1, and any other value, 1 included, selects divide mode 0. getCellElement
 * builds a filter-and-group cell at the given column and row, named by this column's field.
 */
package com.fr.report.adhoc;

import com.fr.base.ColumnRow;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ADHOCCellElement;
import com.fr.report.ADHOCFilterAndGroupCellElement;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.RecordGrouper;

public class ADHOCColumn extends SimpleADHOCColumn implements
		ADHOCGroupAndResultColumn {

	/**
	 * Zero is the default and is never written to XML, so a column read back without the tag keeps
	 * 0.
	 */
	public int groupStyle = 0;

	int getGroupType() {
		return groupStyle;
	}

	private void setGroupType(int groupType) {
		groupStyle = groupType;
	}

	/*
	 * 转为JSON数据
	 */
	public JSONObject createJSON() throws Exception {
		JSONObject jo = super.createJSON();
		jo.put("groupStyle", groupStyle);
		return jo;
	}

	/**
	 * 根据json对象设置本对象
	 * 
	 * @param jo
	 *            JSONObject
	 * @throws Exception
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		// createJSON always writes this key, so JSON produced by this class carries the style back
		// unchanged.
		setGroupType(jo.getInt("groupStyle"));
	}

	/*
	 * clone
	 */
	public Object clone() throws CloneNotSupportedException {
		ADHOCColumn ac = (ADHOCColumn) super.clone();
		return ac;
	}

	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("groupStyle".equals(tagName)) {
				groupStyle = Integer.parseInt(reader.getElementValue());
			}
		}
	}

	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (groupStyle != 0) {
			writer.startTAG("groupStyle")
					.textNode(groupStyle + "").end();
		}
	}

	public ADHOCCellElement getCellElement(ColumnRow cr) {
		return new ADHOCFilterAndGroupCellElement(cr.getColumn(),
				cr.getRow(), this.getColumnName());
	}

	public RecordGrouper getGrouper() {
		return getGrouper(getGroupType());
	}

	private RecordGrouper getGrouper(int type) {
		switch (type) {
		// Type 1 gets the same grouper as the default case, because getGrouper(0) falls through to
		// divide mode 0.
		case 1:
			return getGrouper(0);
		case 2:
			FunctionGrouper result = new FunctionGrouper();
			result.setDivideMode(1);
			result.setCustom(false);
			return result;
		default:
			result = new FunctionGrouper();
			result.setDivideMode(0);
			result.setCustom(false);
			return result;
		}
	}

}

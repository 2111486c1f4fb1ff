/*
 * Holds one integer position for a chart series and saves it under an "Attr" child of
 * "AttrPosition" in XML and as a "position" key in JSON. Equality and cloning depend only on that
 * value.
 */
package com.fr.chart.condition;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 图表位置的ChartAttr
 */
public class AttrPosition implements DataSeriesCondition {

	private static final long serialVersionUID = -9143721712833342000L;

	public static final String XML_TAG = "AttrPosition";

	/**
	 * Starts at 1 and has no setter, so after construction only readXML changes it.
	 */
	private int position = 1;

	public AttrPosition() {

	}

	/**
	 * Return the position value
	 * @return the position value
	 */
	public int getPosition() {
		return this.position;
	}

	/**
	 * 读取AttrPosition的xml内容.
	 * @param reader xml读取器
	 * @return 无.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Children other than "Attr" are ignored. The position attribute is read through
			// getAttrAsByte and widened to int, with 1 passed as the fallback.
			if (tagName.equals("Attr"))
				this.position = reader.getAttrAsByte("position", (byte) 1);
		}
	}

	/**
	 * 写入AttrPosition的xml内容.
	 * @param writer xml输出
	 * @return 无.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		{
			writer.startTAG("Attr")
						.attr("position", getPosition())
						.end();
		}
		writer.end();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		AttrPosition as = (AttrPosition) super.clone();

		return as;
	}

	/**
	 * 确定是否相等
	 */
	public boolean equals(Object o) {
		return (o instanceof AttrPosition)
					&& ((AttrPosition) o).position == position;
	}

	/**
	 * toJSONObject
	 * 
	 * @return 生成的对象
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("position", position);
		return jo;
	}

	/* (non-Javadoc)
	 * @see com.fr.chart.condition.DataSeriesCondition#getConditionType()
	 */
	public String getConditionType() {
		return XML_TAG;
	}
}

package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.MarkerFactory;

public class AttrMarkerType implements DataSeriesCondition {

	private static final long serialVersionUID = -615959191709175386L;
	public static final String XML_TAG = "AttrMarkerType";
	// markerType of the marker
	private String markerType = null;

	public AttrMarkerType() {
	}

	public AttrMarkerType(String markerType) {
		this.markerType = markerType;
	}

	/**
	 * Set the specific marker type of the marker
	 * 
	 * @param markerType
	 *            the marker type of the marker
	 */
	public void setMarkerType(String markerType) {
		this.markerType = markerType;
	}
	
	/**
	 * Returns the marker type of the marker
	 * 
	 * @return the marker type of the marker
	 */
	public String getMarkerType() {
		return this.markerType;
	}

	public String getConditionType() {
		return XML_TAG;
	}

	public boolean equals(Object o) {
		return (o instanceof AttrMarkerType)
					&& ComparatorUtils.equals(((AttrMarkerType) o).markerType, markerType);
	}

	/**
	 * toJSONObject
	 * 
	 * @return 生成的对象
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("markerType", markerType);
		return jo;
	}

	/**
	 * 读取AttrMarkerType的xml内容.
	 * 
	 * @param reader
	 *            xml读取器
	 * 
	 * @return 无.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				
				// An older numeric index is turned into a type name by MarkerFactory only when
				// present; the default of -1 means it is absent.
				int markerTypeIndex = reader.getAttrAsInt("markerTypeIndex", -1);
				if (markerTypeIndex >= 0) {
					this.setMarkerType(MarkerFactory.markerIndex2String(markerTypeIndex));
				}
				
				// Read after the index, so when both attributes are present, the markerType string
				// wins.
				String markerType = reader.getAttrAsString("markerType", null);
				if (markerType != null) {
					this.setMarkerType(markerType);
				}
			}
		}
	}

	/**
	 * 写入AttrMarkerType的xml内容.
	 * 
	 * @param writer xml输出
	 * 
	 * @return 无.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Only the string form is written, never markerTypeIndex.
		writer.startTAG("Attr")
					.attr("markerType", this.markerType)
					.end();
		writer.end();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		// The only field is a String, which is immutable, so the copy made by super.clone is
		// complete.
		AttrMarkerType amt = (AttrMarkerType) super.clone();
		return amt;
	}

}

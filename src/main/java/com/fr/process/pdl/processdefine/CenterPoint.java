package com.fr.process.pdl.processdefine;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.pdl.XMLJson;

/**
 * 流程图中一个任务的中心点位置
 */
public class CenterPoint implements XMLJson {

	public static final String XML_TAG = "CenterPoint";

	private int x;
	private int y;

	public CenterPoint() {
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.setX(reader.getAttrAsInt("x", 0));
			this.setY(reader.getAttrAsInt("y", 0));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("x", this.getX()).attr("y", this.getY()).end();
	}

	/**
	 * Missing keys leave the coordinate as it was.
	 */
	public void parseJSON(JSONObject jo) {
		if (jo == null) {
			return;
		}
		this.setX(jo.optInt("x", this.x));
		this.setY(jo.optInt("y", this.y));
	}

	public JSONObject createJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("x", this.getX());
			jo.put("y", this.getY());
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return jo;
	}
}

/*
 * Adds a repeat-removal flag and a search delay to a directly writable editor. Both are emitted in
 * the JSON config as "norepeat" (only when true) and "searchTime". In XML they are persisted only
 * when they differ from their defaults, true and 200, and readXML leaves absent tags at those
 * defaults.
 */
package com.fr.form.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

public abstract class WriteAbleRepeatEditor extends DirectWriteEditor {
	private boolean removeRepeat = true;
	/**
	 * At the default of 200, writeXML omits this field, and readXML keeps it when no DelayTime tag
	 * is present.
	 */
	private int delayTime = 200; //搜索时间间隔

	/**
	 * 获取搜索时间间隔
	 * @return 搜索时间间隔
	 */
	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * 设置搜索的时间间隔
	 * @param delayTime 搜索时间间隔
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public boolean isRemoveRepeat() {
		return removeRepeat;
	}

	public void setRemoveRepeat(boolean removeRepeat) {
		this.removeRepeat = removeRepeat;
	}

	public JSONObject createJSONConfig(Object obj, Repository config, Calculator ca) throws JSONException {
		JSONObject jo = super.createJSONConfig(obj, config, ca);
		// When removal is off, "norepeat" is left out entirely rather than written as false.
		if (isRemoveRepeat()) {
			jo.put("norepeat", true);
		}
		jo.put("searchTime", delayTime);
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Reads the character content of the noRepeat and DelayTime tags.
		if (reader.isCharacters()) {
			String name = reader.getTagName();
			if ("noRepeat".equals(name)) {
				setRemoveRepeat(Boolean.valueOf(reader.getContent()));
			}
			if ("DelayTime".equals(name)) {
				setDelayTime(Integer.valueOf(reader.getContent()));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (!removeRepeat) {
			writer.startTAG("noRepeat").textNode(String.valueOf(removeRepeat)).end();
		}
		if (delayTime != 200) {
			writer.startTAG("DelayTime").textNode(String.valueOf(getDelayTime())).end();
		}
	}

	/**
	 * 是否相等
	 * @param o 比较对象
	 * @return 相等则返回true
	 */
	public boolean equals(Object o) {
		// Both fields must match in addition to the superclass's equality.
		return o instanceof WriteAbleRepeatEditor && super.equals(o)
				&& removeRepeat == ((WriteAbleRepeatEditor) o).removeRepeat
				&& delayTime == ((WriteAbleRepeatEditor) o).delayTime;
	}
}

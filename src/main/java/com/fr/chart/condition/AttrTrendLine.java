/*
 * Keeps an ordered list of ConditionTrendLine entries for one series and saves them in XML and
 * JSON. Entries enter only through add, which readXML also uses, so every element that get casts
 * is a ConditionTrendLine. readXML clears the list when it meets a "TrendLineList" element and
 * appends each "ConditionTrendLine" child in document order.
 */
package com.fr.chart.condition;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表的趋势线设置（针对单系列）
 */
public class AttrTrendLine implements DataSeriesCondition {
	private static final long serialVersionUID = -1951481120278096312L;
	public static final String XML_TAG = "AttrTrendLine";
	
	/**
	 * Insertion order is kept and is the order used by toJSONObject and writeXML; duplicates are
	 * kept as well.
	 */
	private List trendLineList = new ArrayList();
	
	public void clear() {
		this.trendLineList.clear();
	}

	public void add(ConditionTrendLine trendLine) {
		this.trendLineList.add(trendLine);
	}

	public int size() {
		return this.trendLineList.size();
	}

	/**
	 * The index must be in 0..size()-1; otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public ConditionTrendLine get(int index) {
		return (ConditionTrendLine) this.trendLineList.get(index);
	}

	public String getConditionType() {
		return XML_TAG;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		// An empty list adds no "trendLineList" key, so the result is an empty JSON object.
		if (this.trendLineList != null && this.trendLineList.size() > 0) {
			List trendLineJSONList = new ArrayList();
			for (int i = 0; i < this.trendLineList.size(); i++) {
				ConditionTrendLine trendLine = (ConditionTrendLine) this.trendLineList
						.get(i);
				trendLineJSONList.add(trendLine.toJSONObject());
			}
			jo.put("trendLineList", trendLineJSONList.toArray());
		}
		return jo;
	}

	/**
	 * 读取AttrTrendLine的xml内容.
	 * 
	 * @param reader
	 *            xml读取器
	 * 
	 * @return 无.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			// Child tags "AttrTrendLine" and "AttrTrendLineNew" are read the same way.
			if (tagName.equals(AttrTrendLine.XML_TAG) || tagName.equals("AttrTrendLineNew")) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("TrendLineList")) {
							// Clearing first means a read replaces the entries instead of adding
							// to ones already held.
							clear();
							reader.readXMLObject(new XMLReadable() {
								public void readXML(XMLableReader reader) {
									if (reader.getTagName().equals("ConditionTrendLine")) {
										add((ConditionTrendLine) reader.readXMLObject(new ConditionTrendLine()));
									}
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * 写入AttrTrendLine的xml内容.
	 * 
	 * @param writer
	 *            xml输出
	 * 
	 * @return 无.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// With no entries the "TrendLineList" element is left out, which leaves an empty
		// "AttrTrendLine" element.
		if (this.trendLineList != null && this.size() > 0) {
			writer.startTAG("TrendLineList");
			for (int i = 0; i < this.size(); i++) {
				this.get(i).writeXML(writer);
			}
			writer.end();
		}
		writer.end();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		AttrTrendLine att = (AttrTrendLine) super.clone();
		
		// always give the clone its own list so it never shares the original's
		if (this.trendLineList != null) {
			List tempList = new ArrayList();
			for (int i = 0; i < this.size(); i++) {
				// Each entry is cloned too, so editing a trend line in the copy does not change
				// the original.
				tempList.add(this.get(i).clone());
			}
			att.trendLineList = tempList;
		}
		return att;
	}
}

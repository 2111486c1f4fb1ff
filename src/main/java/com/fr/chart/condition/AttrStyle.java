/*
 * Holds optional label text styling and two optional number formats for a data series, and carries
 * them through XML, JSON, cloning and equality. writeXML opens an "AttrStyle" element and nests
 * the text attribute, the plain format and a "PercentFormat" wrapper around the second format,
 * each only when it is set. readXML walks the same nesting with anonymous readers that assign the
 * fields. Unset values stay null and are left out of all output.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;

import java.text.Format;

public class AttrStyle implements DataSeriesCondition {

	private static final long serialVersionUID = 5328560572564949184L;
	public static final String XML_TAG = "AttrStyle";

	/**
	 * Null means there is no label text styling; writeXML, clone and toJSONObject check for null
	 * before use.
	 */
	private TextAttr textAttr = null;

	// format of the series
	private Format format = null;

	//开启百分比
	private Format percentFormat = null;

	public AttrStyle() {

	}

	/**
	 * Returns the text of the chart serie's label.
	 * @return the text attribute.
	 */
	public TextAttr getTextAttr() {
		return this.textAttr;
	}

	/**
	 * @return Returns the format.
	 */
	public Format getFormat() {
		return format;
	}

	public Format getPercentFormat() {
		return percentFormat;
	}

	/**
	 * 读取AttrStyle的xml内容.
	 * 
	 * @param reader
	 *            xml读取器
	 * 
	 * @return 无.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			// Only a child whose own tag is "AttrStyle" is descended into, and its children are
			// then read one by one.
			if (tagName.equals(AttrStyle.XML_TAG)) {

				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						String tag = reader.getTagName();

						// A field is assigned only when its element is present, so anything absent
						// keeps its earlier value instead of being reset to null.
						if ("TextAttr".equals(tag)) {
							textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
						} else if ("Format".equals(tag)) {
							format = BaseXMLUtils.readFormat(reader);
						} else if("PercentFormat".equals(tag)){
							// "PercentFormat" is only a wrapper. The format itself sits in a
							// nested "Format" child, which keeps it apart from the plain format
							// read just above.
							reader.readXMLObject(new XMLReadable(){
								public void readXML(XMLableReader reader) {
									if(reader.isChildNode() && "Format".equals(reader.getTagName())){
										percentFormat = BaseXMLUtils.readFormat(reader);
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
	 * 写入AttrStyle的xml内容.
	 * 
	 * @param writer
	 *            xml输出
	 * 
	 * @return 无.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		if (textAttr != null) {
			textAttr.writeXML(writer);
		}

		if (format != null) {
			BaseXMLUtils.writeFormat(writer, format);
		}

		if(percentFormat != null){
			writer.startTAG("PercentFormat");
			{
				BaseXMLUtils.writeFormat(writer, percentFormat);
			}
			writer.end();
		}
		writer.end();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		AttrStyle as = (AttrStyle) super.clone();

		if (this.format != null) {
			// java.text.Format objects are mutable, so both formats and the text attribute are
			// cloned to keep the copy from sharing them with the original.
			as.format = (Format) this.format.clone();
		}
		
		if (this.textAttr != null) {
			as.textAttr = (TextAttr) this.textAttr.clone();
		}

		if(percentFormat != null){
			as.percentFormat = (Format)percentFormat.clone();
		}
		
		return as;
	}

	public boolean equals(Object o) {
		return (o instanceof AttrStyle)
					&& ComparatorUtils.equals(((AttrStyle) o).format, format)
					&& ComparatorUtils.equals(((AttrStyle) o).textAttr, textAttr)
					&& ComparatorUtils.equals(((AttrStyle) o).percentFormat, percentFormat);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		
		if (format != null) {
			// Formats are converted by ChartUtils.format2JS before going into JSON; null fields
			// add no key.
			jo.put("format", ChartUtils.format2JS(format));
		}
		
		if (textAttr != null) {
			jo.put("textAttr", textAttr.toJSONObject());
		}
		
		if (percentFormat != null) {
			jo.put("percentFormat", ChartUtils.format2JS(percentFormat));
		}
		
		return jo;
	}

	/* (non-Javadoc)
	 * @see com.fr.chart.condition.DataSeriesCondition#getConditionType()
	 */
	public String getConditionType() {
		return XML_TAG;
	}
}

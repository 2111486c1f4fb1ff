/*
 * Pairs a series name with a series value, which its comments describe as a formula string; both
 * are kept as untyped objects. In XML, a SeriesDefinition wrapper holds SeriesName and SeriesValue
 * child tags, and each of these wraps one "O" element. clone gives the copy its own instances of
 * any FCloneable values. SeriesEntry reuses the two fields but reads them from a different layout.
 */
package com.fr.chart.chartdata.beans;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * 图表序列的定义。
 */
public class SeriesDefinition implements XMLable{

	private static final long serialVersionUID = -7194015019052733956L;

	//序列的名称
	protected Object seriesName;
	// 序列的值,这是一个公式字符串
	protected Object value;

	/**
	 * default constructor
	 */
	public SeriesDefinition() {
	}

	/**
	 * constructor
	 *
	 * @param seriesName 序列的名称
	 * @param value      序列的值,这是一个公式字符串
	 */
	public SeriesDefinition(Object seriesName, Object value) {
		this.seriesName = seriesName;
		this.value = value;
	}

	/**
	 * 设置序列的名称
	 *
	 * @param seriesName 序列的名称
	 */
	public void setSeriesName(Object seriesName) {
		this.seriesName = seriesName;
	}

	/**
	 * 返回序列的名称
	 *
	 * @return 序列的名称
	 */
	public Object getSeriesName() {
		return this.seriesName;
	}

	/**
	 * 设置序列的值，这是一个公式字符串
	 *
	 * @param value 序列的值，这是一个公式字符串
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 返回序列的值
	 *
	 * @return 序列的值
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 读XML.
	 *
	 */
	public void readXML(XMLableReader reader) {

		if (reader.isChildNode()) {
			// The two tag checks are separate ifs rather than an if-else, but a tag can match at
			// most one of them because the names differ. Any other tag leaves both fields as they
			// were.
			if("SeriesName".equals(reader.getTagName())){
				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if("O".equals(reader.getTagName())){
								seriesName = BaseXMLUtils.readObject(reader);
							}
						}
					}

				});
			}
			if("SeriesValue".equals(reader.getTagName())){
				reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if("O".equals(reader.getTagName())){
								value = BaseXMLUtils.readObject(reader);
							}
						}
					}

				});
			}
		}



	}

	/**
	 * 写XML.
	 *
	 */
	public void writeXML(XMLPrintWriter writer) {

		// The child tag names must stay equal to the strings readXML checks, or a written series
		// will not be read back.
		writer.startTAG("SeriesDefinition");

		writer.startTAG("SeriesName");
		BaseXMLUtils.writeObject(writer, seriesName);
		writer.end();

		writer.startTAG("SeriesValue");
		BaseXMLUtils.writeObject(writer, value);
		writer.end();

		writer.end();
	}

	public Object clone() throws CloneNotSupportedException{
		SeriesDefinition sd = (SeriesDefinition)super.clone();

		// Values that are not FCloneable, such as plain strings, stay shared between the copy and
		// this object.
		if(this.seriesName instanceof FCloneable){
			sd.seriesName = ((FCloneable)seriesName).clone();
		}
		if(this.value instanceof FCloneable){
			sd.value = ((FCloneable)value).clone();
		}

		return sd;
	}

}

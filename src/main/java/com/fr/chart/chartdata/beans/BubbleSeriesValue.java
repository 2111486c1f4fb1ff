/*
 * Holds the four values of one bubble chart series (name, X value, Y value and bubble size) as
 * untyped objects. writeXML emits a wrapper tag with one child tag per value, each holding that
 * value as an "O" element. readXML is called once for each child node and routes it by the same
 * tag names into the matching field. modDefinitionFormulaString passes every value to a row and
 * column change, and clone deep-copies the values that support it.
 */
package com.fr.chart.chartdata.beans;

import com.fr.base.FCloneable;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * 这个类描述"气泡图"的序列值。
 * 
 * 气泡图分成："序列名"、"X轴值"、"Y轴值"、"气泡大小"四个部分
 */
public class BubbleSeriesValue implements XMLable {
	private static final long serialVersionUID = 3834576995414967902L;

	/**
	 * Written as the wrapper tag by writeXML; readXML never checks it and only looks at the child
	 * tags inside it.
	 */
	public static final String XML_TAG = "BubbleSeriesValue";
	private Object bubbleSeriesName;// 序列名
	private Object bubbleSeriesX;// X轴值
	private Object bubbleSeriesY;// Y轴值
	private Object bubbleSeriesSize;// 气泡大小

	// 设值的方法
	public void setBubbleSeriesName(Object bubbleSeriesName) {
		this.bubbleSeriesName = bubbleSeriesName;
	}

	// 取值的方法
	public Object getBubbleSereisName() {
		return this.bubbleSeriesName;
	}

	// 设置X轴值
	public void setBubbleSeriesX(Object bubbleSeriesX) {
		this.bubbleSeriesX = bubbleSeriesX;
	}

	// 取得X轴值
	public Object getBubbleSeriesX() {
		return this.bubbleSeriesX;
	}

	// 设置Y轴值
	public void setBubbleSeriesY(Object bubbleSeriesY) {
		this.bubbleSeriesY = bubbleSeriesY;
	}

	// 取得Y轴值
	public Object getBubbleSeriesY() {
		return this.bubbleSeriesY;
	}

	// 设置气泡的大小值
	public void setBubbleSeriesSize(Object bubbleSeriesSize) {
		this.bubbleSeriesSize = bubbleSeriesSize;
	}

	// 取得气泡大小值
	public Object getBubbleSeriesSize() {
		return this.bubbleSeriesSize;
	}

	
	/**
	 * 修改行或列的公式串。
	 * @param cal 行列的修改
	 *
	 */
	public void modDefinitionFormulaString(MOD_COLUMN_ROW cal){
		// Every one of the four values is handed to cal, so any value field added to this class
		// needs its own call here.
		cal.mod_object(bubbleSeriesName);
		cal.mod_object(bubbleSeriesX);
		cal.mod_object(bubbleSeriesY);
		cal.mod_object(bubbleSeriesSize);
	}
	
	public void readXML(XMLableReader reader) {
		// Only child nodes are handled. Attributes and any tag other than the four names below are
		// skipped, which leaves the fields unchanged.
		if (reader.isChildNode()) {

			if ("bubbleSeriesName201109".equals(reader.getTagName())) {

				// The nested reader sets the field only from an "O" child; if that child is
				// absent, the field keeps whatever value it had before.
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if ("O".equals(reader.getTagName())) {
								bubbleSeriesName = BaseXMLUtils
										.readObject(reader);
							}
						}
					}

				});

			} else if ("bubbleSeriesSize201109".equals(reader.getTagName())) {

				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {

							if ("O".equals(reader.getTagName())) {
								bubbleSeriesSize = BaseXMLUtils
										.readObject(reader);
							}
						}
					}

				});

			} else if ("bubbleSeriesX201109".equals(reader.getTagName())) {

				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {

							if ("O".equals(reader.getTagName())) {
								bubbleSeriesX = BaseXMLUtils.readObject(reader);
							}
						}
					}

				});

			} else if ("bubbleSeriesY201109".equals(reader.getTagName())) {

				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {

							if ("O".equals(reader.getTagName())) {
								bubbleSeriesY = BaseXMLUtils.readObject(reader);
							}
						}
					}

				});

			}
		}
	}

	/**
	 * 写出xml.
	 * 
	 * @param writer
	 *            写
	 */
	public void writeXML(XMLPrintWriter writer) {

		// The four child tag names must match the strings in readXML exactly, or a written value
		// will not be read back. Their order here does not matter, because readXML matches by
		// name.
		writer.startTAG(XML_TAG);

		writer.startTAG("bubbleSeriesName201109");
		BaseXMLUtils.writeObject(writer, bubbleSeriesName);
		writer.end();

		writer.startTAG("bubbleSeriesSize201109");
		BaseXMLUtils.writeObject(writer, bubbleSeriesSize);
		writer.end();

		writer.startTAG("bubbleSeriesX201109");
		BaseXMLUtils.writeObject(writer, bubbleSeriesX);
		writer.end();

		writer.startTAG("bubbleSeriesY201109");
		BaseXMLUtils.writeObject(writer, bubbleSeriesY);
		writer.end();

		writer.end();

	}

	/**
	 * 拷贝．
	 * 
	 * @return 拷贝.
	 * @throws java.lang.CloneNotSupportedException
	 *             如果不支持clone，抛出异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies only the references. Each value that is FCloneable is then cloned on
		// its own, while all other values stay shared between the copy and this object.
		BubbleSeriesValue bubbleSeriesValue = (BubbleSeriesValue) super.clone();
		if (this.bubbleSeriesName instanceof FCloneable) {
			bubbleSeriesValue.bubbleSeriesName = ((FCloneable) this.bubbleSeriesName)
					.clone();
		}
		if (this.bubbleSeriesSize instanceof FCloneable) {
			bubbleSeriesValue.bubbleSeriesSize = ((FCloneable) this.bubbleSeriesSize)
					.clone();
		}
		if (this.bubbleSeriesX instanceof FCloneable) {
			bubbleSeriesValue.bubbleSeriesX = ((FCloneable) this.bubbleSeriesX)
					.clone();
		}
		if (this.bubbleSeriesY instanceof FCloneable) {
			bubbleSeriesValue.bubbleSeriesY = ((FCloneable) this.bubbleSeriesY)
					.clone();
		}
		return bubbleSeriesValue;
	}
}

/*
 * Holds the three values of one scatter chart series (name, X value and Y value) as untyped
 * objects and moves them to and from XML. writeXML emits a wrapper tag with three child tags, each
 * holding one value as an "O" element. readXML is called for each child node and routes it by the
 * same tag names into the matching field.
 */
package com.fr.chart.chartdata.beans;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * 这个类描述"散点图"的序列值。
 * 
 * 散点图分成了三块："序列名"、"'X轴'值"、"'Y轴'值"三个部分
 */
public class ScatterSeriesValue implements XMLable {

	private static final long serialVersionUID = -2012407419696665180L;
	
	/**
	 * Written as the wrapper tag by writeXML; readXML does not check it.
	 */
	public static final String XML_TAG = "ScatterSeriesValue";
	
	private Object scatterSeriesX;//X轴
	private Object scatterSeriesY;//Y轴
	private Object scatterSeriesName;//序列名 
	
	//设值的方法
	public void setScatterSeriesX(Object scatterSeriesX) {
		this.scatterSeriesX = scatterSeriesX;
	}

	public Object getScatterSeriesX(){
		return this.scatterSeriesX;
	}

	public void setScatterSeriesY(Object scatterSeriesY) {
		this.scatterSeriesY = scatterSeriesY;
	}

	public Object getScatterSeriesY(){
		return this.scatterSeriesY;
	}
	
	public void setScatterSeriesName(Object scatterSeriesName) {
		this.scatterSeriesName = scatterSeriesName;
	}

	public Object getScatterSeriesName(){
		return this.scatterSeriesName;
	}
	

	public void readXML(XMLableReader reader) {
		// Only child nodes are handled. Tags other than the three names below are skipped and
		// leave the fields unchanged.
		if(reader.isChildNode()){
			
			if (("scatterSeriesName").equals(reader.getTagName())) {

				// A field is set only when an "O" child is found inside its tag; otherwise it
				// keeps its earlier value.
				reader.readXMLObject(new XMLReadable() {

							public void readXML(XMLableReader reader) {
								if (reader.isChildNode()) {
									if ("O".equals(reader.getTagName())) {
										scatterSeriesName = BaseXMLUtils
												.readObject(reader);
									}
								}
							}

						});
				
			} else if (("scatterSeriesX").equals(reader.getTagName())) {

				reader.readXMLObject(new XMLReadable() {

							public void readXML(XMLableReader reader) {
								if (reader.isChildNode()) {

									if ("O".equals(reader.getTagName())) {
										scatterSeriesX = BaseXMLUtils
												.readObject(reader);
									}
								}
							}

						});
				
			} else if (("scatterSeriesY").equals(reader.getTagName())) {

				reader.readXMLObject(new XMLReadable() {

							public void readXML(XMLableReader reader) {
								if (reader.isChildNode()) {

									if ("O".equals(reader.getTagName())) {
										scatterSeriesY = BaseXMLUtils
												.readObject(reader);
									}
								}
							}

						});
				
			}
		}
	}
	
	/**
     * 写出xml.
     * @param writer 写
     */
    public void writeXML(XMLPrintWriter writer) {
    	
    	// These tag names must equal the strings that readXML matches. Unlike the bubble tags,
    	// they carry no suffix.
    	writer.startTAG(XML_TAG);
    	
        writer.startTAG("scatterSeriesName");
        BaseXMLUtils.writeObject(writer, scatterSeriesName);
        writer.end();
        
        writer.startTAG("scatterSeriesX");
        BaseXMLUtils.writeObject(writer, scatterSeriesX);
        writer.end();
        
        writer.startTAG("scatterSeriesY");
        BaseXMLUtils.writeObject(writer, scatterSeriesY);
        writer.end();
        
        writer.end();

    }
    
    /**
     * 拷贝．
     * @return  拷贝.
     * @throws java.lang.CloneNotSupportedException 如果不支持clone，抛出异常
     */
    public Object clone() throws CloneNotSupportedException {
    	// The copy is made by Object.clone, so its three value fields hold the same references as
    	// this object.
    	ScatterSeriesValue scatterSeriesValue = (ScatterSeriesValue)super.clone();
    	
        if(this.scatterSeriesName instanceof FCloneable) {
        	
        }
        return scatterSeriesValue;
    }
	
}

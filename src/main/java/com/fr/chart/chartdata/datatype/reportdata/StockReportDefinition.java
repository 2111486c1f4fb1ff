/*
 * Holds five stock-chart data items (volume, open, high, low, close) as untyped objects and
 * carries them through XML and cloning. writeXML opens an XML_TAG element and lets the superclass
 * write its content first. It then writes one child tag per item, each wrapping the value written
 * by BaseXMLUtils.writeObject. readXML mirrors this: after the superclass reads, it matches the
 * current child tag name and reads the nested "O" element back through the matching setter. clone
 * starts from the superclass copy and then replaces each item that is FCloneable with its own
 * clone.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.FCloneable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

public class StockReportDefinition extends ReportDataDefinition{
	
	private static final long serialVersionUID = 2088049607066557648L;
	public static final String XML_TAG = "StockReportDefinition";
    
	/**
	 * The items are typed as Object so they can hold whatever BaseXMLUtils.readObject returns; the
	 * setters accept any value without checking its type.
	 */
	private Object stockVolumn;		//成交量
	private Object stockOpen;			//开盘价
	private Object stockHigh;			//最高价
	private Object stockLow;			//最低价
	private Object stockClose;			//收盘价
	
	
	public void setStockVolumn(Object stockVolumn) {
		this.stockVolumn = stockVolumn;
	}


	public Object getStockVolumn() {
		return stockVolumn;
	}


	public void setStockOpen(Object stockOpen) {
		this.stockOpen = stockOpen;
	}


	public Object getStockOpen() {
		return stockOpen;
	}


	public void setStockHigh(Object stockHigh) {
		this.stockHigh = stockHigh;
	}


	public Object getStockHigh() {
		return stockHigh;
	}


	public void setStockLow(Object stockLow) {
		this.stockLow = stockLow;
	}


	public Object getStockLow() {
		return stockLow;
	}


	public void setStockClose(Object stockClose) {
		this.stockClose = stockClose;
	}


	public Object getStockClose() {
		return stockClose;
	}

	/**
	 * The superclass reads first. A child node whose tag names one of the five items is then
	 * handled here. The tag names must match the ones writeXML emits exactly, because an
	 * unrecognised tag is silently ignored.
	 */
	public void readXML(XMLableReader reader) {
		 super.readXML(reader);
	        if(reader.isChildNode()){
	            String tagName = reader.getTagName();
	            if ("stockVolumn".equals(tagName)) {
	            	// The nested reader acts only on an "O" element inside the item tag, so any
	            	// other element there leaves the field unchanged.
	            	reader.readXMLObject(new XMLReadable() {
	                    public void readXML(XMLableReader reader) {
	                        if ("O".equals(reader.getTagName())) {
	                        	setStockVolumn(BaseXMLUtils.readObject(reader));
	                        }
	                    }
	                });
	            }else if ("stockOpen".equals(tagName)) {
	            	reader.readXMLObject(new XMLReadable() {
	                    public void readXML(XMLableReader reader) {
	                        if ("O".equals(reader.getTagName())) {
	                        	setStockOpen(BaseXMLUtils.readObject(reader));
	                        }
	                    }
	                });
	            }else if ("stockHigh".equals(tagName)) {
	            	reader.readXMLObject(new XMLReadable() {
	                    public void readXML(XMLableReader reader) {
	                        if ("O".equals(reader.getTagName())) {
	                        	setStockHigh(BaseXMLUtils.readObject(reader));
	                        }
	                    }
	                });
	            }else if ("stockLow".equals(tagName)) {
	            	reader.readXMLObject(new XMLReadable() {
	                    public void readXML(XMLableReader reader) {
	                        if ("O".equals(reader.getTagName())) {
	                        	setStockLow(BaseXMLUtils.readObject(reader));
	                        }
	                    }
	                });
	            }else if ("stockClose".equals(tagName)) {
	            	reader.readXMLObject(new XMLReadable() {
	                    public void readXML(XMLableReader reader) {
	                        if ("O".equals(reader.getTagName())) {
	                        	setStockClose(BaseXMLUtils.readObject(reader));
	                        }
	                    }
	                });
	            }
		 }
	}
	/**
	 * The superclass content is written inside the XML_TAG element, before the item tags. The five
	 * item tags are written unconditionally, and the final end() closes XML_TAG.
	 */
	public void writeXML(XMLPrintWriter writer) {
		 writer.startTAG(XML_TAG);
		  super.writeXML(writer);
	        writer.startTAG("stockVolumn");
	        BaseXMLUtils.writeObject(writer, getStockVolumn());
	        writer.end();
	        writer.startTAG("stockOpen");
	        BaseXMLUtils.writeObject(writer, getStockOpen());
	        writer.end();
	        writer.startTAG("stockHigh");
	        BaseXMLUtils.writeObject(writer, getStockHigh());
	        writer.end();
	        writer.startTAG("stockLow");
	        BaseXMLUtils.writeObject(writer, getStockLow());
	        writer.end();
	        writer.startTAG("stockClose");
	        BaseXMLUtils.writeObject(writer, getStockClose());
	        writer.end();
	        writer.end();
	}
	/**
	 * super.clone gives a field-by-field copy, so items that are not FCloneable stay shared
	 * between the original and the copy. Only FCloneable items get an independent clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		StockReportDefinition sr = (StockReportDefinition)super.clone();
		if(getStockVolumn() instanceof FCloneable)
			sr.setStockVolumn(((FCloneable)getStockVolumn()).clone());
		if(getStockOpen() instanceof FCloneable)
			sr.setStockOpen(((FCloneable)getStockOpen()).clone());
		if(getStockHigh() instanceof FCloneable)
			sr.setStockHigh(((FCloneable)getStockHigh()).clone());	
		if(getStockLow() instanceof FCloneable)
			sr.setStockLow(((FCloneable)getStockLow()).clone());
		if(getStockClose() instanceof FCloneable)
			sr.setStockClose(((FCloneable)getStockClose()).clone());
		return sr;
	}
	
}

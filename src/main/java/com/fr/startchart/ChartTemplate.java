/*
 * Holds a chart collection and a design size, and converts both to and from XML under a
 * ChartWorkBook element. writeXML writes the base content, then a ChartBookAttr child with width
 * and height, then a CC child that wraps the collection's own XML when a collection is set. The
 * reader calls readXML once for each child node to restore these values. readStream opens a UTF-8
 * reader and reads into this object. clone deep-copies the size and the collection.
 */
package com.fr.startchart;

import com.fr.base.FRContext;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.io.IOFile;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.awt.Dimension;
import java.io.InputStream;

public class ChartTemplate extends IOFile {
	private static final long serialVersionUID = -6884983116053494516L;

	/**
	 * This field is public and not final, so reassigning it changes both the root tag that is
	 * written and the tag that readStream accepts.
	 */
	public static String XML_TAG = "ChartWorkBook";
	
	// 图表集合
	private ChartCollection chartCollection;

	// 图表模板的设计尺寸
	private Dimension chartSize = new Dimension(400, 400);


	public ChartTemplate() {

	}

	public ChartTemplate(ChartCollection cc) {
		this.setChartCollection(cc);
	}

	public void setChartCollection(ChartCollection cc) {
		this.chartCollection = cc;
	}

	public ChartCollection getChartCollection() {
		return this.chartCollection;
	}
	
	// 模板尺寸
	public void setChartTemplateSize(Dimension dim) {
		this.chartSize = dim;
	}

	public Dimension getChartTemplateSize() {
		return chartSize;
	}


	protected String openTag() {
		return XML_TAG;
	}

	protected void mainContent(XMLPrintWriter writer) {
		this.writeXML(writer);
	}

	public void readStream(InputStream arg0) throws Exception {
		XMLableReader r = BaseIOHelper.createXMLableReader(arg0, "UTF-8");
		String name = r.getTagName();
		// Either root name is accepted. A mismatch is only logged, and reading still goes on.
		if (!XML_TAG.equals(name) && !"ChartTemplate".equals(name)) {
			FRContext.getLogger().info("nodeName[" + name + "] does not match as " + XML_TAG + ", might not read success");
		}
		r.readXMLObject(this);
		r.close();
	}
	
	public void writeXML(XMLPrintWriter writer) {
		// The base class content is written before the ChartWorkBook element.
		super.writeXML(writer);
		writer.startTAG(XML_TAG);
		writer.startTAG("ChartBookAttr")
			.attr("width", chartSize.width)
			.attr("height", chartSize.height).end();
		
		// With no collection, the CC element is omitted, so on read chartCollection keeps whatever
		// value it already had.
		if (this.getChartCollection() != null) {
			writer.startTAG("CC");
			getChartCollection().writeXML(writer);
			writer.end();
		}
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String node_name = reader.getTagName();
			if (node_name.equals("CC")) {
				// CC is only a wrapper, so this inner reader reads its child element into a new
				// ChartCollection.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						ChartCollection cc = (ChartCollection) reader.readXMLObject(new ChartCollection());
						ChartTemplate.this.setChartCollection(cc);
					}
				});
			}else if(node_name.equals("ChartBookAttr")) {
				// A missing attribute defaults to 100, not to the field's 400. For example, a
				// ChartBookAttr with only width="300" gives 300x100.
				chartSize = new Dimension(reader.getAttrAsInt("width", 100), reader.getAttrAsInt("height", 100));
			}
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		ChartTemplate cloned = (ChartTemplate) super.clone();
		// The Dimension is cloned so that resizing the copy cannot change the original.
		if(this.getChartTemplateSize() !=null){
			cloned.setChartTemplateSize((Dimension)this.getChartTemplateSize().clone());
		}
		if(this.getChartCollection() != null){
			cloned.setChartCollection((ChartCollection)this.getChartCollection().clone());
		}
		return cloned;
	}

}

/*
 * Describes a task's rectangle: a CenterPoint position plus width and height, both stored as ints.
 * It reads these values from XML attributes and writes them back as attributes of a single empty
 * TaskRect element.
 */
package com.fr.process.pdl.processdefine;

import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.pdl.XMLJson;

public class TaskRect extends CenterPoint implements XMLJson {

	public static final String XML_TAG = "TaskRect";
	/**
	 * New objects start at 1 by 1, but readXML sets 0 for any dimension whose attribute is
	 * missing.
	 */
	private int width = 1;
	private int height = 1;

	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;		
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public void readXML(XMLableReader reader) {
		// The parent reads its own part of the node first, and then the size attributes are read.
		super.readXML(reader);
		if (reader.isAttr()) {
			this.setWidth(reader.getAttrAsInt("width", 0));
			this.setHeight(reader.getAttrAsInt("height", 0));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The tag is closed immediately, so all four values travel only as attributes.
		writer.startTAG(XML_TAG)
				.attr("x", this.getX()).attr("y", this.getY())
				.attr("width", this.getWidth()).attr("height", this.getHeight())
				.end();
	}

	public void parseJSON() {
		
	}
	
	public JSONObject createJSON() {
		return null;
	}
}

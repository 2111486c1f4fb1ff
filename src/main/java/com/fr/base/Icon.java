package com.fr.base;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Image;

/**
 * A named icon of the web toolbar and buttons: a system icon is read from its class path, a
 * custom icon carries its image.
 */
public class Icon implements XMLable {

	public static final String XML_TAG = "Icon";

	private String name;
	private String path;
	private transient Image image;

	public Icon() {
	}

	public Icon(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The class path of the image of a system icon.
	 */
	public String getPath() {
		return path;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Reads &lt;Icon name="..." path="..."&gt; with the image as an IM element.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.name = reader.getAttrAsString("name", null);
			this.path = reader.getAttrAsString("path", null);
		} else if (reader.isChildNode() && "IM".equals(reader.getTagName())) {
			this.image = BaseXMLUtils.readImage(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("name", this.name).attr("path", this.path);
		if (this.image != null) {
			BaseXMLUtils.writeImage(writer, this.image);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		return "Icon[" + name + "]";
	}
}

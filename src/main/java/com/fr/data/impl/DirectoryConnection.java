/*
 * Connection described only by a location string; the charset accessors and testConnection hold no
 * state and do no work. Equality compares locations alone, and XML stores the location as an
 * attribute of DirectoryAttr.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class DirectoryConnection implements Connection {
	
	private String location = null;
	
	public DirectoryConnection() {		
	}

	public DirectoryConnection(String loc) {
		this.location = loc;		
	}
	
	public String getLocation() {
		return this.location;
	}
	
	public void setLocation(String loc) {
		this.location = loc;		
	}
	
	public boolean equals(Object obj){
		// Null or any other Connection type is never equal.
		if (!(obj instanceof DirectoryConnection)) {
			return false;
		}
		DirectoryConnection mc = (DirectoryConnection)obj;
		return ComparatorUtils.equals(this.getLocation(), mc.getLocation()); 
	}
	
    public String getOriginalCharsetName() {
        return null;
    }

    public void setOriginalCharsetName(String encoding) {
    }
    
    public String getNewCharsetName() {
        return null;
    }
    
    public void setNewCharsetName(String encoding) {
    }

	public void testConnection() throws Exception {
	}
	
	public java.sql.Connection createConnection() throws Exception {
		return null;
	}
	
	public void readXML(XMLableReader reader) {
		String loc;
		if (reader.isChildNode()) {
			if ("DirectoryAttr".equals(reader.getTagName())) {
				if ((loc = reader.getAttrAsString("location", null)) != null) {				
					this.location = loc;
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("DirectoryAttr");
		// A null location writes no attribute; readXML then leaves location unchanged, so a null
		// location survives the round trip.
		if (this.location != null) {
			writer.attr("location", location);
		}
		writer.end();
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

/*
 * A hyperlink that opens a mail link on the client by calling FR.sentEMail with a mailto URL. Its
 * address is stored in an Email element.
 */
package com.fr.base.js;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class EmailHyperlink extends Hyperlink {
	private String email = "";
	
	private String sentMailMethod = "FR.sentEMail";
	
	public EmailHyperlink(){
	}
	
	/**
	 * Leaves the target frame empty.
	 */
	public EmailHyperlink(String email){
		this(email, "");
	}
	
	public EmailHyperlink(String email, String targetFrame){
		this.setEmail(email);
		this.setTargetFrame(targetFrame);
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		if(reader.isChildNode()){
			String tag = reader.getTagName();
			if(tag.equals("Email")) {
				String email = reader.getElementValue();
				// A blank Email element leaves the current address, empty by default, unchanged.
				if (StringUtils.isNotBlank(email)) {
					this.setEmail(email);
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer){
		// Writes its own enclosing JavaScript tag carrying the class name, so the parent's output
		// and the Email element both sit inside it.
		writer.startTAG("JavaScript").attr("class", this.getClass().getName());
		super.writeXML(writer);
		writer.startTAG("Email").textNode(this.getEmail()).end();
		
		writer.end();
	}

	public String actionJS(Repository repository) {
		StringBuffer sb = new StringBuffer();
		sb.append(sentMailMethod).append("(\"");
		// The prefix check ignores case. "MAILTO:x" is kept as it is, while "x" becomes
		// "mailto:x".
		if(getEmail().toLowerCase().startsWith("mailto:")){
			sb.append(getEmail());
		} else {
			sb.append("mailto:").append(getEmail());
		}
		sb.append("\")");
		return sb.toString();
	}
	
	public boolean equals(Object object){
		if(object == this){
			return true;
		}
		if(!(object instanceof EmailHyperlink)){
			return false;
		}
		return super.equals(object)
				&& ComparatorUtils.equals(this.email, ((EmailHyperlink) object).email);
	}
}

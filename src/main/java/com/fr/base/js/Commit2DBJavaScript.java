/*
 * Generates a client script that submits a database write through a form's dbCommit call. The
 * write is described by a DBManipulation serialized to XML, and an optional callback script is
 * also sent as XML. Extra values collected in paraMap are forwarded to the callback and sent as a
 * feedback map. When saving, the manipulation's XML is written inline after the parameters, and
 * the callback as a nested JavaScript element.
 */
package com.fr.base.js;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.write.DBManipulation;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class Commit2DBJavaScript extends AbstractJavaScript implements CallBackable{
	private DBManipulation dbManipulation;
	private JavaScript callBack;

	public Commit2DBJavaScript(){
	}
	
	public DBManipulation getDBManipulation(){
		return dbManipulation;
	}
	
	public void setDBManipulation(DBManipulation dbManipulation){
		this.dbManipulation = dbManipulation;
	}
	
	public JavaScript getCallBack(){
		return callBack;
	}

	public void setCallBack(JavaScript js) {
		this.callBack = js;
	}
	
	public String actionJS(Repository repository) {
		// The callback is given the same extra values before it is serialized below.
		if(!this.paraMap.isEmpty() && callBack != null){
			callBack.addParameterMap(this.paraMap);
		}
		final StringBuffer sb = new StringBuffer();	
		sb.append("var fm = this.options.form;");
		// Uses the form found on the calling object's options, and creates a new FR.Form when
		// there is none.
		sb.append("if(fm == null) {fm = new FR.Form()};");
		sb.append("fm.dbCommit({xmlconf:");
		// JSONObject.quote escapes the XML text so it can sit in the generated script as a string
		// literal.
		sb.append(JSONObject.quote(BaseXMLUtils.writeXMLableAsString(dbManipulation)));
		sb.append(callBack!=null?(",callback:"+JSONObject.quote(BaseXMLUtils.writeXMLableAsString(callBack))):"");
		sb.append(paraMap.isEmpty()?"":(",feedbackMap:" + new JSONObject(paraMap).toString()));
		sb.append("},this)");
		return sb.toString();
	}
	
	public String toString() {
		return this.dbManipulation == null ? "" : this.dbManipulation.toString();
	}
	
	public void writeXML(XMLPrintWriter writer){
		super.writeXML(writer);
		if(this.dbManipulation != null){
			this.dbManipulation.writeXML(writer);
		}
		if(this.callBack != null){
			BaseXMLUtils.writeXMLable(writer, this.callBack, "JavaScript");
		}
	}
	
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		// An attribute event starts a fresh DBManipulation. Later child tags other than JavaScript
		// are passed to it to fill in.
		if(reader.isAttr()){
			dbManipulation = new DBManipulation();
		} else if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("JavaScript".equals(tagName)){
				this.callBack = BaseXMLUtils.readJavaScript(reader);
			}else{
				this.dbManipulation.readXML(reader);
			}	
		}
	}
	
	public boolean equals(Object object) {
		return (object instanceof Commit2DBJavaScript)
				&& super.equals(object)
				&& ComparatorUtils.equals(((Commit2DBJavaScript)object).callBack, this.callBack)
				&& ComparatorUtils.equals(((Commit2DBJavaScript)object).dbManipulation, this.dbManipulation);
	}
	
	public Object clone() throws CloneNotSupportedException{
		Commit2DBJavaScript js = (Commit2DBJavaScript)super.clone();
		if(this.dbManipulation != null){
			js.dbManipulation = (DBManipulation)this.dbManipulation.clone();
		}
		if(this.callBack != null){
			js.callBack = (JavaScript)this.callBack.clone();
		}
		return js;
	}
}

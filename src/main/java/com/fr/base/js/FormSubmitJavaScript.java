/*
 * Generates a client script that submits the calling object's form to a rendered action URL. The
 * parameters are sent as JSON data, the submit may be asynchronous, and an optional callback
 * script runs afterwards. The parameter values are also merged into paraMap and passed on to the
 * callback. In XML the action and a false async flag are stored as elements and the callback as a
 * nested JavaScript element. readXML also accepts a CallBack element holding raw script.
 */
package com.fr.base.js;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.util.HashMap;

public class FormSubmitJavaScript extends AbstractJavaScript implements CallBackable{
	
	private String action;
	
	/**
	 * Defaults to true; only false is written to XML.
	 */
	private boolean asynchronous;
	
	private JavaScript callBack;

	public FormSubmitJavaScript() {
		this.action = "";
		this.asynchronous = true;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCallBack(JavaScript js) {
		this.callBack = js;
	}

	public JavaScript getCallBack() {
		return callBack;
	}
	
	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public String actionJS(Repository repository) {

		new HashMap();
		Parameter[] parameters = this.getParameters();
		JSONObject jo = new JSONObject();
		for (int i = 0; i < parameters.length; i++) {
			try {
				// A parameter that fails to convert is logged, and the rest are still added.
				jo.put(parameters[i].getName(), parameters[i].getValue());
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		// paraMap is never cleared here, so values from earlier calls remain unless a later call
		// brings the same key.
		this.paraMap.putAll(jo.toMap());
		if(!this.paraMap.isEmpty() && callBack != null){
			callBack.addParameterMap(this.paraMap);
		}
		StringBuffer script = new StringBuffer();
		script.append("var config={");
		try {
			// The action goes through TemplateUtils.render first. If rendering throws, the error
			// is logged and config is built without a url entry.
			String url = "url:\"" + TemplateUtils.render(this.action) + "\",";
			script.append(url);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		script.append("asyn:" + this.asynchronous + ",");
		script.append("data:" + jo.toString() + ",");
		// Without a callback, config gets an empty function.
		script.append("callback: function(){"
				+ (this.callBack != null ? this.callBack.createJS(repository)
						: "") + "}");
		script.append("};");
		// Needs this.options.form to exist on the calling object; unlike the database commit
		// script, this one creates no form.
		script.append("this.options.form.formSubmit(config);");
		return script.toString();
	}

	public void readXML(XMLableReader reader){
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if(tagName.equals("Action")){
				String action = null;
				if ((action = reader.getElementValue()) != null) {
					this.setAction(action);
				}
			}else if(tagName.equals("Asyn")){
				String asyn = null;
				// Any Asyn element that has a value turns asynchronous off, whatever its text
				// says. writeXML only writes this element when the flag is false.
				if ((asyn = reader.getElementValue()) != null) {
					this.setAsynchronous(false);
				}
			}else if(tagName.equals("CallBack")){
				String script = null;
				if ((script = reader.getElementValue()) != null) {
					// A CallBack element's text becomes a raw script callback, while a nested
					// JavaScript element is read as a full script object.
					this.setCallBack(new JavaScriptImpl(script));
				}
			}else if("JavaScript".equals(tagName)){
				this.callBack = BaseXMLUtils.readJavaScript(reader);
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer){
		super.writeXML(writer);
		if(!StringUtils.isEmpty(this.action)){
			writer.startTAG("Action").textNode(action).end();
		}
		if(!this.asynchronous){
			writer.startTAG("Asyn").textNode(String.valueOf(asynchronous)).end();
		}
		if(this.getCallBack() != null){
			BaseXMLUtils.writeXMLable(writer, this.getCallBack(), "JavaScript");
		}
	}
	
	public boolean equals(Object object) {
		// Compares the parameters through the parent, then the action, the async flag and the
		// callback.
		return super.equals(object)
				&& (object instanceof FormSubmitJavaScript)
				&& ComparatorUtils.equals(((FormSubmitJavaScript)object).action, this.action)
				&& ((FormSubmitJavaScript)object).asynchronous == this.asynchronous
				&& ComparatorUtils.equals(((FormSubmitJavaScript)object).getCallBack(), this.callBack);
	}
	
	public Object clone() throws CloneNotSupportedException{
		FormSubmitJavaScript js = (FormSubmitJavaScript)super.clone();
		if(this.callBack != null){
			js.callBack = (JavaScript)this.callBack.clone();
		}
		return js;
	}
}

/*
 * Builds a client-side AJAX request script from a template. The parameters become a JSON data
 * object. The URL, async flag, data type and init code fill the template, and an optional callback
 * script becomes the completion handler. In XML these fields sit on an AjaxAttr element, with the
 * callback as a nested JavaScript element. readXML also accepts the callback, and extra
 * parameters, as attributes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AjaxJavaScript extends AbstractJavaScript implements CallBackable{
	private String initContent;
	private String url;
	private boolean async = true;
	/**
	 * "auto" is also the value readXML uses when the dataType attribute is absent.
	 */
	private String dataType = "auto";
	private JavaScript callBack;

	private final static String XML_TAG = "AjaxAttr";

	public AjaxJavaScript() {
		dataType = "auto";
	}

	public String actionJS(Repository repository) {
		Map map = new HashMap();
		Parameter[] parameters = this.getParameters();
		JSONObject jo = new JSONObject();
		// Each parameter becomes one JSON key. If one fails, the failure is logged and the
		// remaining parameters are still added.
		for( int i = 0; i < parameters.length; i++ ) {
			try {
				jo.put(parameters[i].getName(), parameters[i].getValue());
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		// The template is read as a GBK-encoded classpath resource on every call.
		String tplString = TemplateUtils.readTemplate2String("/com/fr/base/js/ajaxScript.tpl", "GBK");

		map.put("initContent", initContent);
		map.put("url", url);
		map.put("async", new Boolean(async));
		map.put("data", jo.toString());
		map.put("dataType", dataType);
		
		StringBuffer sb = new StringBuffer();
		// The callback script is placed inside function(res, status){...}, so it runs with the
		// handler's response and status as its arguments. Without a callback the handler is an
		// empty function.
		sb.append("function(res, status){");
		sb.append(callBack!=null ? callBack.createJS(repository) : "");
		sb.append("}");
		
		map.put("complete",sb.toString());
		
		try {
			return TemplateUtils.renderParameter4Tpl(tplString, map);
		} catch (Exception e) {
			return "";
		}
	}

	public String getInitContent() {
		return initContent;
	}

	public void setInitContent(String initContent) {
		this.initContent = initContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setCallBack(JavaScript calBack) {
		this.callBack = calBack;
	}

	public JavaScript getCallBack() {
		return callBack;
	}
	
	/**
	 * The parent first handles a Parameters child. The same child event is then checked here for
	 * an AjaxAttr element or a nested JavaScript callback.
	 */
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if(tagName.equals(XML_TAG)){
				initContent = reader.getAttrAsString("init", null);
				url = reader.getAttrAsString("url", null);
				async = reader.getAttrAsBoolean("async", true);
				String paraValue = reader.getAttrAsString("data", null);
				// A data attribute holds a JSON object whose keys are added as extra parameters;
				// see readPara.
				if(StringUtils.isNotBlank(paraValue))
					readPara(paraValue);
				dataType = reader.getAttrAsString("dataType", "auto");
				String cValue = reader.getAttrAsString("complete", null);
				// A non-empty complete attribute is taken as raw script for the callback.
				if(StringUtils.isNotEmpty(cValue))
					this.setCallBack(new JavaScriptImpl(cValue));
			}else if("JavaScript".equals(tagName)){
				this.setCallBack(BaseXMLUtils.readJavaScript(reader));
			}	
		}
	}
	
	/**
	 * Appends rather than replaces. Existing parameters stay first, followed by one new Parameter
	 * per JSON key. With existing parameters a and b and data {"c":1}, the result is a, b, c. If
	 * the JSON cannot be parsed, the error is logged and only the existing parameters remain.
	 */
	private void readPara(String paraValue) {
		Parameter[] ps = this.getParameters();
		List pl = new ArrayList();
		if(ps.length > 0){
			for(int i = 0; i < ps.length; i++){
				pl.add(ps[i]);
			}
		}
		try {
			JSONObject jo = new JSONObject(paraValue);
			for(Iterator itr = jo.keys(); itr.hasNext();){
				Object key = itr.next();
				pl.add(new Parameter(key.toString(), jo.opt(key.toString())));
			}
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		this.setParameters((Parameter[]) pl.toArray(new Parameter[0]));
	}

	/**
	 * The parent writes the parameters before the AjaxAttr element. Blank fields are left out, and
	 * async is written only when false, which matches readXML's default of true. The callback goes
	 * inside AjaxAttr as a JavaScript child, which readXML picks up through its JavaScript branch.
	 */
	public void writeXML(XMLPrintWriter writer){
		super.writeXML(writer);
		writer.startTAG(XML_TAG);
		if(StringUtils.isNotBlank(initContent)){
			writer.attr("init", initContent);
		}
		if(StringUtils.isNotBlank(url)){
			writer.attr("url", url);
		}
		if(!async){
			writer.attr("async", async);
		}
		if(StringUtils.isNotBlank(dataType)){
			writer.attr("dataType", dataType);
		}
		if(this.getCallBack() != null){
			BaseXMLUtils.writeXMLable(writer, this.getCallBack(), "JavaScript");
		}
		writer.end();
	}
	
	public boolean equals(Object object) {
		// Combines the parent's parameter comparison with every Ajax field, the callback included.
		return (object instanceof AjaxJavaScript)
				&& super.equals(object)
				&& ((AjaxJavaScript)object).async == this.async
				&& ComparatorUtils.equals( ((AjaxJavaScript)object).getCallBack(), this.getCallBack())
				&& ComparatorUtils.equals(((AjaxJavaScript)object).dataType, this.dataType)
				&& ComparatorUtils.equals(((AjaxJavaScript)object).initContent, this.initContent)
				&& ComparatorUtils.equals(((AjaxJavaScript)object).url, this.url);
	}

	public Object clone() throws CloneNotSupportedException{
		AjaxJavaScript js = (AjaxJavaScript)super.clone();
		// The callback is cloned so the copy does not share it; the parent has already copied the
		// parameters.
		if(this.callBack != null){
			js.callBack = (JavaScript)this.callBack.clone();
		}
		return js;
	}
}

/*
 * Produces JavaScript from user-written content plus a list of script files to import. actionJS
 * emits an FR.$import call per import, then wraps the content in a function bound to the parameter
 * values, and finally renders template placeholders in the whole string from paraMap merged with
 * those values. readXML resets the imports when it reads the element's attributes, then collects
 * JSImport and Content children, the tags writeXML emits.
 */
package com.fr.base.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.JSONUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行js文件，或写入在页面标签里
 *
 */
public class JavaScriptImpl extends AbstractJavaScript {

	/**
	 * Null until the first import is added and again after clearJSImports; the getters treat null
	 * as empty.
	 */
	private List jsImportList = null;
	private String content;
	
	public JavaScriptImpl(){}
	
	public JavaScriptImpl(String content){
		this.content = content;
	}

	/**
	 * 得到JS内容
	 * @param repository
	 */
	public String actionJS(Repository repository) {
		// Parameter values override paraMap entries of the same name; a Formula contributes its
		// result, or the Formula itself when that result is null.
		Map calucatedParaMap = new HashMap();
		calucatedParaMap.putAll(paraMap);
		
		Parameter[] pars = this.getParameters();
		for (int i = 0, len = pars.length; i < len; i++) {
			Object v = pars[i].getValue();
			if (v instanceof Formula)
				v = ((Formula) v).getResult() == null ? v : ((Formula) v).getResult();
			calucatedParaMap.put(pars[i].getName(), v);
		}
		
		StringBuffer code = new StringBuffer();
		// Each import becomes a statement like FR.$import("a.js", 'js'); with the path
		// JavaScript-encoded, placed ahead of the content code.
		for (int i = 0, size = getJSImportSize(); i < size; i++) {
			code.append("FR.$import(\"").append(CodeUtils.javascriptEncode(this.getJSImport(i))).append("\"").append(", 'js'); ");
		}

		if (StringUtils.isNotBlank(this.content)) {
			code.append(this.createContentFunction(repository));
		}
	
		String js = code.toString();
		try {
			// On a rendering failure the error is logged and the unrendered code is returned
			// instead.
			return TemplateUtils.renderParameter4Tpl(js, calucatedParaMap);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return js;
	}

	
	/**
	 * 将content内容做成function, 并且把参数绑到function上统一执行，即把content、参数封装成闭包。 
	 * <p> 该方法会把所有的参数的值在服务器端就放在js字符串起来, 所以不支持当属性值改变的时候防止闭包。 
	 */
	private String createContentFunction(Repository repository) {
		// Parameter names become the function's arguments and their values are bound in the same
		// order, so both loops must walk pars identically. For content "alert(a)" and one
		// parameter a, the string is "(function(a){alert(a)}).createDelegate(this, [<a's value>],
		// 0).apply(this, arguments)".
		StringBuffer sb = new StringBuffer();
		sb.append("(function(");
		Parameter[] pars = this.getParameters();
		for (int i = 0, size = pars.length; i < size; i++) {
			if (i != 0) sb.append(',');
			sb.append(pars[i].getName());
		}
		sb.append("){").append(this.content == null ? "" : this.content).append("})");
		
		// 绑参
		sb.append(".createDelegate(this, [");
		for (int i = 0, size = pars.length; i < size; i++) {
			if (i != 0) sb.append(',');
			Object v = pars[i].getValue();
			if (v instanceof Formula) { // 如果是公式的话, 直接在闭包形成前计算, 并生成一个自执行的function
				// A Formula keeps the result its cell gave it; otherwise it is evaluated against the
				// report parameters, with this script's paraMap pushed after them when it is not
				// empty, on every call and without keeping the result. An evaluation error is logged
				// and leaves the result null, which is sent as the string "null".
				Map reportParaMap = repository.getReportParameterMap();

				ParameterMapNameSpace parameterMapNcs = ParameterMapNameSpace.create(reportParaMap);
				Calculator parameterMapCac = Calculator.createCalculator();
				parameterMapCac.pushNameSpace(parameterMapNcs);
				
				if (!this.paraMap.isEmpty()) {
					parameterMapCac.pushNameSpace(ParameterMapNameSpace.create(this.paraMap));
				}
				
				Object result = ((Formula) v).getResult();
				if (result == null) {
					try {
						result = parameterMapCac.eval((Formula) v);
					} catch (UtilEvalError e) {
						FRContext.getLogger().error(e.getMessage(), e);
					}
				}
				
				Object rs = JSONUtils.quoteFrObject(result);
				// The formula text goes along with its value to FR.formulaEvaluator, and whatever
				// that returns is called at once; the bound argument is that call's result.
				v = "(FR.formulaEvaluator("+JSONUtils.quoteFrObject(((Formula) v).getContent())+", " + (rs == null ? JSONObject.quote("null") : rs) + "))()";
			} else {
				v = JSONUtils.quoteFrObject(v);
			}
			
			sb.append(v);
		}
		sb.append("], 0).apply(this, arguments)");
		// The delegate expression is quoted and handed to eval, and its value is returned, so this
		// code must sit inside an enclosing function body.
		return ";return eval(" + JSONUtils.quoteFrObject(sb.toString()) + ");";
	}

	/**
	 * @return size of JS Import files
	 */
	public int getJSImportSize() {
		return jsImportList == null ? 0 : jsImportList.size();
	}

	/**
	 *	Get JS Import file name
	 */
	public String getJSImport(int index) {
		// With no list any index gives an empty string; with a list, an out-of-range index throws
		// from List.get.
		return jsImportList == null ? "" : (String) jsImportList.get(index);
	}

	/**
	 * Add JS Imports
	 */
	public void addJSImort(String js) {
		if (jsImportList == null) {
			jsImportList = new ArrayList();
		}
		jsImportList.add(js);
	}

	/**
	 * Clear JS Imports
	 */
	public void clearJSImports() {
		// Resetting to null makes getJSImportSize report 0 and lets the next addJSImort create a
		// fresh list.
		if (jsImportList == null) {
			return;
		}
		jsImportList.clear();
		jsImportList = null;
	}

	
	public String getContent() {
		return content;
	}

	
	public void setContent(String content) {
		this.content = content;
	}

	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// Clearing when the attributes are read keeps imports from an earlier read from piling up
		// when the object is read again.
		if (reader.isAttr()) {
			this.clearJSImports();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Content")) {
				String content = null;
				if((content = reader.getElementValue()) != null){
					this.setContent(content);
				}
			} else if (tagName.equals("JSImport")) {
				String url = null;
				if((url = reader.getElementValue()) != null){
					this.addJSImort(url);
				}
			}
		}
	}

	/**
	 * write xml
	 * 
	 * @param writer The xml PrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		for (int i = 0, size = getJSImportSize(); i < size; i++) {
			writer.startTAG("JSImport").textNode(this.getJSImport(i)).end();
		}
		writer.startTAG("Content").textNode(this.getContent()).end();
		
	}
	
	public boolean equals(Object obj){
		if(obj instanceof JavaScriptImpl){
			return super.equals(obj) 
			   && ComparatorUtils.equals(this.getContent(), ((JavaScriptImpl)obj).getContent())
			   && ComparatorUtils.equals(jsImportList, ((JavaScriptImpl)obj).jsImportList);		
		}
		return false;
	}
	
	/**
	 * The import list is copied into a new ArrayList so adding to a clone leaves the original's
	 * list unchanged.
	 */
	public Object clone() throws CloneNotSupportedException{
		JavaScriptImpl js = (JavaScriptImpl) super.clone();
		if(this.jsImportList != null){ 
			js.jsImportList = new ArrayList();
			js.jsImportList.addAll(this.jsImportList);
		}
		return js;
	}
}

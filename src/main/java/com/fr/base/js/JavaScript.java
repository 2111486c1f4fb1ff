/*
 * Contract for an XML-storable script that produces JavaScript source for a repository, accepts an
 * extra parameter map and exposes its parameters.
 */
package com.fr.base.js;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.web.Repository;

import java.util.Map;

/**
 * 如果输出的结果是模板页面或JSP等需要执行的是JS文件，可以用此接口
 *
 */
public interface JavaScript extends XMLable {
	
	public static final String XML_TAG = "JavaScript";
    public static final String XML_CALLBEFORE_TAG = "JavaScriptCallBefore";

	public String createJS(Repository repo);
	
	public void addParameterMap(Map parameterMap);
	
	public Parameter[] getParameters();
	
}

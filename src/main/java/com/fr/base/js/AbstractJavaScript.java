/*
 * Shared base for scripted actions. It holds a parameter list and an extra parameter map, and
 * wraps each subclass's actionJS output in a function call. It also reads, writes, compares and
 * copies the parameters. Subclasses add their own fields by extending readXML, writeXML, equals
 * and clone, calling these versions first.
 */
package com.fr.base.js;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractJavaScript implements JavaScript {

	private static final long serialVersionUID = -3629245217096045333L;
	public static final String CALLBACK = "callback";
	public static final String FEEDBACKMAP = "feedbackMap";

	protected Parameter[] parameters;
	
	/**
	 * Extra values merged in through addParameterMap. They are kept apart from parameters and are
	 * not written to XML or compared by equals here.
	 */
	protected Map paraMap = new HashMap();

	public Parameter[] getParameters() {
		// Never returns null, so callers can loop over the result without a check; an unset list
		// reads as empty.
		return parameters == null ? new Parameter[0] : parameters;
	}

	public void setParameters(Parameter[] ps) {
		this.parameters = ps;
	}

	public String createJS(Repository repository) {
		StringBuffer sb = new StringBuffer();
		// The generated code saves the caller's arguments and restores them inside the function
		// handed to FR.tc, together with this. The action script therefore sees the original
		// arguments and receiver.
		sb.append("var as=arguments; return FR.tc(function(){arguments=as;");
		sb.append(actionJS(repository));
		sb.append("}, this)");
		return sb.toString();
	}

	protected abstract String actionJS(Repository repository);

	public void addParameterMap(Map oneMap) {
		paraMap.putAll(oneMap);
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof AbstractJavaScript)) {
			return false;
		}

		// Equality here looks only at parameters; paraMap plays no part.
		return ComparatorUtils.equals(this.parameters, ((AbstractJavaScript) object).parameters);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Parameters".equals(tagName)) {
				this.setParameters(BaseXMLUtils.readParameters(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeParameters(writer, this.getParameters());
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractJavaScript js = (AbstractJavaScript) super.clone();
		if (this.parameters != null) {
			js.parameters = new Parameter[this.parameters.length];
			for (int i = 0; i < this.parameters.length; i++) {
				// Each parameter is cloned, so editing the copy's parameters leaves the original's
				// untouched.
				js.parameters[i] = (Parameter) this.parameters[i].clone();
			}
		}
		return js;
	}
}

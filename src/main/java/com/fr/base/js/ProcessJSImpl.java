/*
 * Turns a list of transition names and the configured parameters into a browser call to
 * FR.activeBranches, and stores the names as one comma-joined Content element. actionJS builds the
 * call in three parts: generateVariables adds a container prelude only when parameters exist,
 * generateNames renders the names as a JSON array, and generateParameters evaluates each parameter
 * value on the server (or leaves widget reads to the browser) before serializing them. setContent
 * and getContent are the only link between the names array and XML, so readXML and writeXML depend
 * on their comma format.
 */
package com.fr.base.js;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ProcessJSImpl extends AbstractJavaScript {
	/**
	 * Kept exactly as the setter receives it, with no copy; null means no names, and
	 * getNamesLength reports 0 for it.
	 */
	private String[] transitionNames;
	private static final String SEPRATOR = ",";

	public void setTransitionNames(String[] transitionNames) {
		this.transitionNames = transitionNames;
	}
	
	public String[] getTransitionNames() {
		return transitionNames;
	}
	
	public int getNamesLength() {
		return transitionNames == null ? 0 : transitionNames.length;
	}
	
	/**
	 * No bounds or null check; callers must keep the index below getNamesLength.
	 */
	public String getTransitionName(int i) {
		return transitionNames[i];
	}

	@Override
	protected String actionJS(Repository repository) {
		// Example: names a and b with no parameters give FR.activeBranches( followed by the JSON
		// array of a and b, then );. There is no comma because the prelude is empty.
		String names = generateNames();
		String variables = generateVariables();
		
		return new StringBuffer().append(generateVariables())
								 .append("FR.activeBranches(").append(names)
								 .append(StringUtils.isNotBlank(variables) ? SEPRATOR : "")
								 .append(generateParameters()).append(");").toString();
	}
	
	private String generateVariables() {
		if (getParameters().length < 1) {
			return "";
		}
		
		// Declares container in the generated script from this.options, preferring form over
		// write; it stays null when options is absent.
		return "var container=null;if(this.options){container=this.options.form?this.options.form:this.options.write}";
	}

	private String generateNames() {
		// Null reaches actionJS, where StringBuffer appends it as the text null.
		if (transitionNames == null) {
			return null;
		}
		
		JSONArray nameArray = null;
		try {
			nameArray = new JSONArray(transitionNames);
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING , e.getMessage(), e);
		}
		
		return nameArray.toString();
	}
	
	private String generateParameters() {
		List<Parameter> psList = new ArrayList<Parameter>();
		Parameter[] parameters = getParameters();
		// A fresh calculator is created on each call; when paraMap has entries it is pushed as a
		// namespace, so formulas can refer to those values by name.
		Calculator cal = Calculator.createCalculator();

		if (!paraMap.isEmpty()) {
			cal.pushNameSpace(ParameterMapNameSpace.create(paraMap));
		}
		for (int i = 0, size = parameters.length; i < size; i++) {
			// Each parameter is copied into a new Parameter, so evaluated values never overwrite
			// the configured ones.
			Parameter p = new Parameter();
			
			p.setName(parameters[i].getName());
			Object value = parameters[i].getValue();

			if (value instanceof Formula) {
				try {
					p.setValue(cal.eval((Formula) value));
				} catch (UtilEvalError e) {
					// When evaluation fails, the error is logged, the copy keeps no value, and the
					// loop goes on to the next parameter.
					FRContext.getLogger().error(e.getMessage(), e);
				}
			} else if (value instanceof Parameter) {
				try {
					// A Parameter value is resolved by evaluating its name against the calculator.
					p.setValue(cal.eval(((Parameter) value).getName()));
				} catch (UtilEvalError e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			} else if (value instanceof WidgetName) {
				// Widget values are left to the browser as script text; for a widget named age
				// this becomes eval(_g().getWidgetByName('age').getValue()).
				p.setValue("eval(_g()." + ((WidgetName) value).toFormula() + ")");
			} else {
				p.setValue(value);
			}

			p.setAutoInc(parameters[i].isAutoInc());
			
			psList.add(p);
		}

		// The list is empty only when getParameters is empty, since every parameter adds one
		// entry.
		if (psList.size() < 1) {
			return "";
		}
		
		try {
			return ParametersJSONUtils.parameters2JSONString(psList.toArray(new Parameter[psList.size()])).toString();
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING , e.getMessage(), e);
		}
		
		// Null is returned after a serialization failure, which is logged as a warning.
		return null;
	}
	
	private void setContent(String content){
		if (StringUtils.isNotBlank(content)) {
			// Splits on every comma without trimming, so "a, b" gives a and " b". Blank content
			// leaves the current names untouched.
			this.transitionNames = content.split(SEPRATOR);
		}
	}
	
	/**
	 * Inverse of setContent: joins the names with commas and no trailing separator, so {a, b}
	 * gives a,b. A name that itself contains a comma reads back as two names.
	 */
	private String getContent(){
		if( this.transitionNames != null ){
			StringBuffer contentSB = new StringBuffer();
			int names_length = this.transitionNames.length;
			for (int i = 0; i < names_length; i++) {
				contentSB.append(this.transitionNames[i]);
				if (i != names_length - 1) {
					contentSB.append(SEPRATOR);
				}
			}
			return contentSB.toString();
		}
		return null;
	}
	
	public void readXML(XMLableReader reader) {
    	// The base state is read first; only a Content child sets the names here.
    	super.readXML(reader);

    	if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
    		if (tagName.equals("Content")) {
				String tmpS = null;
				if ((tmpS = reader.getElementValue()) != null) {
					setContent(tmpS);
    			}
    		}
    	} 
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// Null or empty content writes no element, so the names stay null when read back.
		if (StringUtils.isNotEmpty(getContent())) {
			writer.startTAG("Content").textNode(getContent()).end();
		}
	}
	
   	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if ((obj instanceof ProcessJSImpl) && super.equals(obj)) {
			// Equal only when the base state also matches and the name arrays compare equal under
			// ComparatorUtils.
			return ComparatorUtils.equals(this.transitionNames, ((ProcessJSImpl)obj).transitionNames);
		}

		return false;
	}
    
    public Object clone() throws CloneNotSupportedException {
    	ProcessJSImpl js = (ProcessJSImpl)super.clone();

    	if (this.transitionNames != null) {
    		// Builds a new array so the clone and the original never share one, though the strings
    		// themselves are shared.
    		String[] tns = new String[getNamesLength()];

    		for (int i = 0, size = getNamesLength(); i < size; i++) {
    			tns[i] = getTransitionName(i);
    		}

    		js.transitionNames = tns;
    	}

    	return js;
    }
}

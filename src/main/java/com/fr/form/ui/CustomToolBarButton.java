/*
 * A toolbar button that runs script the user defines when it is clicked. The script is held in
 * jsImpl, which readXML fills from a JavaScript child node or from the older CustomButton node,
 * whose text is wrapped in a new script object. clickAction hands that script to the web side.
 * writeXML writes jsImpl, and also the plain js string under the old tag when that string is not
 * blank.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class CustomToolBarButton extends ToolBarButton {
	private static final String OLD_XMLTAG="CustomButton";
	private String js;
	private JavaScriptImpl jsImpl;

	/**
	 * 构造函数
	 */
	public CustomToolBarButton() {
		super("", "");
	}

	public CustomToolBarButton(String name, String description) {
		super(name, description);
	}

	public String getJs() {
		return this.js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public JavaScriptImpl getJSImpl() {
		return this.jsImpl;
	}

	public void setJSImpl(JavaScriptImpl jsimpl) {
		this.jsImpl = jsimpl;
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		// The empty fallback means the click never returns null, so a button with no script still
		// yields a script object with empty text.
		return getJSImpl() == null ? new JavaScriptImpl("") : getJSImpl();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if ("JavaScript".equals(name)) {
				this.setJSImpl((JavaScriptImpl) BaseXMLUtils.readJavaScript(reader));
			} else if (OLD_XMLTAG.equals(name)) {
				setJSImpl(new JavaScriptImpl(reader.getElementValue()));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(this.jsImpl != null){
			BaseXMLUtils.writeXMLable(writer, getJSImpl(), "JavaScript");
		}
		if(StringUtils.isNotBlank(this.js)){
			writer.startTAG(OLD_XMLTAG).textNode(this.js).end();
		}		
	}

	public boolean equals(Object obj) {
		// Any ToolBarButton passes this check, not only this class; the rest is left to the
		// superclass, and js and jsImpl are not compared here.
		if (obj == null || !(obj instanceof ToolBarButton)) {
			return false;
		}

		return super.equals(obj);

	}

}

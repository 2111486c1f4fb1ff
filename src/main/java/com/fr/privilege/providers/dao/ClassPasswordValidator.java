/*
 * Validates passwords by delegating to a validator created from a configured class name. The
 * delegate is created on first use and then cached. The class name is read from the pd_class JSON
 * key, or from the className attribute of a ClassPasswordDecodeAttr child in XML, and writeXML
 * writes it back in that child form.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.FRContext;
import com.fr.base.core.A;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class ClassPasswordValidator extends AbstractPasswordValidator {
	private String className = null;
	/**
	 * Once created, the cached delegate is kept; a later setClassName does not replace it.
	 */
	private PasswordValidator _passwordDecode = null;
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * If creating or casting the instance fails, the class name and the error are logged and
	 * EMPTY_PASSWORD_VALIDATOR is cached instead, so creation is not tried again.
	 */
	private PasswordValidator createPasswordDecode() {
		if (_passwordDecode == null) {
			try {
				_passwordDecode = (PasswordValidator)A.A(this.getClassName()).newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error("ClassName: " + this.getClassName());
				FRContext.getLogger().error(e.getMessage(), e);
				_passwordDecode = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
			}
		}
		return _passwordDecode;
	}
	
	public boolean validatePassword(String password, String inputedPassword) {
		return this.createPasswordDecode().validatePassword(password, inputedPassword);
	}

	public void readJSON(JSONObject jo) throws JSONException {
		this.setClassName(jo.getString("pd_class"));
	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "ClassPasswordDecodeAttr".equals(reader.getTagName())) {
			// A missing attribute leaves the current class name as it was instead of clearing it.
			String className = reader.getAttrAsString("className", null);
			if (className != null) {
				this.setClassName(className);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ClassPasswordDecodeAttr").attr("className", this.getClassName()).end();
	}

	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}

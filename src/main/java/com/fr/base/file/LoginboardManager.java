package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of the login board (loginboard.xml): the parameters the login form is shown with,
 * by name. Without the file, and after a reset, there are none and the form shows its own.
 * <pre>
 * &lt;Loginboard&gt;&lt;Attr name="title" value="Welcome"/&gt;&lt;/Loginboard&gt;
 * </pre>
 */
public class LoginboardManager extends XMLFileManager {

	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				LoginboardManager.envChanged();
			}
		});
	}

	private static LoginboardManager loginboardManager = null;

	private Map loginboardMap = new LinkedHashMap();

	private LoginboardManager() {
	}

	public static synchronized LoginboardManager getInstance() {
		if (loginboardManager == null) {
			loginboardManager = new LoginboardManager();
			loginboardManager.readXMLFile();
		}
		return loginboardManager;
	}

	private static synchronized void envChanged() {
		loginboardManager = null;
	}

	public String fileName() {
		return "loginboard.xml";
	}

	/**
	 * The parameters of the login form, by name (a copy).
	 */
	public Map getLoginboardMap() {
		return new LinkedHashMap(loginboardMap);
	}

	/**
	 * Drops every setting, so the login form shows its own.
	 */
	public void resetLoginboard() {
		loginboardMap.clear();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
			String name = reader.getAttrAsString("name", null);
			if (name != null) {
				loginboardMap.put(name, reader.getAttrAsString("value", ""));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Loginboard");
		for (Iterator it = loginboardMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			writer.startTAG("Attr").attr("name", (String) entry.getKey()).attr("value", (String) entry.getValue()).end();
		}
		writer.end();
	}
}

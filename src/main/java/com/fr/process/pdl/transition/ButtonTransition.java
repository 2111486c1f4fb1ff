/*
 * A trigger transition that fires when the incoming value equals its button name. Its XML form is
 * a TriggerTransition element that holds the parent's TransitionName child and a ButtonName child.
 * Reading picks the ButtonName child out after the parent's own reading. Its JSON methods do
 * nothing, and createJSON returns null, so only XML carries the button name.
 */
package com.fr.process.pdl.transition;

import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.json.JSONTrans;
import com.fr.report.FineBook;
import com.fr.report.FormWorkBook;
import com.fr.report.WorkBook;

public class ButtonTransition extends TriggerTransition implements JSONTrans,
		XMLReadable, XMLWriter {
	public static String typeName = "buttonName";
	
	private String buttonName;

	public void dealFineBook(FineBook fineBook, ProcessExecutor processExecutor) {

		if (fineBook instanceof WorkBook) {

		} else if (fineBook instanceof FormWorkBook) {

		}
	}
	public boolean executeValue(Object professionValue) {

		// equals is called on the incoming value, so it must not be null; a null button name
		// simply yields false.
		if (professionValue.equals(getButtonName())) {

			return true;
		}

		return false;
	}

	public String getType() {
		return "button";
	}
	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	/**
	 * 输出为xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		// 类tag和属性
		writer.startTAG("TriggerTransition").attr("class",
				this.getClass().getName());
		super.writeXML(writer);
		writer.startTAG("ButtonName").textNode(this.getButtonName()).end();
		writer.end();
	}

	/**
	 * 读取xml
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The parent's readXML and this check both look at the same node, and each acts only on
		// its own tag, so other tags are ignored.
		if (reader.isChildNode()) {
			String tableName = reader.getTagName();
			if (tableName.equals("ButtonName")) {
				this.setButtonName(reader.getContent());
			}
		}
	}
	public void parseJSON(JSONObject jo) {
	}
	public JSONObject createJSON() {
		return null;
	}
}

/*
 * A trigger transition that fires when its Compare condition accepts the incoming value, and that
 * also keeps a parameter name. Its XML form nests, inside a TriggerTransition element, the
 * parent's TransitionName, a ParaName element and, when set, the Compare's own XML. Reading builds
 * a fresh Compare whenever a Compare child appears. JSON adds the keys paraname and comp to the
 * parent's transitionname.
 */
package com.fr.process.pdl.transition;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.Compare;

public class ConditionTransition extends TriggerTransition {
	private String paraName;

	private Compare comp;

	public boolean executeValue(Object professionValue) {
		// comp must be set first, through the setter, the XML or the JSON, before any value is
		// tested.
		return this.comp.eval(professionValue);
	}

	public String getParaName() {
		return paraName;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}

	public Compare getComp() {
		return comp;
	}

	public void setComp(Compare comp) {
		this.comp = comp;
	}

	/**
	 * 输出为xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		// 类tag和属性
		writer.startTAG("TriggerTransition").attr("class",
				this.getClass().getName());
		super.writeXML(writer);
		// ParaName is written even when paraName is null, unlike the Compare element, which is
		// skipped when comp is null.
		writer.startTAG("ParaName").textNode(paraName).end();
		if (this.comp != null) {
			comp.writeXML(writer);
		}
		writer.end();
	}

	/**
	 * 读取xml
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tableName = reader.getTagName();
			if (tableName.equals("ParaName")) {
				this.paraName = reader.getElementValue();
			} else if (tableName.equals("Compare")) {
				this.comp = new Compare();
				this.comp.readXML(reader);
			}
		}
	}

	public void parseJSON(JSONObject jo) {
		super.parseJSON(jo);

		// paraName
		if (jo.has("paraname")) {
			try {
				this.paraName = jo.getString("paraname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// comp

		if (jo.has("comp")) {
			// The new Compare is assigned even when its parsing throws, so it replaces any earlier
			// condition in whatever state parsing left it.
			Compare comp = new Compare();
			try {
				comp.parseJSON(jo.getJSONObject("comp"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.comp = comp;
		}

	}

	public JSONObject createJSON() {
		JSONObject jo = super.createJSON();
		// paraname goes in before comp. If comp is null, the exception is caught and jo comes back
		// holding only transitionname and paraname.
		try {
			// paraName
			jo.put("paraname", this.paraName);

			// comp
			jo.put("comp", this.comp.createJSON());

		} catch (Exception e) {

			e.printStackTrace();
		}
		return jo;
	}
}

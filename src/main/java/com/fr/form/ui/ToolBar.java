/*
 * Represents a toolbar holding an ordered list of child widgets and an optional background.
 * createJSONConfig builds the client config with one item per child in list order, and adds
 * toolbarbg only when the toolbar is marked non-default. writeXML and readXML round-trip the
 * children as Widget elements plus IsDefault and Background elements, and readXML empties the list
 * when the reader is on attributes so reading replaces existing children. clone copies each child
 * and the background.
 */
package com.fr.form.ui;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工具栏, 可以带背景.
 */
public class ToolBar extends Widget {

	/**
	 * Kept in display order; getWidgetSize, addWidget, removeWidget and clearWidgets each cope
	 * with a null list.
	 */
	protected List widgets = new ArrayList();

	// 是否是默认Toolbar(无background). 缺省为true.
	private boolean isDefault = true;

	/**
	 * Sent to the client only when isDefault is false.
	 */
	private Background background = null;

	public ToolBar() {
		super();
	}

	/**
	 * A null array gives an empty toolbar; otherwise the elements are added to the list in order.
	 */
	public ToolBar(Widget[] ws) {
		super();
		if (ws != null) {
			widgets.addAll(Arrays.asList(ws));
		}
	}

	public String getXType() {
		return "toolbar";
	}

	public boolean isEditor() {
		return false;
	}

	public String[] supportedEvents() {
		return new String[0];
	}

	/**
	 * 是否未设置过toolbar的背景.
	 * 
	 * @return 返回true表示未设置过背景.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background b) {
		this.background = b;
	}

	public int getWidgetSize() {
		return widgets == null ? 0 : widgets.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public Widget getWidget(int index) {
		return (Widget) widgets.get(index);
	}

	public void addWidget(Widget widget) {
		if (widgets == null) {
			this.widgets = new ArrayList();
		}
		widgets.add(widget);
	}

	public Widget removeWidget(int index) {
		// An index at or past the size returns null, e.g. index 3 on a two-widget bar.
		if (widgets != null && widgets.size() > index) {
			return (Widget) widgets.remove(index);
		} else {
			return null;
		}
	}

	public void clearWidgets() {
		if (widgets != null) {
			widgets.clear();
		}
	}

	public JSONObject createJSONConfig(Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {
		// Same config as the three-argument form, with no form UI object.
		return createJSONConfig(null, _repo, cal);
	}

	public JSONObject createJSONConfig(Object formUI, Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {
		JSONObject jo = super.createJSONConfig(formUI, _repo, cal);
		// Sent as a boolean, the negation of isEnabled(), as every other widget sends it.
		jo.put("disabled", !isEnabled());
		jo.put("items", createJSONComponents(_repo, cal));

		// A default toolbar sends no toolbarbg key; a non-default one sends the background JSON,
		// or the string "none" when no background is set.
		if (!isDefault) {
			if (background != null) {
				jo.put("toolbarbg",
						BaseHTMLWriterUtils.jsonBackground(background, _repo));
			} else {
				jo.put("toolbarbg", "none");
			}
		}

		return jo;
	}


	private JSONArray createJSONComponents(Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {
		JSONArray ja = new JSONArray();

		Widget widget;
		int size = widgets.size();
		for (int i = 0; i < size; i++) {
			widget = (Widget) widgets.get(i);
			// Each child is configured with a null form UI object, whatever object the caller
			// passed to createJSONConfig.
			ja.put(widget.createJSONConfig(null, _repo, cal));
		}
		return ja;
	}

	/**
	 * Only the children, IsDefault and Background are written inside ToolBar; super.writeXML is
	 * not called.
	 */
	public void writeXML(XMLPrintWriter xmlw) {
		xmlw.startTAG("ToolBar");

		int wsize = this.getWidgetSize();
		for (int i = 0; i < wsize; i++) {
			BaseXMLUtils.writeXMLable(xmlw, getWidget(i), "Widget");
		}

		// IsDefault is written only when false, so its text is always "false" and its absence
		// means the default true on reading.
		if (!this.isDefault()) {
			xmlw.startTAG("IsDefault").textNode(
					String.valueOf(isDefault)).end();
			if (background != null) {
				BaseXMLUtils.writeBackground(xmlw, background);
			}
		}

		xmlw.end();
	}

	public void readXML(XMLableReader reader) {

		// While the reader is on attributes the existing children are cleared, so the Widget
		// children that follow replace rather than extend them.
		if (reader.isAttr()) {
			this.clearWidgets();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Widget")) {
				addWidget(EBaseXMLUtils.readWidget(reader));
			} else if ("Background".equals(tagName)) {
				this.setBackground(BaseXMLUtils.readBackground(reader));
			} else if ("IsDefault".equals(tagName)) {
				String tmp = null;
				// A missing text leaves isDefault unchanged; any text other than "true" (ignoring
				// case) sets false.
				if ((tmp = reader.getElementValue()) != null) {
					setDefault(Boolean.valueOf(tmp).booleanValue());
				}
			}
		}
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ToolBar))
			return false;

		ToolBar tb = (ToolBar) obj;
		return super.equals(obj) && ComparatorUtils.equals(widgets, tb.widgets)
				&& (isDefault == tb.isDefault)
				&& ComparatorUtils.equals(background, tb.background);
	}

	public Object clone() throws CloneNotSupportedException {
		ToolBar tb = (ToolBar) super.clone();
		// Children are cloned one by one into a new list, so edits to the copy's children do not
		// reach this toolbar.
		if (widgets != null) {
			tb.widgets = new ArrayList(widgets.size());
			int size = widgets.size();
			for (int i = 0; i < size; i++) {
				Widget w = (Widget) this.widgets.get(i);
				tb.widgets.add(w.clone());
			}
		}

		if (background != null) {
			tb.background = (Background) background.clone();
		}

		return tb;
	}

}

package com.fr.form.ui.container;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.LayoutBorderStyle;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局: 容纳一组控件的控件. 子类决定每个控件的放置方式(位置, 区域, 宽度...),
 * 并把它写进每个控件的JSON配置和XML标签的属性里.
 */
public abstract class WLayout extends Widget {

	public static final String EVENT_AFTERINIT = "afterinit";

	/**
	 * 布局中的控件, 按加入的顺序
	 */
	protected List widgets = new ArrayList();

	/**
	 * 布局的边框
	 */
	private LayoutBorderStyle borderStyle = new LayoutBorderStyle();

	public WLayout() {
		super();
	}

	public boolean isEditor() {
		return false;
	}

	public String[] supportedEvents() {
		return new String[]{EVENT_AFTERINIT};
	}

	public int getWidgetCount() {
		return widgets.size();
	}

	public Widget getWidget(int index) {
		return (Widget) widgets.get(index);
	}

	/**
	 * 加入一个控件, 放置方式取布局的默认值
	 */
	public void addWidget(Widget widget) {
		if (widget != null) {
			widgets.add(widget);
		}
	}

	public void clearWidgets() {
		widgets.clear();
		constraintsCleared();
	}

	/**
	 * 所有控件被移除, 子类清空放置方式
	 */
	protected void constraintsCleared() {
	}

	/**
	 * 按名字找控件, 嵌套的布局也找; 名字不区分大小写
	 */
	public Widget getWidgetByName(String name) {
		if (name == null) {
			return null;
		}
		for (int i = 0; i < getWidgetCount(); i++) {
			Widget widget = getWidget(i);
			if (name.equalsIgnoreCase(widget.getWidgetName())) {
				return widget;
			}
			if (widget instanceof WLayout) {
				Widget found = ((WLayout) widget).getWidgetByName(name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public JSONObject createJSONConfig(Object v, Repository repo, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(v, repo, calculator);
		if (borderStyle != null) {
			borderStyle.createJSONConfig(jo);
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < getWidgetCount(); i++) {
			JSONObject item = getWidget(i).createJSONConfig(null, repo, calculator);
			addConstraintConfig(item, i);
			items.put(item);
		}
		jo.put("items", items);
		return jo;
	}

	/**
	 * 把第index个控件的放置方式写进它的JSON配置
	 */
	protected void addConstraintConfig(JSONObject item, int index) throws JSONException {
	}

	/**
	 * 读布局的子标签: 控件(标签的属性里带放置方式)和边框
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			this.clearWidgets();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (Widget.XML_TAG.equals(tagName)) {
				// 放置方式在控件被读之前取, 控件的内容由readWidget读完
				Object constraint = readConstraint(reader);
				Widget widget = EBaseXMLUtils.readWidget(reader);
				if (widget != null) {
					addWidget(widget, constraint);
				}
			} else if ("Border".equals(tagName)) {
				LayoutBorderStyle style = new LayoutBorderStyle();
				style.readXML(reader);
				this.borderStyle = style;
			} else {
				readLayoutAttr(reader, tagName);
			}
		}
	}

	/**
	 * 从控件标签的属性读放置方式
	 */
	protected Object readConstraint(XMLableReader reader) {
		return null;
	}

	/**
	 * 按读出的放置方式加入控件
	 */
	protected void addWidget(Widget widget, Object constraint) {
		addWidget(widget);
	}

	/**
	 * 读布局自己的属性标签
	 */
	protected void readLayoutAttr(XMLableReader reader, String tagName) {
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writeLayoutAttr(writer);
		if (borderStyle != null && borderStyle.getStyle() != 0) {
			borderStyle.writeXML(writer);
		}
		for (int i = 0; i < getWidgetCount(); i++) {
			Widget widget = getWidget(i);
			writer.startTAG(Widget.XML_TAG).attr("class", widget.getClass().getName());
			writeConstraint(writer, i);
			widget.writeXML(writer);
			writer.end();
		}
	}

	/**
	 * 把第index个控件的放置方式写成控件标签的属性
	 */
	protected void writeConstraint(XMLPrintWriter writer, int index) {
	}

	/**
	 * 写布局自己的属性标签
	 */
	protected void writeLayoutAttr(XMLPrintWriter writer) {
	}

	public boolean equals(Object obj) {
		return obj instanceof WLayout
				&& super.equals(obj)
				&& ComparatorUtils.equals(((WLayout) obj).widgets, this.widgets)
				&& ComparatorUtils.equals(((WLayout) obj).borderStyle, this.borderStyle);
	}

	public Object clone() throws CloneNotSupportedException {
		WLayout cloned = (WLayout) super.clone();
		cloned.widgets = new ArrayList(widgets.size());
		for (int i = 0; i < widgets.size(); i++) {
			cloned.widgets.add(((Widget) widgets.get(i)).clone());
		}
		if (borderStyle != null) {
			cloned.borderStyle = (LayoutBorderStyle) borderStyle.clone();
		}
		return cloned;
	}
}

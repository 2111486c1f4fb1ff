package com.fr.form.ui.container;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * 绝对布局: 每个控件放在给定的位置, 给定的大小.
 */
public class WAbsoluteLayout extends WLayout {

	/**
	 * 没有给出位置的控件放在左上角, 取这个大小
	 */
	public static final int DEFAULT_WIDTH = 80;
	public static final int DEFAULT_HEIGHT = 21;

	private List boundsList = new ArrayList();

	public WAbsoluteLayout() {
		super();
	}

	public String getXType() {
		return "absolute";
	}

	public void addWidget(Widget widget) {
		addWidget(widget, new Rectangle(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}

	/**
	 * 加入控件, 放在bounds处
	 */
	public void addWidget(Widget widget, Rectangle bounds) {
		if (widget == null) {
			return;
		}
		widgets.add(widget);
		boundsList.add(bounds == null ? new Rectangle(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT) : bounds);
	}

	protected void addWidget(Widget widget, Object constraint) {
		addWidget(widget, (Rectangle) constraint);
	}

	public Rectangle getBounds(int index) {
		return (Rectangle) boundsList.get(index);
	}

	protected void constraintsCleared() {
		boundsList.clear();
	}

	protected void addConstraintConfig(JSONObject item, int index) throws JSONException {
		Rectangle bounds = getBounds(index);
		item.put("x", bounds.x);
		item.put("y", bounds.y);
		item.put("width", bounds.width);
		item.put("height", bounds.height);
	}

	protected Object readConstraint(XMLableReader reader) {
		return new Rectangle(reader.getAttrAsInt("x", 0), reader.getAttrAsInt("y", 0),
				reader.getAttrAsInt("width", DEFAULT_WIDTH), reader.getAttrAsInt("height", DEFAULT_HEIGHT));
	}

	protected void writeConstraint(XMLPrintWriter writer, int index) {
		Rectangle bounds = getBounds(index);
		writer.attr("x", bounds.x).attr("y", bounds.y).attr("width", bounds.width).attr("height", bounds.height);
	}

	public boolean equals(Object obj) {
		return obj instanceof WAbsoluteLayout
				&& super.equals(obj)
				&& ComparatorUtils.equals(((WAbsoluteLayout) obj).boundsList, this.boundsList);
	}

	public Object clone() throws CloneNotSupportedException {
		WAbsoluteLayout cloned = (WAbsoluteLayout) super.clone();
		cloned.boundsList = new ArrayList(boundsList.size());
		for (int i = 0; i < boundsList.size(); i++) {
			cloned.boundsList.add(((Rectangle) boundsList.get(i)).clone());
		}
		return cloned;
	}
}

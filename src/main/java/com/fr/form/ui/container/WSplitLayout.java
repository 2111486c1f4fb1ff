package com.fr.form.ui.container;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 分割布局: 由分割条分开的两个区域, 各放一个控件.
 * 分割条的位置由第一个区域所占的比例决定; 子类决定分割的方向.
 */
public abstract class WSplitLayout extends WLayout {

	/**
	 * 第一个区域所占的比例, 0到1之间
	 */
	private double ratio = 0.5;

	public WSplitLayout() {
		super();
	}

	/**
	 * 分割布局只放两个控件, 再加入的控件被忽略
	 */
	public void addWidget(Widget widget) {
		if (getWidgetCount() < 2) {
			super.addWidget(widget);
		}
	}

	public JSONObject createJSONConfig(Object v, Repository repo, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(v, repo, calculator);
		jo.put("ratio", ratio);
		return jo;
	}

	protected void readLayoutAttr(XMLableReader reader, String tagName) {
		if ("SplitAttr".equals(tagName)) {
			this.ratio = reader.getAttrAsDouble("ratio", 0.5);
		}
	}

	protected void writeLayoutAttr(XMLPrintWriter writer) {
		writer.startTAG("SplitAttr").attr("ratio", ratio).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof WSplitLayout
				&& super.equals(obj)
				&& ((WSplitLayout) obj).ratio == this.ratio;
	}
}

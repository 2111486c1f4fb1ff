package com.fr.form.ui.container;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 卡片布局: 控件叠放在一起, 每次只显示其中的一张卡片.
 */
public class WCardLayout extends WLayout {

	private int hgap;
	private int vgap;
	/**
	 * 初始显示的卡片序号
	 */
	private int showIndex = 0;

	public WCardLayout() {
		this(0, 0);
	}

	public WCardLayout(int hgap, int vgap) {
		super();
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public String getXType() {
		return "card";
	}

	public JSONObject createJSONConfig(Object v, Repository repo, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(v, repo, calculator);
		jo.put("hgap", hgap);
		jo.put("vgap", vgap);
		// 超出范围的序号显示第一张卡片
		jo.put("showIndex", showIndex >= 0 && showIndex < getWidgetCount() ? showIndex : 0);
		return jo;
	}

	protected void readLayoutAttr(XMLableReader reader, String tagName) {
		if ("LayoutAttr".equals(tagName)) {
			this.hgap = reader.getAttrAsInt("hgap", 0);
			this.vgap = reader.getAttrAsInt("vgap", 0);
			this.showIndex = reader.getAttrAsInt("showIndex", 0);
		}
	}

	protected void writeLayoutAttr(XMLPrintWriter writer) {
		writer.startTAG("LayoutAttr").attr("hgap", hgap).attr("vgap", vgap).attr("showIndex", showIndex).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof WCardLayout
				&& super.equals(obj)
				&& ((WCardLayout) obj).hgap == this.hgap
				&& ((WCardLayout) obj).vgap == this.vgap
				&& ((WCardLayout) obj).showIndex == this.showIndex;
	}
}

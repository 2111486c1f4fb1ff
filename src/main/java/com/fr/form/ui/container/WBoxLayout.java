package com.fr.form.ui.container;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * 盒子布局: 控件排成一行或一列, 每个控件在排列的方向上有自己的大小, 另一个方向占满布局.
 * 对齐方式的取值同Label: 0 居中, 2 居左, 4 居右. 子类决定排列的方向.
 */
public abstract class WBoxLayout extends WLayout {

	public static final int CENTER = 0;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;

	private int hgap;
	private int vgap;
	private int alignment;

	/**
	 * 与widgets平行: 每个控件在排列方向上的大小(Integer)
	 */
	private List sizeList = new ArrayList();

	public WBoxLayout(int hgap, int vgap, int alignment) {
		super();
		this.hgap = hgap;
		this.vgap = vgap;
		this.alignment = alignment;
	}

	/**
	 * 没有给出大小的控件取这个大小
	 */
	protected abstract int getDefaultSize();

	/**
	 * 控件大小在JSON和XML中的属性名
	 */
	protected abstract String getSizeAttr();

	public void addWidget(Widget widget) {
		addSizedWidget(widget, getDefaultSize());
	}

	/**
	 * 加入控件, 其大小为size
	 */
	protected void addSizedWidget(Widget widget, int size) {
		if (widget == null) {
			return;
		}
		widgets.add(widget);
		sizeList.add(new Integer(size));
	}

	protected void addWidget(Widget widget, Object constraint) {
		addSizedWidget(widget, ((Integer) constraint).intValue());
	}

	protected int getSizeAtWidget(int index) {
		return ((Integer) sizeList.get(index)).intValue();
	}

	protected void constraintsCleared() {
		sizeList.clear();
	}

	protected String asAlignString(int i) {
		if (i == LEFT) {
			return "left";
		} else if (i == RIGHT) {
			return "right";
		}
		return "center";
	}

	public JSONObject createJSONConfig(Object v, Repository repo, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(v, repo, calculator);
		jo.put("hgap", hgap);
		jo.put("vgap", vgap);
		jo.put("alignment", asAlignString(alignment));
		return jo;
	}

	protected void addConstraintConfig(JSONObject item, int index) throws JSONException {
		item.put(getSizeAttr(), getSizeAtWidget(index));
	}

	protected Object readConstraint(XMLableReader reader) {
		return new Integer(reader.getAttrAsInt(getSizeAttr(), getDefaultSize()));
	}

	protected void writeConstraint(XMLPrintWriter writer, int index) {
		writer.attr(getSizeAttr(), getSizeAtWidget(index));
	}

	protected void readLayoutAttr(XMLableReader reader, String tagName) {
		if ("LayoutAttr".equals(tagName)) {
			this.hgap = reader.getAttrAsInt("hgap", 0);
			this.vgap = reader.getAttrAsInt("vgap", 0);
			this.alignment = reader.getAttrAsInt("alignment", LEFT);
		}
	}

	protected void writeLayoutAttr(XMLPrintWriter writer) {
		writer.startTAG("LayoutAttr").attr("hgap", hgap).attr("vgap", vgap).attr("alignment", alignment).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof WBoxLayout
				&& super.equals(obj)
				&& ((WBoxLayout) obj).hgap == this.hgap
				&& ((WBoxLayout) obj).vgap == this.vgap
				&& ((WBoxLayout) obj).alignment == this.alignment
				&& ComparatorUtils.equals(((WBoxLayout) obj).sizeList, this.sizeList);
	}

	public Object clone() throws CloneNotSupportedException {
		WBoxLayout cloned = (WBoxLayout) super.clone();
		cloned.sizeList = new ArrayList(sizeList);
		return cloned;
	}
}

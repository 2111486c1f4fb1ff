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
 * 垂直盒子布局: 控件从上到下排成一列, 每个控件有自己的高度, 宽度占满布局.
 * 对齐方式的取值同Label: 0 居中, 2 居左, 4 居右(指控件在列中的水平对齐).
 */
public class WVerticalBoxLayout extends WLayout {

	public static final int CENTER = 0;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;

	/**
	 * 没有给出高度的控件取这个高度
	 */
	public static final int DEFAULT_HEIGHT = 21;

	private int hgap;
	private int vgap;
	private int alignment;

	/**
	 * 与widgets平行: 每个控件的高度(Integer)
	 */
	private List heightList = new ArrayList();

	public WVerticalBoxLayout() {
		this(0, 0, LEFT);
	}

	public WVerticalBoxLayout(int hgap, int vgap, int alignment) {
		super();
		this.hgap = hgap;
		this.vgap = vgap;
		this.alignment = alignment;
	}

	public String getXType() {
		return "vertical";
	}

	public int getHgap() {
		return hgap;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public int getVgap() {
		return vgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void addWidget(Widget widget) {
		addHeightWidget(widget, DEFAULT_HEIGHT);
	}

	/**
	 * 加入控件, 其高度为height
	 */
	public void addHeightWidget(Widget widget, int height) {
		if (widget == null) {
			return;
		}
		widgets.add(widget);
		heightList.add(new Integer(height));
	}

	protected void addWidget(Widget widget, Object constraint) {
		addHeightWidget(widget, ((Integer) constraint).intValue());
	}

	public int getHeightAtWidget(int index) {
		return ((Integer) heightList.get(index)).intValue();
	}

	public void setHeightAtWidget(int index, int height) {
		heightList.set(index, new Integer(height));
	}

	protected void constraintRemoved(int index) {
		heightList.remove(index);
	}

	protected void constraintsCleared() {
		heightList.clear();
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
		item.put("height", getHeightAtWidget(index));
	}

	protected Object readConstraint(XMLableReader reader) {
		return new Integer(reader.getAttrAsInt("height", DEFAULT_HEIGHT));
	}

	protected void writeConstraint(XMLPrintWriter writer, int index) {
		writer.attr("height", getHeightAtWidget(index));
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
		return obj instanceof WVerticalBoxLayout
				&& super.equals(obj)
				&& ((WVerticalBoxLayout) obj).hgap == this.hgap
				&& ((WVerticalBoxLayout) obj).vgap == this.vgap
				&& ((WVerticalBoxLayout) obj).alignment == this.alignment
				&& ComparatorUtils.equals(((WVerticalBoxLayout) obj).heightList, this.heightList);
	}

	public Object clone() throws CloneNotSupportedException {
		WVerticalBoxLayout cloned = (WVerticalBoxLayout) super.clone();
		cloned.heightList = new ArrayList(heightList);
		return cloned;
	}
}

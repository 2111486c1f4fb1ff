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
 * 水平盒子布局: 控件从左到右排成一行, 每个控件有自己的宽度, 高度占满布局.
 * 对齐方式的取值同Label: 0 居中, 2 居左, 4 居右.
 */
public class WHorizontalBoxLayout extends WLayout {

	public static final int CENTER = 0;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;

	/**
	 * 没有给出宽度的控件取这个宽度
	 */
	public static final int DEFAULT_WIDTH = 80;

	private int hgap;
	private int vgap;
	private int alignment;

	/**
	 * 与widgets平行: 每个控件的宽度(Integer)
	 */
	private List widthList = new ArrayList();

	public WHorizontalBoxLayout() {
		this(0, 0, LEFT);
	}

	public WHorizontalBoxLayout(int hgap, int vgap, int alignment) {
		super();
		this.hgap = hgap;
		this.vgap = vgap;
		this.alignment = alignment;
	}

	public String getXType() {
		return "horizontal";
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
		addWidthWidget(widget, DEFAULT_WIDTH);
	}

	/**
	 * 加入控件, 其宽度为width
	 */
	public void addWidthWidget(Widget widget, int width) {
		if (widget == null) {
			return;
		}
		widgets.add(widget);
		widthList.add(new Integer(width));
	}

	protected void addWidget(Widget widget, Object constraint) {
		addWidthWidget(widget, ((Integer) constraint).intValue());
	}

	public int getWidthAtWidget(int index) {
		return ((Integer) widthList.get(index)).intValue();
	}

	public void setWidthAtWidget(int index, int width) {
		widthList.set(index, new Integer(width));
	}

	protected void constraintRemoved(int index) {
		widthList.remove(index);
	}

	protected void constraintsCleared() {
		widthList.clear();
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
		item.put("width", getWidthAtWidget(index));
	}

	protected Object readConstraint(XMLableReader reader) {
		return new Integer(reader.getAttrAsInt("width", DEFAULT_WIDTH));
	}

	protected void writeConstraint(XMLPrintWriter writer, int index) {
		writer.attr("width", getWidthAtWidget(index));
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
		return obj instanceof WHorizontalBoxLayout
				&& super.equals(obj)
				&& ((WHorizontalBoxLayout) obj).hgap == this.hgap
				&& ((WHorizontalBoxLayout) obj).vgap == this.vgap
				&& ((WHorizontalBoxLayout) obj).alignment == this.alignment
				&& ComparatorUtils.equals(((WHorizontalBoxLayout) obj).widthList, this.widthList);
	}

	public Object clone() throws CloneNotSupportedException {
		WHorizontalBoxLayout cloned = (WHorizontalBoxLayout) super.clone();
		cloned.widthList = new ArrayList(widthList);
		return cloned;
	}
}

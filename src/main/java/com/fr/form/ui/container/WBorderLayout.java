package com.fr.form.ui.container;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 边框布局: 控件放在北, 南, 东, 西, 中五个区域之一, 每个区域一个控件.
 * 北和南区域有高度, 东和西区域有宽度, 中间区域占其余的空间.
 */
public class WBorderLayout extends WLayout {

	public static final String NORTH = "north";
	public static final String SOUTH = "south";
	public static final String EAST = "east";
	public static final String WEST = "west";
	public static final String CENTER = "center";

	/**
	 * 没有给出大小的边区域取这个大小
	 */
	public static final int DEFAULT_SIZE = 80;

	private int hgap;
	private int vgap;

	/**
	 * 与widgets平行: 每个控件所在的区域
	 */
	private List regions = new ArrayList();
	/**
	 * 边区域(北南为高度, 东西为宽度)的大小
	 */
	private Map regionSizes = new HashMap();

	public WBorderLayout() {
		this(0, 0);
	}

	public WBorderLayout(int hgap, int vgap) {
		super();
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public String getXType() {
		return "border";
	}

	/**
	 * 加入控件, 放在中间区域
	 */
	public void addWidget(Widget widget) {
		addWidget(widget, CENTER);
	}

	/**
	 * 加入控件, 放在region区域; 该区域原有的控件被替换
	 */
	public void addWidget(Widget widget, String region) {
		if (widget == null) {
			return;
		}
		String r = region == null ? CENTER : region;
		int old = regions.indexOf(r);
		if (old != -1) {
			widgets.remove(old);
			regions.remove(old);
		}
		widgets.add(widget);
		regions.add(r);
	}

	protected void addWidget(Widget widget, Object constraint) {
		addWidget(widget, (String) constraint);
	}

	public String getRegion(int index) {
		return (String) regions.get(index);
	}

	/**
	 * 设置边区域的大小: 北南为高度, 东西为宽度
	 */
	public void setRegionSize(String region, int size) {
		regionSizes.put(region, new Integer(size));
	}

	public int getRegionSize(String region) {
		Integer size = (Integer) regionSizes.get(region);
		return size == null ? DEFAULT_SIZE : size.intValue();
	}

	protected void constraintsCleared() {
		regions.clear();
	}

	public JSONObject createJSONConfig(Object v, com.fr.web.Repository repo, com.fr.script.Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(v, repo, calculator);
		jo.put("hgap", hgap);
		jo.put("vgap", vgap);
		return jo;
	}

	protected void addConstraintConfig(JSONObject item, int index) throws JSONException {
		String region = getRegion(index);
		item.put("region", region);
		if (NORTH.equals(region) || SOUTH.equals(region)) {
			item.put("height", getRegionSize(region));
		} else if (EAST.equals(region) || WEST.equals(region)) {
			item.put("width", getRegionSize(region));
		}
	}

	protected Object readConstraint(XMLableReader reader) {
		String region = reader.getAttrAsString("region", CENTER);
		int size = reader.getAttrAsInt("size", -1);
		if (size >= 0) {
			setRegionSize(region, size);
		}
		return region;
	}

	protected void writeConstraint(XMLPrintWriter writer, int index) {
		String region = getRegion(index);
		writer.attr("region", region);
		if (regionSizes.containsKey(region)) {
			writer.attr("size", getRegionSize(region));
		}
	}

	protected void readLayoutAttr(XMLableReader reader, String tagName) {
		if ("LayoutAttr".equals(tagName)) {
			this.hgap = reader.getAttrAsInt("hgap", 0);
			this.vgap = reader.getAttrAsInt("vgap", 0);
		}
	}

	protected void writeLayoutAttr(XMLPrintWriter writer) {
		writer.startTAG("LayoutAttr").attr("hgap", hgap).attr("vgap", vgap).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof WBorderLayout
				&& super.equals(obj)
				&& ((WBorderLayout) obj).hgap == this.hgap
				&& ((WBorderLayout) obj).vgap == this.vgap
				&& ComparatorUtils.equals(((WBorderLayout) obj).regions, this.regions)
				&& ComparatorUtils.equals(((WBorderLayout) obj).regionSizes, this.regionSizes);
	}

	public Object clone() throws CloneNotSupportedException {
		WBorderLayout cloned = (WBorderLayout) super.clone();
		cloned.regions = new ArrayList(regions);
		cloned.regionSizes = new HashMap(regionSizes);
		return cloned;
	}
}

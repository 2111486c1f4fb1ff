package com.fr.form.ui.container;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 网格布局: 控件按加入的顺序逐行放入rows行columns列的等大格子.
 */
public class WGridLayout extends WLayout {

	private int rows;
	private int columns;
	private int hgap;
	private int vgap;

	public WGridLayout() {
		this(1, 1, 0, 0);
	}

	public WGridLayout(int rows, int columns) {
		this(rows, columns, 0, 0);
	}

	public WGridLayout(int rows, int columns, int hgap, int vgap) {
		super();
		this.rows = rows;
		this.columns = columns;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public String getXType() {
		return "grid";
	}

	public JSONObject createJSONConfig(Object v, Repository repo, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(v, repo, calculator);
		jo.put("rows", rows);
		jo.put("columns", columns);
		jo.put("hgap", hgap);
		jo.put("vgap", vgap);
		return jo;
	}

	/**
	 * 每个控件所在的行和列, 由其序号按列数算出
	 */
	protected void addConstraintConfig(JSONObject item, int index) throws JSONException {
		int cols = Math.max(1, columns);
		item.put("row", index / cols);
		item.put("column", index % cols);
	}

	protected void readLayoutAttr(XMLableReader reader, String tagName) {
		if ("LayoutAttr".equals(tagName)) {
			this.rows = reader.getAttrAsInt("rows", 1);
			this.columns = reader.getAttrAsInt("columns", 1);
			this.hgap = reader.getAttrAsInt("hgap", 0);
			this.vgap = reader.getAttrAsInt("vgap", 0);
		}
	}

	protected void writeLayoutAttr(XMLPrintWriter writer) {
		writer.startTAG("LayoutAttr").attr("rows", rows).attr("columns", columns)
				.attr("hgap", hgap).attr("vgap", vgap).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof WGridLayout
				&& super.equals(obj)
				&& ((WGridLayout) obj).rows == this.rows
				&& ((WGridLayout) obj).columns == this.columns
				&& ((WGridLayout) obj).hgap == this.hgap
				&& ((WGridLayout) obj).vgap == this.vgap;
	}
}

/*
 * Shared base for chart painters. It holds a list of NameObject entries and the index of the
 * selected one. Subclasses add to the list, and this class supplies the common parts: LayoutAttr
 * XML for the index, clearing, deep cloning of the list, and equality on list plus index.
 */
package com.fr.startchart;

import com.fr.base.AbstractPainter;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ChartCollection和ChartPainter的父类.
 */
public abstract class AbstractChartPainter extends AbstractPainter {

	private static final long serialVersionUID = -3903716633428879679L;
	/**
	 * No bounds are enforced here. Readers of the index clamp it themselves.
	 */
	protected int selectedIndex;
	/**
	 * Entries are NameObject pairs. The list order is what selectedIndex points into.
	 */
	protected List nameObjectList = new ArrayList();        //和名字对应的优化后的Chart/Image对象

	/**
	 * 设置被选中的Chart.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 被选中的Chart的索引.
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * 移出所有的图形对象.
	 */
	public void removeAllNameObject() {
		this.nameObjectList.clear();
	}

	/**
	 * 读取XML.
	 */
	public void readXML(XMLableReader reader) {
		// Only a LayoutAttr child is handled. A blank or missing selectedIndex attribute leaves
		// the current index unchanged.
		if (reader.isChildNode()) {
			if ("LayoutAttr".equals(reader.getTagName())) {
				String selected = reader.getAttrAsString("selectedIndex", null);
				if (StringUtils.isNotBlank(selected)) {
					setSelectedIndex(Utils.string2Number(selected).intValue());
				}
			}
		}
	}

	/**
	 * 写XML.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("LayoutAttr")
			.attr("selectedIndex", this.selectedIndex)
			.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// After super.clone the copy would share the list, so a new list is built. Each entry is
		// copied through BaseCoreUtils.cloneObject.
		AbstractChartPainter cp = (AbstractChartPainter)super.clone();

		cp.nameObjectList = new ArrayList();

		if (this.nameObjectList.size() > 0) {
			for (int i = 0; i < this.nameObjectList.size(); i++) {
				cp.nameObjectList.add(BaseCoreUtils.cloneObject(this.nameObjectList.get(i)));
			}
		}

		return cp;
	}

	public boolean equals(Object obj) {

		// Two painters are equal only if their lists match under ComparatorUtils and they have the
		// same selected index.
		return obj instanceof AbstractChartPainter &&
				ComparatorUtils.equals(((AbstractChartPainter)obj).nameObjectList, this.nameObjectList) &&
				((AbstractChartPainter)obj).selectedIndex == this.selectedIndex;
	}


}

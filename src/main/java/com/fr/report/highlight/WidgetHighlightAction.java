/*
 * Gives cells that are WidgetAttrElem a copy of a stored Widget when a highlight fires; other
 * cells are untouched. A null widget clears the cell's widget. The widget is kept under a Widget
 * tag.
 */
package com.fr.report.highlight;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.report.CellElement;
import com.fr.report.WidgetAttrElem;
import com.fr.script.Calculator;

public class WidgetHighlightAction extends AbstractHighlightAction {
	
	/**
	 * Null means action removes any widget from matched cells.
	 */
	private Widget widget;

	public WidgetHighlightAction() {
		super();
	}
	
	public WidgetHighlightAction(Widget widget) {
		this.widget = widget;			
	}
	
	/**
	 * 执行高亮操作
	 */
	public void action(CellElement cellElement, Calculator calculator) {
		if(cellElement == null)return;
		//只有WidgetAttrElem才有作用
		if(cellElement instanceof WidgetAttrElem) {
			WidgetAttrElem e = (WidgetAttrElem)cellElement;
			if(this.widget == null) {
				e.setWidget(null);
				return;
			}
			//clone失败时仍设置原始的Widget
			Widget widget = this.widget;
			try {
				// Each cell gets its own clone, so later changes to one cell's widget do not
				// affect the stored one.
				widget = (Widget)this.widget.clone();
			} catch (CloneNotSupportedException e1) {
			}
			e.setWidget(widget);
		}
	}
	
	public Widget getWidget() {
		return this.widget;
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("Widget".equals(tagName)){
				// The widget read from the child replaces the current one, with no setter
				// involved.
				widget = ((Widget)EBaseXMLUtils.readWidget(reader));
			}
		}
	}

	
	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeXMLable(writer, this.widget, "Widget");
	}

}

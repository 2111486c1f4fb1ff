/*
 * Replaces a cell's Present when a highlight fires, but only on cells that are DynamicAttrElem;
 * other cells are not touched. The Present is kept under a Present tag and is copied when the
 * action is cloned.
 */
package com.fr.report.highlight;

import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DynamicAttrElem;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.script.Calculator;

/**
 * 展现方式高亮事件
 */
public class PresentHighlightAction extends AbstractHighlightAction{
	/**
	 * While null, action does nothing and writeXML writes nothing.
	 */
	private Present present;

	public PresentHighlightAction() {
		super();
	}
	
	public PresentHighlightAction(Present present) {
		this.present = present;
	}
	
	/**
	 * 获取展现方式
	 * @return 展现方式
	 */
	public Present getPresent(){
		return this.present;
	}
	
	/**
	 *  设置展现方式
	 */
	public void setPresent(Present present){
		this.present = present;
	}

	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement, Calculator calculator) {
		if(cellElement == null || present == null) return;
		
		// Only DynamicAttrElem cells accept a present; the stored object itself is passed, so
		// every matched cell receives the same instance.
		if(cellElement instanceof DynamicAttrElem){
			((DynamicAttrElem)cellElement).setPresent(present);
		}
	}
	
	/**
	 * 复制
	 * @return 返回复制的对象
	 * @exception CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		 PresentHighlightAction clone = (PresentHighlightAction)super.clone();
		// A null present stays null in the clone; otherwise the clone gets its own copy of it.
		if(this.present != null){
			clone.present = (Present)this.present.clone();
		}
		return clone;
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("Present".equals(tagName)){
				// Whatever ReportXMLUtils.readPresent returns replaces the current present.
				setPresent(ReportXMLUtils.readPresent(reader));
			}
		}
	}

	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		if(this.present == null) return;
		BaseXMLUtils.writeXMLable(writer, this.present, "Present");
	}


}

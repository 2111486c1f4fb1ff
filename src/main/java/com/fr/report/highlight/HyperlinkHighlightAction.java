/*
 * Gives a cell its own copy of a stored NameJavaScriptGroup when a highlight fires, and keeps that
 * group as a NameJavaScriptGroup child in XML. Equality compares the groups, and two null groups
 * count as equal.
 */
package com.fr.report.highlight;

import com.fr.base.FRContext;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.script.Calculator;

public class HyperlinkHighlightAction extends AbstractHighlightAction {
	/**
	 * While null, action leaves cells unchanged and writeXML writes nothing.
	 */
	private NameJavaScriptGroup jsGroup;

	public HyperlinkHighlightAction() {
		super();
	}
	
	public HyperlinkHighlightAction(NameJavaScriptGroup jsGroup) {
		this.jsGroup = jsGroup;
	}
	
	public void setHyperlink(NameJavaScriptGroup jsGroup){
		this.jsGroup = jsGroup;
	}
	
	public NameJavaScriptGroup getHperlink(){
		return this.jsGroup;
	}

	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement, Calculator calculator) {
		if(cellElement == null || jsGroup == null)return;
		try {
			// Each cell gets a clone rather than the shared group; if cloning fails the error is
			// logged and the cell keeps its previous group.
			cellElement.setNameHyperlinkGroup((NameJavaScriptGroup)jsGroup.clone());
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("NameJavaScriptGroup".equals(tagName)){
				// A fresh group is filled from the reader and then replaces the current one.
				NameJavaScriptGroup jsGroup = new NameJavaScriptGroup();
				reader.readXMLObject(jsGroup);
				this.setHyperlink(jsGroup);
			}
		}
	}

	
	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		if(this.jsGroup != null) {
			jsGroup.writeXML(writer);
		}
	}
	
	
	public boolean equals(Object o) {
		if(!(o instanceof HyperlinkHighlightAction)){
			return false;
		}
		HyperlinkHighlightAction hha = (HyperlinkHighlightAction) o;
		// Equal only when both groups are null, or both are non-null and equal.
		if(jsGroup != null && hha.jsGroup != null) {
			return jsGroup.equals(hha.jsGroup);
		} else if(hha.jsGroup == null && jsGroup == null) {
			return true;
		}
		return false;
	}
}

/*
 * Runs an ordered list of actions on a cell as one highlight, each in the order it was added. XML
 * writes the superclass part first, then one HighlightAction tag per action carrying its class
 * name and the action's own content. On reading, actions that come back null are dropped. Cloning
 * copies each action, and equality compares only the action lists.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

public class DefaultHighlight extends AbstractHighlight{
	
	/**
	 * Raw list of HighlightAction objects; its order is both the run order and the write order.
	 */
	private List highlightActionList = new ArrayList(); //高亮事件执行列表
	
	public DefaultHighlight(){
		super();
	}

	public void addHighlightAction(HighlightAction action){
		this.highlightActionList.add(action);
	}
	
	public int actionCount(){
		return highlightActionList.size();
	}
	
	public HighlightAction getHighlightAction(int i){
		return (HighlightAction)highlightActionList.get(i);
	}
	
	/**
	 * After this, action does nothing until new actions are added.
	 */
	public void removeActions(){
		this.highlightActionList.clear();
	}

	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement,Calculator calculator) {
		// Actions run in sequence on the same cell, so when two actions set the cell value the
		// later one's value remains.
		for(int i=0, len = actionCount();i<len;i++){
			this.getHighlightAction(i).action(cellElement, calculator);
		}
	}
	
	public Object clone() throws CloneNotSupportedException{
		DefaultHighlight clone = (DefaultHighlight) super.clone();
		// The clone gets its own list of cloned actions, so edits to either side's actions do not
		// reach the other.
		List clonelist = new ArrayList();
		for(int i=0, len = actionCount(); i<len; i++){
			clonelist.add(this.getHighlightAction(i).clone());			
		}
		clone.highlightActionList = clonelist;
		return clone;
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Only HighlightAction children are handled here; all other children are left to the
		// superclass reader.
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("HighlightAction".equals(tagName)){
				HighlightAction action = ReportXMLUtils.readHighlightAction(reader);
				if(action != null)this.addHighlightAction(action);
			}
		}
	}

	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		for(int i=0, len = actionCount(); i<len; i++){
			HighlightAction action = this.getHighlightAction(i);
			// The action writes its content inside this open tag before end closes it.
			writer.startTAG("HighlightAction").attr("class", action.getClass().getName());
			action.writeXML(writer);
			writer.end();
		}
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof DefaultHighlight)){
			return false;
		}
		DefaultHighlight dh = (DefaultHighlight) o;
		// Two highlights are equal when they hold the same number of actions and the actions at
		// each index are equal; nothing else is compared.
		int len = actionCount();
		if(len != dh.actionCount()){
			return false;
		}
		for(int i=0;i<len;i++) {
			if(!this.getHighlightAction(i).equals(dh.getHighlightAction(i))) {
				return false;
			}
		}
		return true;
	}
}

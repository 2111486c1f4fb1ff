/*
 * Applies a set of highlights to a cell in two passes. First every highlight's condition is
 * evaluated, then the actions of those that matched run in array order. Because all conditions are
 * checked before any action runs, an action cannot change whether a later highlight in the same
 * call matches. XML uses a HighlightList tag with Highlight children. An empty group writes
 * nothing, and reading an empty list sets the array back to null.
 */
package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 高亮组
 */
public class HighlightGroup implements XMLable{
	/**
	 * Null stands for an empty group; size() reports 0 for it.
	 */
	private Highlight[] highlight_array = null;
	
	public HighlightGroup() {
		super();
	}
	
	public HighlightGroup(Highlight[] highlight_array) {
		this.highlight_array = highlight_array;
	}

	/**
	 * 获取高亮个数
	 * @return 高亮个数
	 */
	public int size() {
		return (highlight_array == null) ? 0 : highlight_array.length;
	}
	
	/**
	 * 获取高亮
	 * @return 高亮
	 */
	public Highlight getHighlight(int index) {
		// Index must be below size(); there is no bounds or null check here.
		return highlight_array[index];
	}

	/**
	 * 执行高亮组操作
	 * @param element 元素
	 */
	public void execute(CellElement element, Calculator calculator) {
		// Indices of matching highlights; e.g. with three highlights where 0 and 2 match, this
		// holds [0, 2] and only those two act.
		IntList recordList = new IntList();
		int size_high = size();
		for(int i = 0; i < size_high; i++){
			if(getHighlight(i).eval(element, calculator)){
				recordList.add(i);
			}
		}
		for(int i = 0; i < recordList.size(); i++){
			getHighlight(recordList.get(i)).action(element, calculator);
		}
	}
	
	/**
	 * 复制
	 * @return 返回复制的对象
	 * @exception CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		HighlightGroup clone = (HighlightGroup)super.clone();
		// A null array stays null in the clone; otherwise each highlight is cloned so changes to
		// one group do not reach the other.
		if(this.highlight_array != null){
			clone.highlight_array = new Highlight[highlight_array.length];
			for(int i=0;i<clone.highlight_array.length;i++){
				clone.highlight_array[i] = (Highlight)this.getHighlight(i).clone();
			}
		}   
		return clone;
	}

	public void writeXML(XMLPrintWriter writer) {
		if(this.size() == 0) return;
		writer.startTAG("HighlightList");
		for(int i = 0, size = this.size(); i < size; i++){
			BaseXMLUtils.writeXMLable(writer, getHighlight(i), Highlight.XML_TAG);
		}
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		// Work happens only when reader.isAttr() is true; the anonymous XMLObject collects each
		// Highlight child that reads back non-null.
		if (reader.isAttr())
		{
			final List list = new ArrayList();
			reader.readXMLObject(new XMLObject(list) {

				public void readXML(XMLableReader reader) {
					if(reader.isChildNode() && reader.getTagName().equals(Highlight.XML_TAG)){
						Highlight highlight = ReportXMLUtils.readHighlight(reader);
						if (highlight != null) {
							((List)this.getObject()).add(highlight);
						}
					}
				}
				
			});
			
			// An empty result is stored as null so size() and writeXML treat it as no highlights.
			if(list.size() == 0) {
				highlight_array = null;
			} else {
				highlight_array = (Highlight[])list.toArray(new Highlight[list.size()]);
			}
		}
	}
}

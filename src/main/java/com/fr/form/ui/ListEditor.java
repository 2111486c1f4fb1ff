/*
 * Describes a list widget whose selection colors, selected index and table-head flag are stored as
 * fields, written to XML and read back, with the head flag also passed into the JSON config sent
 * to the client. readXML handles one child element per call, after the parent has read its own
 * part. writeXML emits the same tags, so the two must stay in step. The setters for the colors and
 * the index fire a property change. equals compares all four settings on top of the parent's
 * fields.
 */
package com.fr.form.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.awt.Color;
import java.util.Map;

public class ListEditor extends WriteUnableRepeatEditor {
	public static final String XML_TAG = "List";
	
	/**
	 * Always written to XML, even when it is 0, and read back with 0 as the default when the tag
	 * is absent.
	 */
	private int selectedIndex = 0;

	// 选择背景色
	private Color selectionBG;
    // 选择前景色
	private Color selectionFG;
	
	// Define whether it needs table head
	private boolean needHead;
	
	private Map depandenceMap = null;
	
	public ListEditor() {
		super();
	}
	
	public String getXType() {
		return "list";
	}
	
	public boolean isEditor(){
		return false;
	}

	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSelectedIndex(int i) {
		this.selectedIndex = i;

		firePropertyChange();
	}
	
	public Color getSelectionBackground() {
		return selectionBG;
	}
	
	public int[] getValueType() {
		return new int[0];
	}

	public void setSelectionBackground(Color color) {
		this.selectionBG = color;

		firePropertyChange();
	}
	
	public Color getSelectionForeground() {
		return selectionFG;
	}
	
	public void setSelectionForeground(Color color) {
		this.selectionFG = color;

		firePropertyChange();
	}
	
	public boolean isNeedHead() {
		return this.needHead;
	}

	public void setNeedHead(boolean needHead) {
		this.needHead = needHead;
	}
	
	public Map getDepandenceMap() {
		return depandenceMap;
	}

	public void setDepandenceMap(Map depandenceMap) {
		this.depandenceMap = depandenceMap;
	}
	
	public String[] supportedEvents() {
		return new String[]{"click", "afterinit"};
	}
	
	/**
	 * Adds needHead only when it is true; a false value is left out, so the client sees it as
	 * absent rather than false.
	 */
	public JSONObject createJSONConfig(Object data, Repository repository, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(data, repository, calculator);
		
		if(needHead) {
    		jo.put("needHead", this.needHead);
    	}
		
		return jo;
	}
	
	
	/**
	 * Read xml. 
	 * 读取Widget的xml配置.
	 * <p>
     *  @param reader 读取xml的reader.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if(tagName.equals(XML_TAG)) {
				// The List tag is only written when needHead is true, so an absent tag leaves the
				// field at its default of false.
				needHead = reader.getAttrAsBoolean("needHead", false);
			} else if(tagName.equals("selectionBG")) {
				String bg;
				if((bg = reader.getAttrAsString("background", null)) != null) {
					// The attribute holds the signed ARGB int from getRGB, and the true flag keeps
					// its alpha. For example, a half-transparent red, 0x80FF0000, is stored as
					// -2130771968 and parses back to the same color.
					setSelectionBackground(new Color(Integer.parseInt(bg), true));
				} else {
					setSelectionBackground(null);
				}
			} else if(tagName.equals("selectionFG")) {
				String fg;
				if((fg = reader.getAttrAsString("foreground", null)) != null) {
					setSelectionForeground(new Color(Integer.parseInt(fg), true));
				} else {
					setSelectionForeground(null);
				}
			} else if(tagName.equals("selectionIndex")) {
				setSelectedIndex(reader.getAttrAsInt("index", 0));
			} 
			
		}
	

	}
	
	/**
	 * Write xml. 
	 * 将Widget的xml配置写入指定的流XMLPrintWriter
	 * 
	 * @param writer 输出指定的输出流.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		if(this.needHead) {
			writer.startTAG(XML_TAG).attr("needHead", this.needHead).end();
		}
		
		if(selectionBG != null) {
			writer.startTAG("selectionBG").attr("background", selectionBG.getRGB()).end();
		}
		
		if(selectionFG != null) {
			writer.startTAG("selectionFG").attr("foreground", selectionFG.getRGB()).end();
		}
		
		writer.startTAG("selectionIndex").attr("index", selectedIndex).end();
	
	}
	
	public boolean equals(Object obj) {
		return obj instanceof ListEditor
				&& super.equals(obj)
				&& ((ListEditor) obj).needHead == needHead
				&& ((ListEditor) obj).selectedIndex == selectedIndex
				&& ComparatorUtils.equals(((ListEditor) obj).selectionBG, selectionBG)
				&& ComparatorUtils.equals(((ListEditor) obj).selectionFG, selectionFG);
	}

}

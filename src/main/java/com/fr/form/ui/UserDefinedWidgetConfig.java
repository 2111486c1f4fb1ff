/*
 * Wraps one concrete widget as a stored widget configuration. It hands that widget back unchanged,
 * persists it as a single "Widget" child element, and compares and clones by it.
 */
package com.fr.form.ui;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class UserDefinedWidgetConfig extends AbstractWidgetConfig {
	
	public static final String XML_TAG = "UWC";	

	private Widget widget;
	
    public UserDefinedWidgetConfig(){
        super();
        // Starts with a text editor so that toWidget returns a widget before any XML is read.
        this.setWidget(new TextEditor());
    }

	public Widget getWidget() {
		return widget;
	}

	public void setWidget(Widget widget) {
		this.widget = widget;
	}
    
    /**
     * 转换成普通窗口部件
     * @return 窗口部件
     */
    public Widget toWidget() {
        // Returns the held instance itself, so a caller that changes it also changes this config.
        return this.widget;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            // Only a child tagged "Widget" is read and other children are ignored; a second such
            // child replaces the first.
            if ("Widget".equals(tmpName)) {
            	this.widget = EBaseXMLUtils.readWidget(reader);
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
        if (this.widget != null) {
        	BaseXMLUtils.writeXMLable(writer, this.widget, "Widget");
        }
    }    
    
    /**
     * 
     * Equal 供判定用.
     * 
     * 
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UserDefinedWidgetConfig)) {
            return false;
        }
        return ComparatorUtils.equals(((UserDefinedWidgetConfig) obj).widget,
                widget);
    }

    /**
     * 克隆
     * @return 对象
     * @throws CloneNotSupportedException 克隆不支持
     */
    public Object clone() throws CloneNotSupportedException {
    	UserDefinedWidgetConfig wc = (UserDefinedWidgetConfig) super.clone();
        if (widget != null) {
            // Deep-copies the widget so the clone and the source do not share it; a null widget
            // stays null in the clone.
            wc.widget = (Widget) widget.clone();
        }
        return wc;
    }	
}

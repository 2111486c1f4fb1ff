/*
 * Stands for a widget by name. Each query for the xtype, editor flag, widget name, JSON config or
 * listeners looks the name up in the WidgetManager singleton, clones the stored config and turns
 * it into a widget. It then overlays this object's widget name, enabled flag and visible flag
 * before delegating. Only the name is stored in XML, under a Name element, and equality depends on
 * the name alone.
 */
package com.fr.form.ui;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.Listener;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * <p>
 *	通过Widget名字映射Widget，用于FormDesign中Widget重用。
 * </p>
 *
 */
public class NameWidget extends Widget implements XMLable {
	
    private String name;
    
    /**
     * Holds the most recently created widget; each delegating call builds a new one rather than
     * reusing it.
     */
    private transient Widget _widget;
    
    public NameWidget() {
    	// do nothing.
    }
    
    /**
     * 构造函数.
     * 
     * @param name Widget名字.
     */
    public NameWidget(String name) {
        this.name = name;
    }
    
    /**
     * 获得Widget名称。
     * @return widget名称
     * */
    public String getName() {
        return name;
    }

    private Widget createWidget() {
    	WidgetManager widgetManager = WidgetManager.getInstance();
    	Widget widget;
    	
    	try {
    		// Any failure, including an unknown name, is rethrown as a RuntimeException that keeps
    		// the original message and cause, so callers such as getXType need not declare checked
    		// exceptions.
    		widget = getClonedWidgetConfig(widgetManager, name).toWidget();
    		copyProperty(widget);
    		
    		_widget = widget;
    	} catch(Exception ex) {
    		throw new RuntimeException(ex.getMessage(), ex);
    	}
    	
		return widget;
	}
    
    /**
     * 从WidgetManager管理的Widget表中获取一个克隆的对象
     * 
    *  @param widgetManager Widget管理器
    *  @param name Widget名字
    *  
    *  @return Widget克隆对象 
     * 
     * @throws Exception 没有该名字的Widget时
     */
	public static WidgetConfig getClonedWidgetConfig(WidgetManager widgetManager, String name) throws Exception {
		FCloneable widget = widgetManager.getWidgetConfig(name);

		// A missing name is reported as a checked Exception that quotes the requested name.
		if(widget == null) {
			throw new Exception("No such widget with name \"" + name + "\".");
		}
		
		WidgetConfig cloned = (WidgetConfig)widget.clone();
		
		return cloned;
	}
    
    private void copyProperty(Widget widget) {
    	widget.setWidgetName(this.widgetName);
    	// This object keeps disabled and invisible flags, so both are negated to fit the enabled
    	// and visible setters.
    	widget.setEnabled(!this.disabled);
    	widget.setVisible(!this.invisible);
	}

    @Override
    public boolean equals(Object obj) {
    	return obj instanceof NameWidget && name.equals(((NameWidget)obj).name);
    }
    
    public Object clone() throws CloneNotSupportedException {
    	NameWidget x = (NameWidget)super.clone();
    	
    	return x;
    }
	
	public String getXType() {
		return this.createWidget().getXType();
	}
	
	public boolean isEditor() {
		return this.createWidget().isEditor();
	}
	
	/**
	 * Resolves the named config even just to read the name. After copyProperty the result equals
	 * this object's own widgetName, but an unknown name throws.
	 */
	public String getWidgetName() {
		return this.createWidget().getWidgetName();
	}
	
	public String[] supportedEvents() {
		return new String[0];
	}
	
	public JSONObject createJSONConfig(Object data, Repository repository, Calculator calculator) throws JSONException {
		return this.createWidget().createJSONConfig(data, repository, calculator);
	}
	
	public Listener[] createListeners(Repository repository) {
		return this.createWidget().createListeners(repository);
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
						
			if("Name".equals(tagName)) {
				String name;
				// The name is only replaced when the element has a value; otherwise the earlier
				// one stays.
				if((name = reader.getElementValue()) != null) {
					this.name = name;
				}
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
		writer.startTAG("Name").textNode(this.name).end();
	}
	
	public String toString() {
		return new StringBuffer().append("Widget[").append(this.name).append("]").toString();
	}
}

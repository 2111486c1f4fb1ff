/*
 * Base class of the web form widgets, holding the name, enabled, visible and border state, reading
 * and writing that state as XML, and rendering it as a JSON config for the browser. The setters
 * for name, enabled and visible call firePropertyChange so that observers hear of each change.
 * Subclasses supply getXType and isEditor and may override value2Config to shape the value sent to
 * the page. Widgets that also implement DataControl get a submit flag, their value settings in the
 * JSON, and a ControlAttr that computes their value for a cell.
 */
package com.fr.form.ui;

import com.fr.base.ControlAttr;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.Observer;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.io.Serializable;
import java.util.Map;

/**
 * web组件父类
 * 
 * 
 */
public abstract class Widget extends Observer implements XMLable, Serializable,Component {

	/**
	 * web单击事件
	 */
	public static final String EVENT_CLICK = "click";
	
	/**
	 * web初始化后事件
	 */
	public static final String AFTERINIT = "afterinit";
	
	/**
	 * 即将编辑事件
	 */
	public static final String BEFOREEDIT = "beforeedit";
	
	/**
	 * 编辑结束事件
	 */
	public static final String AFTEREDIT = "afteredit";	
	
	/**
	 * 状态（值）改变事件，onchange。
	 */
	public static final String CHANGE = "change";
	
	/**
	 * 停止编辑事件
	 */
	public static final String STOPEDIT = "stopedit";
	
	/**
	 * Check boxes, radio buttons, and option buttons are use to display 
	 * a limited set of choices from which users can select one or more.
	 */
	public static final String EVENT_STATECHANGE = "statechange";
	
	/**
	 * xml 标记
	 */
	public static final String XML_TAG = "Widget";
	
	/**
	 * widget是否disabled
	 */
	protected boolean disabled;
	
	/**
	 * widget是否可见
	 */
	protected boolean invisible;
	
	/**
	 * 边框
	 */
	protected String border;
	
	/**
	 * widget的名字
	 */
	protected String widgetName;
    
	
	/**
	 * Kept only in memory: writeXML does not write it, readXML does not read it, and equals does
	 * not compare it.
	 */
	private boolean isChartRelated = false;

	/**
	 * 组件边框.
	 * 
	 * 
	 * @return 边框.
	 *  
	 */
	public String getBorder() {
		return border;
	}

	/**
	 * 设置Widget的边框
	 * 
	 * @param border
	 *            Widget的边框
	 * 
	 */
	public void setborder(String border) {
		this.border = border;
	}

	/**
	 * widget名字
	 * 
	 * 
	 * @return name 名字
	 *  
	 */
	public String getWidgetName() {
		return widgetName;
	}

	/**
	 * 设置名字
	 * 
	 * @param name
	 *            名字
	 * 
	 */
	public void setWidgetName(String name) {
		this.widgetName = name;
		firePropertyChange();
	}
	
    /**
     * 是否可用
     * 
     * 
     * @return 是否可用
     *  
     */
	public boolean isEnabled() {
		// The state is stored negated, so a new widget, whose fields default to false, starts
		// enabled and visible.
		return !disabled;
	}

    /**
     * 设置是否可用
     * 
     * @param enabled
     *            是否可用
     * 
     */
	public void setEnabled(boolean enabled) {
		this.disabled = !enabled;
		firePropertyChange();
	}
	
    /**
     * 是否可见
     * 
     * 
     * @return 是否可见
     *  
     */
	public boolean isVisible() {
		return !invisible;
	}

    /**
     * 设置是否可见
     * 
     * @param visible
     *            是否可见
     * 
     */
	public void setVisible(boolean visible) {
		this.invisible = !visible;
		firePropertyChange();
	}    
	
	public void setChartRelated(boolean isChartRelated) {
		this.isChartRelated = isChartRelated;
	}

	public boolean isChartRelated() {
		return isChartRelated;
	}
    
    /**
     * 放入字典
     * @param cnt 字典
     *  
     */
    public void putInto(Map cnt) {
        // Keyed by the raw widgetName, so under the usual Map rules a second widget with the same
        // name replaces the first.
        cnt.put(widgetName, this);
    }    
 
   // 是否允许拖动改变大小
    public boolean resizeAble() {
        return true;
    }
    
    public ControlAttr getControlAttr(){
    	// Only DataControl widgets get a live attribute, and all others share
    	// ControlAttr.emptyControlAttr. A missing WidgetValue is created first so the anonymous
    	// class below can call into it without a null check.
    	if(this instanceof DataControl){    		
    		if(((DataControl)this).getWidgetValue() == null){
    			((DataControl)this).setWidgetValue(new WidgetValue());
    		}
    		return new ControlAttr(){
    			/**
    			 * 根据附件属性，计算结果
    			 * @param envAttr 存放结果的对象
    			 * @param globalEi 全局嵌入
    			 */
    			public void createAttrResult(String cellName, Calculator calculator, com.fr.base.core.json.JSONObject envAttr, com.fr.base.core.json.JSONObject globalEi){
    				// The upper-cased name serves as both the lookup info and the JSON key,
    				// matching the widgetName sent by createJSONConfig; a widget named "city" is
    				// stored under "CITY".
    				String name = Widget.this.widgetName.toUpperCase();
    				Object v = new WidgetValue.WidgetInfo(name);
    				v = ((DataControl)Widget.this).getWidgetValue().createAttrResult((WidgetValue.WidgetInfo) v, calculator, globalEi);    				

    			    // A null result is stored as an empty string so the key is still present in
    			    // envAttr; a JSON error is logged rather than thrown.
    			    try {
    			    	//null值以空字符串提交
    			    	envAttr.put(name, v == null? "" : v);
    			    } catch (com.fr.base.core.json.JSONException e) {
    			    	FRContext.getLogger().error(e.getMessage(), e); 
    			    }
    			}
    			
    			public String[] getDependence(Calculator calculator){
    				return ((DataControl)Widget.this).getWidgetValue().getDependence(calculator);
    			}


    		};    		
    	}
    	return ControlAttr.emptyControlAttr;
    }
    
    
    protected String asAlignString(int i){
    	return "center";
    }
    
    /**
     * 转化成json config
     * @return json 对象
     */
    public JSONObject createJSONConfig(Object v, Repository ID, Calculator calculator) throws JSONException {
    	// Keys are filled in a fixed order: type, optional value, border, upper-cased name, flags,
    	// data-control settings and servlet URL, with listeners added only when there is at least
    	// one.
    	JSONObject jo = new JSONObject();
    	jo.put("type", this.getXType());   
    	// The value goes through value2Config only when it is non-null, so overrides never receive
    	// null.
    	if(v != null){
    		jo.put("value", value2Config(v));	 
    	}
    	
    	jo.put("border", border);
    	if(widgetName != null){
    		jo.put("widgetName", widgetName.toUpperCase());
    	}
    	jo.put("disabled", disabled);
    	jo.put("invisible", invisible);

    	// A data control is flagged for submission, and its WidgetValue then adds its own keys to
    	// the same object.
    	if(this instanceof DataControl){
    		jo.put("needSubmit", true);
    		WidgetValue value = ((DataControl)this).getWidgetValue();
    		if(value != null){
    			value.createJSONConfig(jo, calculator);
    		}
    	}
    	//附加控件的servlet url
    	jo.put("widgetUrl", ID.checkoutObject(this.widgetName, "widget"));
    	
    	// The listener array is left out entirely when empty rather than sent as an empty list.
    	JSONArray listeners = createJSONListener(ID);
    	if(listeners.length() > 0){
    		jo.put("listeners", listeners);
    	}
    	
    	return jo;
    }

    /**
     * 输出给页面的value值
     * @param v 原始值
     * @return 最终值
     */
	protected Object value2Config(Object v) {
		return v;
	}

    
    /**
     * 属性值
     * @return 值
     */
    public String toString() {
        // Gives the simple class name, so "com.fr.form.ui.TreeComboBoxEditor" becomes
        // "TreeComboBoxEditor"; a name without a dot is returned whole because lastIndexOf gives
        // -1.
        String name = this.getClass().getName();
        return name.substring(name.lastIndexOf(".") + 1);
    }      

    /**
     * 读取XML
     * @param reader XML
     */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            // "Disable" holds the flag as element text, while "WidgetAttr" carries it as an
            // attribute and also resets invisible to false when that attribute is absent.
            if (tmpName.equals("Disable")) {
                this.disabled = Boolean.valueOf(reader.getElementValue()).booleanValue();
            } else if (tmpName.equals("WidgetName")) {
            	this.widgetName = reader.getAttrAsString("name", null);
            } else if (tmpName.equals("WidgetAttr")) {
            	this.disabled = reader.getAttrAsBoolean("disabled", false);
            	this.invisible = reader.getAttrAsBoolean("invisible", false);
                String b = null;
                // A missing border attribute leaves the current border in place instead of
                // clearing it.
                if ((b = reader.getAttrAsString("border", null)) != null) {
                	this.border = b;
                }
            } 
        }
    }

    /**
     * 输出XML
     * @param writer XML
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
        if (StringUtils.isNotEmpty(this.widgetName)) {
            writer.startTAG("WidgetName").attr("name", widgetName).end();
        }
        // WidgetAttr is always written, but each flag appears only when true and border only when
        // not blank; the false defaults in readXML restore the omitted flags.
        writer.startTAG("WidgetAttr");
        if (this.disabled){
        	writer.attr("disabled", this.disabled);
        }
        if (this.invisible){
        	writer.attr("invisible", this.invisible);
        }
        if (StringUtils.isNotBlank(this.border)) {
            writer.attr("border", this.border);
        }
        writer.end();
    }
    
    /**
     * 获取对应的类型, xType)
     */
    public abstract String getXType();
    
    /**
     * 是否为编辑器
     */
    public abstract boolean isEditor();

    /**
     * Clone
     * @return 对象
     */
    public Widget cloneWithNewName() throws CloneNotSupportedException {
    	// Makes a shallow clone and adds "_copy" to the name, so "btn" becomes "btn_copy" and a
    	// null name becomes "null_copy".
    	Widget cc = (Widget) super.clone();        
		cc.widgetName = new StringBuffer().append(this.widgetName).append("_copy").toString();
    	
        return cc;
    }    
    
    public int hashCode(){
        /**
         *	如果平时使用的话,最好不允许子类重写该方法,不然今后判等会比较麻烦
         */
        int result = super.hashCode();
        // Mixes the base hash with disabled, invisible and the name using the multiplier 89;
        // border is left out, which still agrees with equals because equal widgets share all of
        // these fields.
        result = 89 * result + (this.disabled ? 1 : 0);
        result = 89 * result + (this.invisible ? 1 : 0);
        result = 89 * result + (this.widgetName != null ? this.widgetName.hashCode() : 0);
        return result;
    }

    /**
     * 比较
     * @param obj 对象
     * @return 若相等则返回真
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Widget)) {
            return false;
        }
        // Equal widgets must match in base equality, name, both flags and border; subclasses such
        // as TreeComboBoxEditor add a type check and then defer to this.
        return super.equals(obj) && ComparatorUtils.equals(((Widget)obj).widgetName, this.widgetName) &&
               (this.disabled == ((Widget)obj).disabled) &&
               (this.invisible == ((Widget)obj).invisible) &&
                ComparatorUtils.equals(this.border, ((Widget)obj).border);
    }
	
}

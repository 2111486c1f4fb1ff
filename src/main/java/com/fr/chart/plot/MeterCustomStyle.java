/*
 * Adds four colours to MeterStyle's attributes: tick, border, background and pointer. writeXML
 * writes the base attributes, then a MeterCustomAttr element holding each non-null colour as an
 * RGB integer. readXML restores the colours and uses the class constants for any missing
 * attribute. equals and toJSONObject add the four colours to the base comparison and JSON.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.awt.Color;

public class MeterCustomStyle extends MeterStyle{

	private static final long serialVersionUID = -2998673876776080292L;
	/**
     * 标签
     */
	 public static final String XML_TAG = "MeterCustomStyle";
	 
	 /**
	  * These constants are the initial field values and also the readXML fallbacks.
	  */
	 public static final Color BC = new Color(3,129,204);
	 public static final Color BackColor = Color.blue;
	 public static final Color ArrowC = Color.white;
	 public static final Color TickC = new Color(105,105,105);

	 /*
	  * 刻度线颜色
	  */
	 private Color tickColor = TickC;
	 /*
	  * 边框颜色
	  */
	 private Color borderColor = BC;
	 /*
	  * 背景颜色
	  */
	 private Color backgroundColor = BackColor;
	 /*
	  * 指针颜色
	  */
	 private Color arrowColor = ArrowC;
	 
	 /*
	  * 是否是自定义样式
	  * @see com.fr.chart.plot.MeterStyle#isCustomMeter()
	  */
	public boolean isCustomMeter() {
		// Always true, so callers can tell this style apart from the plain meter style.
		return true;
	}
	
	public void setTickColor(Color tickColor){
		this.tickColor = tickColor;
	}
	
	public Color getTickColor(){
		return this.tickColor;
	}
	
	public void setBorderColor(Color borderColor){
		this.borderColor = borderColor;
	}

	public Color getBorderColor(){
		return this.borderColor;
	}
	
	public void setBackgroundColor(Color backgroundColor){
		this.backgroundColor = backgroundColor;
	}
	
	public Color getBackgroundColor(){
		return this.backgroundColor;
	}
	
	public void setArrowColor(Color arrowColor){
		this.arrowColor = arrowColor;
	}
	
	public Color getArrowColor(){
		return this.arrowColor;
	}
	
    /**
     * 写入XML文件        
     * @param writer xml写入流
     */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

        // The inherited attributes are written inside this tag, before the MeterCustomAttr child.
        writerAttr(writer);

        writer.startTAG("MeterCustomAttr");     
        
        // A null colour is left out; reading it back gives the default, so a null arrowColor
        // returns as white.
        if(this.arrowColor != null){
        	// getRGB packs alpha and RGB into one int.
        	writer.attr("arrowColor",this.arrowColor.getRGB());
        }
        
        if(this.tickColor != null){
        	writer.attr("tickColor",this.tickColor.getRGB());
        }
        
        if(this.backgroundColor != null){
        	writer.attr("backgroundColor",this.backgroundColor.getRGB());
        }
        
        if(this.borderColor != null){
        	writer.attr("borderColor",this.borderColor.getRGB());
        }
        
        writer.end();
        
        writer.end();  
	}
	
    /**
     * 读取XML文件        
     * @param reader xml读取流
     */
	public void readXML(XMLableReader reader) {
    	// The base class reads its own child elements first; only MeterCustomAttr is handled here.
    	super.readXML(reader);

		if (reader.isChildNode()) {
            if ("MeterCustomAttr".equals(reader.getTagName())) {
            	
            	// A missing attribute falls back to its constant, for example tickColor to TickC.
            	this.setArrowColor(reader.getAttrAsColor("arrowColor", ArrowC));
            	this.setTickColor(reader.getAttrAsColor("tickColor", TickC));
            	this.setBackgroundColor(reader.getAttrAsColor("backgroundColor", BackColor));
            	this.setBorderColor(reader.getAttrAsColor("borderColor", BC));
            
            }

		}
	}
	
    public boolean equals(Object obj){
    	// The four colours are compared null-safely before the base equality.
    	return obj instanceof MeterCustomStyle
        && ComparatorUtils.equals(((MeterCustomStyle)obj).arrowColor, this.arrowColor)
        && ComparatorUtils.equals(((MeterCustomStyle)obj).tickColor, this.tickColor)
        && ComparatorUtils.equals(((MeterCustomStyle)obj).backgroundColor, this.backgroundColor)
        && ComparatorUtils.equals(((MeterCustomStyle)obj).borderColor, this.borderColor)
        && super.equals(obj);
    }
    
    /**
     * 转换为json对象
     * @return json对象
     * @throws com.fr.base.core.json.JSONException json异常
     */
    
    public JSONObject toJSONObject() throws JSONException{
    	// The base JSON is extended with the four colours converted to CSS colour strings.
    	JSONObject jo = super.toJSONObject();
    	
    	jo.put("borderColor",  Utils.javaColorToCSSColor(borderColor));
    	jo.put("backgroundColor", Utils.javaColorToCSSColor(backgroundColor));
    	jo.put("arrowColor",Utils.javaColorToCSSColor(arrowColor));
    	jo.put("tickColor", Utils.javaColorToCSSColor(tickColor));
    	
        return jo;
    }
    
    /**
     * 得到仪表盘的类型
     * @return 仪表盘的类型
     */
    public String getMeterStyleType(){
    	// The style type is the XML tag name.
    	return XML_TAG;
    }
}

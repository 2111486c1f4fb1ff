/*
 * Describes one alert line on a chart axis: a formula for its value, plus color, line style,
 * opacity, label text, font, a position code and a display name. readXML and writeXML cover the
 * same fields, and clone copies every mutable one. toJSONObject exports the formula's evaluated
 * result rather than its text. dealFormula and modFormulaString act on the formula alone and skip
 * a null one.
 */
package com.fr.chart.plot.axis;

import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrLine;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.awt.Color;

/**
 * 图表警戒线(预警线)
 */
public class ChartAlertValue implements XMLable {
	
    private static final long serialVersionUID = -4932357846358003761L;
    
    public static final String XML_TAG = "ChartAlertValue";

	
    //警戒线值
	private Formula alertValueFormula = new Formula();
	//警戒线颜色
	private AttrColor alertLineColor = new AttrColor(Color.red);
	//警戒线类型
	private AttrLineStyle alertLineStyle = new AttrLineStyle(1);
	//警戒线不透明度，跟alpha属性对应.
	private float alertLineAlpha = 1;
	//警戒线文字内容
	private String alertContent = Inter.getLocText("ChartF-Alert");
	//警戒线文字字体
	private FRFont alertFont = FRFont.getInstance();

	//警戒线位置
	private int alertPosition = 4;
	
	//用户选择时延用该名字
	private String alertNameInPaneSelect = "";

    /**
     * 初始化图表警戒线.
     */
	public ChartAlertValue() {

	}

    /**
     * 初始化图表警戒线.
     * @param value 设置警戒线值
     */
	public ChartAlertValue(Formula value) {
		// The formula is stored as given, not copied. Later methods check it for null before use.
		alertValueFormula = value;
	}

    /**
     * 设置警戒线公式.
     * @param value 设置警戒线公式
     */
	public void setAlertValueFormula(Formula value) {
		alertValueFormula = value;
	}

    /**
     * 返回警戒线公式.
     * @return 警戒线公式.
     */
	public Formula getAlertValueFormula() {
		return alertValueFormula;
	}
	
	/**
     * 设置警戒线位置.
     * @param position 位置
     */
	public void setAlertPosition(int position) {
		this.alertPosition = position;
	}
	
	/**
     * 返回
     * @return 警戒线位置
     */
	public int getAlertPosition() {
		return this.alertPosition;
	}
	
	/**
     * 设置警戒线内容
     * @param content 警戒线内容
     */
	public void setAlertContent(String content) {
		this.alertContent = content;
	}

	/**
     * 返回警戒线内容
     * @return 警戒线内容
     */
	public String getAlertContent() {
		return this.alertContent;
	}

	
	/**
     * 设置警戒线颜色
     * @param color 警戒线颜色
     */
	public void setLineColor(AttrColor color) {
		this.alertLineColor = color;
	}

    /**
     * 返回警戒线颜色
     * @return 警戒线颜色
     */
	public AttrColor getLineColor() {
		return this.alertLineColor;
	}

	
	/**
     * 设置警戒线类型
     * @param style 警戒线类型
     */
	public void setLineStyle(AttrLineStyle style) {
		this.alertLineStyle = style;
	}

    /**
     * 返回警戒线类型
     * @return 警戒线类型
     */
	public AttrLineStyle getLineStyle() {
		return this.alertLineStyle;
	}

	 /**
     * 设置字体
     * @param font 字体
     */
	public void setAlertFont(FRFont font) {
	    this.alertFont = font;
	}

    /**
     * 返回字体
     * @return 字体
     */
	public FRFont getAlertFont() {
	    return this.alertFont;
	}
	
	
	/**
     * 设置不透明度
     * @param alpha 不透明度
     */
	public void setAlertLineAlpha(float alpha) {
	    this.alertLineAlpha = alpha;
	}

    /**
     * 返回不透明度
     * @return 不透明度
     */
	public float getAlertLineAlpha() {
	    return this.alertLineAlpha;
	}
	
	
	/**
	 * 设置用户预览使用的名字
	 * @param name 名字
	 */
	public void setAlertPaneSelectName(String name){
	    this.alertNameInPaneSelect = name;
	}
	
	/**
	 * 返回用户预览使用的名字
	 * @return 名字
	 */
	public String getAlertPaneSelectName(){
	    return this.alertNameInPaneSelect;
	}

    /**
     * 实例化计算公式.
     * @param calculator 计算公式
     */
    public void dealFormula(Calculator calculator) {
        if (alertValueFormula != null) {
            // Skipped when no formula is set; the calculator is passed on to
            // Utils.dealFormulaValue.
            Utils.dealFormulaValue(alertValueFormula, calculator);
        }
    }
	
	/**
	 * 调整列号
	 * @param mc 行列调整信息
	 */
	public void modFormulaString(MOD_COLUMN_ROW mc) {
	    if(alertValueFormula != null){
	        // Passes the row/column change in mc to the formula so its references follow it.
	        alertValueFormula.modColumnRow(mc);
	    }
	}
	
	public boolean equals(Object obj){
		// The instanceof check guards the casts. Object fields are compared through
		// ComparatorUtils.equals; position and alpha are compared with ==, so alpha must match
		// exactly.
		return obj instanceof ChartAlertValue
		    && ComparatorUtils.equals(((ChartAlertValue) obj).getLineColor(), this.alertLineColor)
			&& ComparatorUtils.equals(((ChartAlertValue) obj).getLineStyle(), this.alertLineStyle)
			&& ComparatorUtils.equals(((ChartAlertValue) obj).getAlertValueFormula(), this.alertValueFormula)
			&& ComparatorUtils.equals(((ChartAlertValue) obj).getAlertPaneSelectName(), this.alertNameInPaneSelect)
			&& ((ChartAlertValue) obj).getAlertPosition() == this.alertPosition
			&& ComparatorUtils.equals(((ChartAlertValue) obj).getAlertContent(), this.alertContent)
			&& ComparatorUtils.equals(((ChartAlertValue) obj).getAlertFont(), this.alertFont)
			&& ((ChartAlertValue) obj).alertLineAlpha == this.alertLineAlpha;
	}
	
    /**
     * 读取xml
     * @param reader xml
     */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Attr holds the scalar settings. A missing formula gives an empty Formula, and
			// missing content falls back to the localized default text from Inter.getLocText.
			if (tagName.equals("Attr")) {
			    setAlertPaneSelectName(reader.getAttrAsString("name", ""));
				setAlertValueFormula(new Formula(reader.getAttrAsString("formula", "")));
				setAlertContent(reader.getAttrAsString("alertContent", Inter.getLocText("ChartF-Alert")));
				// When the attribute is missing the default here is 2, although a newly
				// constructed object starts at 4.
				setAlertPosition(reader.getAttrAsInt("alertPosition", 2));
				setAlertLineAlpha(reader.getAttrAsFloat("alertLineAlpha", 1));
			} else if (tagName.equals("AttrLine")) {//原来线属性现在线类型
			    // An AttrLine child is split into separate color and style objects. writeXML never
			    // writes AttrLine, only AttrColor and AttrLineStyle.
			    AttrLine attrLine = (AttrLine) reader.readXMLObject(new AttrLine());
			    this.alertLineColor = new AttrColor(attrLine.getSeriesLineColor());
			    this.alertLineStyle = new AttrLineStyle(attrLine.getSeriesLineStyle());
			} else if (tagName.equals("FRFont")) {
				alertFont = BaseXMLUtils.readFRFont(reader);
			} else if (tagName.equals("AttrColor")) {
				this.alertLineColor = (AttrColor) reader.readXMLObject(new AttrColor());
			} else if (tagName.equals("AttrLineStyle")) {
				this.alertLineStyle = (AttrLineStyle) reader.readXMLObject(new AttrLineStyle());
			}
		}
	}
	
	/**
	 * 写xml
	 * @param writer xml
	 */
	public void writeXML(XMLPrintWriter writer) {
	    writer.startTAG(XML_TAG);
		// Writes the scalars that readXML's Attr branch reads back; formula is added only when one
		// is set.
		writer.startTAG("Attr")
    			.attr("name", this.alertNameInPaneSelect)
    			.attr("alertPosition", this.alertPosition)
    			.attr("alertLineAlpha", this.alertLineAlpha)
    			.attr("alertContent", this.alertContent);

		if (this.alertValueFormula != null) {
			writer.attr("formula", this.alertValueFormula.toString());
		}
		
		// Attr is closed before the other children, so color, style and font become siblings
		// inside ChartAlertValue, each recognized by tag name in readXML.
		writer.end();
		if(getLineColor() != null){
		    getLineColor().writeXML(writer);
		}
		if(getLineStyle() != null){
		    getLineStyle().writeXML(writer);
		}
		if (this.alertFont != null) {
			BaseXMLUtils.writeFRFont(writer, this.alertFont);
		}
		
		writer.end();
	}
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies references. The formula, style, color and font are replaced with
		// their own clones so edits to the copy leave this object unchanged. Strings and
		// primitives need no copy.
		ChartAlertValue av = (ChartAlertValue) super.clone();
		if (this.alertValueFormula != null) {
		    av.setAlertValueFormula((Formula) this.alertValueFormula.clone());
		}
		if(getLineStyle() != null){
		    av.setLineStyle((AttrLineStyle) this.getLineStyle().clone());
		}
		if(getLineColor() != null){
		    av.setLineColor((AttrColor) this.getLineColor().clone());
		}
		
		if (this.alertFont != null) {
			av.setAlertFont((FRFont) this.alertFont.clone());
		}
		return av;
	}
	

	/**
	 * 获取Json的AlertLineJSON对象.
	 * 
	 * @return JSON对象
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
	    JSONObject jo = new JSONObject();
	    
	    // Line color, line style and font are dereferenced here without null checks, so all three
	    // must be set before calling.
	    jo.put("attrLineColor", this.getLineColor().toJSONObject());
	    jo.put("attrLineStyle", this.getLineStyle().toJSONObject());
	    if(this.alertValueFormula != null){
	        // The evaluated result is sent instead of the formula text, and the key is omitted
	        // while the result is null.
	        Object result = this.alertValueFormula.getResult();
	        if(result != null){
	            jo.put("formula", result);
	        }
	    }
	    jo.put("alertPosition", alertPosition);
	    jo.put("alertContent", alertContent);
	    jo.put("alertLineAlpha", alertLineAlpha);
	    jo.put("alertFont", this.alertFont.toJSONObject());
	    
	    return jo;
	}	
}

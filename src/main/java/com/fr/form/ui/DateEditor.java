/*
 * A date input widget built on the direct-write editor. The start and end bounds can each be a
 * fixed string or a formula, and a set string is used instead of the formula. createJSONConfig
 * extends the superclass JSON with the format and the bounds, evaluating formula bounds with a
 * fresh calculator and formatting them through value2Config, plus a returnDate flag. readXML and
 * writeXML round-trip the same settings as a DateAttr element followed by the widget value.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.web.Repository;

import java.util.Date;

/**
 * 日期组件
 */
public class DateEditor extends DirectWriteEditor implements DataControl{

	/**
	 * Same pattern as getDefaultFormatText, so writeXML omits the format attribute until it is
	 * changed.
	 */
	private String formatText = "yyyy-MM-dd";
	private String startDate;
	private String endDate;
	
    private Formula startDateFM;
    private Formula endDateFM;
	
	/**
	 * When true, createJSONConfig adds returnDate to the config; false adds nothing.
	 */
	private boolean returnDate;
	
	private WidgetValue widgetValue;
   

	/**
	 * 构造函数
	 */
	public DateEditor() {
		// A fresh WidgetValue makes getWidgetValue non-null for a new editor; readXML replaces it
		// when a widgetValue node appears.
		returnDate = false;
		widgetValue = new WidgetValue();
	}
	
	/**
     * 获取类型
     * @return 类型
     */
	public String getXType() {
		return "datetime";
	}

	/**
	 * 获取格式字符串
	 */
	public String getFormatText() {
		return formatText;
	}

	/**
	 * 设置格式字符串
	 */
	public void setFormatText(String s) {
		formatText = s;
	}

	/**
	 * Date, formula and data-binding values are accepted, in that order.
	 */
	public int[] getValueType() {
		return new int[]{
				type_date,
				type_Formula,
				type_databinding
		};
	}

	public void setWidgetValue(WidgetValue widgetValue) {
		this.widgetValue = widgetValue;
		// Only this setter notifies listeners; the other setters in this class fire nothing.
		this.firePropertyChange();
	}

	public WidgetValue getWidgetValue() {
		return this.widgetValue;
	}
	
	/**
	 * 
	 * 
	 * @return 获取起始日期
	 */
	public String getStartDate() {
		return this.startDate;
	}

	/**
	 * 设置起始日期
	 * @param start 起始日期
	 */
	public void setStartDate(String start) {
		this.startDate = start;
	}
	
	/**
	 * 
	 * 
	 * @return 获取结束日期
	 */
	public String getEndDate() {
		return this.endDate;
	}

	/**
	 * 设置结束日期
	 * @param end 结束日期
	 */
	public void setEndDate(String end) {
		this.endDate = end;
	}
	/**
	 * 获取起始日期公式
	 * @return 起始日期公式
	 */
    public Formula getStartDateFM() {
        return startDateFM;
    }

    /**
     * 设置起始日期公式
     */
    public void setStartDateFM(Formula startDateFM) {
        this.startDateFM = startDateFM;
    }

    /**
     * 获取结束日期公式
     * @return 结束日期公式
     */
    public Formula getEndDateFM() {
        return endDateFM;
    }

    /**
     * 设置结束日期公式
     */
    public void setEndDateFM(Formula endDateFM) {
        this.endDateFM = endDateFM;
    }

    public boolean isReturnDate() {
		return returnDate;
	}

	public void setReturnDate(boolean returnDate) {
		this.returnDate = returnDate;
	}

	public JSONObject createJSONConfig(Object reportComp, Repository sesstion, Calculator cal)
			throws JSONException {
		JSONObject j = super.createJSONConfig(reportComp, sesstion, cal);
		// A null or empty format is left out of the config.
		if(StringUtils.isNotEmpty(formatText)){
			j.put("format", formatText);
		}
		
        if(startDate!=null) {
            j.put("startDate", value2Config(startDate));
        }else {
            if (startDateFM != null) {
                try {
                    // The formula text is evaluated with a new calculator, not the cal passed in.
                    // A Date result is sent as text formatted with DATEFORMAT1.
                    j.put("startDate", value2Config(Calculator.createCalculator().evalValue(startDateFM.getContent())));
                } catch (UtilEvalError e) {
                    // An evaluation error is logged and the startDate key is omitted, so the rest
                    // of the config is still built.
                    FRContext.getLogger().error(e.getMessage());
                }
            }
        }
        if(endDate!=null) {
            j.put("endDate", value2Config(endDate));
        }else {
            if (endDateFM != null) {
                try {
                    j.put("endDate", value2Config(Calculator.createCalculator().evalValue(endDateFM.getContent())));
                } catch (UtilEvalError e) {
                    // As for the start bound, a failed end formula only drops the endDate key.
                    FRContext.getLogger().error(e.getMessage());
                }
            }
        }
        if(returnDate){
        	j.put("returnDate", true);
        }
		return j;
	}
	
	protected Object value2Config(Object v){
		String _value = "";
		// A Date is formatted with DATEFORMAT1; any other value uses toString, and null becomes an
		// empty string.
		if(v instanceof Date){
			_value = DateUtils.DATEFORMAT1.format((Date)v);
		}else{
			_value= v==null ? "" : v.toString(); 
		}
		return _value;
	}

	/**
	 * 获取支持的事件
	 * @return 支持的事件
	 */
	public String[] supportedEvents() {
		return new String[] {"afteredit"};

	}
	
	/**
	 * 对象是否相等
	 * @param obj 对象
	 * @return 对象是否相等
	 */
	public boolean equals(Object obj) {
		// Besides the inherited fields, only the string bounds and returnDate are compared; the
		// formula bounds, format and widget value are not.
		return obj instanceof DateEditor && super.equals(obj) &&
		ComparatorUtils.equals(startDate, ((DateEditor)obj).startDate) && ComparatorUtils.equals(endDate, ((DateEditor)obj).endDate)
			&& returnDate == ((DateEditor)obj).returnDate;
	}

	public void readXML(XMLableReader reader) {		
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag_name = reader.getTagName();
			if (tag_name.equals("DateAttr")) {

				String format = reader.getAttrAsString("format", null);
				if(format != null){
					this.setFormatText(format);
				}

				// 起始日期
				String start = reader.getAttrAsString("start", null);
				// The start attribute wins; startdatefm is read only when start is absent,
				// matching writeXML, which writes at most one of the two.
				if (start != null) {
					this.startDate = start;
				} else {
				     String startdatefm = reader.getAttrAsString("startdatefm", null);
		             if (startdatefm != null) {
		                this.startDateFM = new Formula(startdatefm);
		             }
				}

				// 结束日期
				String end = reader.getAttrAsString("end", null);
				if (end != null) {
					this.endDate = end;
				} else {
                    String enddatefm = reader.getAttrAsString("enddatefm", null);
                    if (enddatefm != null) {
                        this.endDateFM = new Formula(enddatefm);
                    }
                }
				
				// A missing attribute means false, matching writeXML, which writes it only when
				// true.
				this.returnDate = reader.getAttrAsBoolean("returnDate", false);
			}else if("widgetValue".equals(tag_name)) {
				// A new WidgetValue is filled from the node, replacing the one the constructor
				// made.
				this.widgetValue = new WidgetValue();
				reader.readXMLObject(this.widgetValue);
			}
		}
	}

	/**
	 * 导出XML
	 * @param writer XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("DateAttr");
		
		// Written only when it differs from the default, so readXML keeps the field's initial
		// pattern when the attribute is missing.
		if (!ComparatorUtils.equals(getFormatText(), getDefaultFormatText())) {
			writer.attr("format", this.getFormatText());
		}

		// A null or empty string bound falls back to the formula content; with neither set, no
		// attribute is written.
		if (!StringUtils.isEmpty(this.startDate)) {
			writer.attr("start", this.startDate);
		} else if(startDateFM != null){
		    writer.attr("startdatefm", this.startDateFM.getContent());
		}

		if (!StringUtils.isEmpty(this.endDate)) {
			writer.attr("end", this.endDate);
		} else if(endDateFM != null){
            writer.attr("enddatefm", this.endDateFM.getContent());
        }
		
		if(this.returnDate){
			writer.attr("returnDate", returnDate);
		}

		// DateAttr is closed first, so the widget value is written after it rather than inside it.
		writer.end();
		if(widgetValue != null) {
			widgetValue.writeXML(writer);
		}
	}
	/**
	 * A subclass can override this to change which format counts as the default and is therefore
	 * left out of the XML.
	 */
	protected String getDefaultFormatText(){
		return "yyyy-MM-dd";
	}
}

/*
 * Holds the settings for a data point's label (the template text, position, text style and number
 * format), all kept in one AttrContents object that the accessors read and write through.
 * createLabelText fills the template's ${...} placeholders with values taken from a DataPoint.
 * readXML and writeXML move the settings to and from a DataLabel element. A condition collection
 * can swap in a whole new AttrContents through changeStyleFromCondition.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GlyphChangeStyle4Condition;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;

import java.text.Format;

public class DataPointLabelInfo implements XMLable, GlyphChangeStyle4Condition {
	
	private static final long serialVersionUID = 1945411573328281811L;
	/**
	 * Single store behind every label accessor below; replacing it through setSeriesLabelContents
	 * or changeStyleFromCondition changes label, position, text style and format at once.
	 */
	private AttrContents seriesLabelContents = new AttrContents();

	public static final String XML_TAG = "DataLabel";
	
	/**
	 * Placeholders a label template may contain; readXML builds templates from them and
	 * createLabelText resolves them against the point's parameters.
	 */
	public static final String valuePara = "${VALUE}";
	public static final String categoryPara = "${CATEGORY}";
	public static final String seriesPara = "${SERIES}";
	public static final String percentPara = "${PERCENT}";
	public static final String breakLinePara = "${BR}";
	
	/**
	 * Separator choices: three punctuation marks plus two localized entries looked up through
	 * Inter when the class loads.
	 */
	public static final String[] Delimiters = new String[]{",", ";", ".", Inter.getLocText("Form-Newline"), Inter.getLocText("Space")};

	
	/**
	 * 指标名
	 * @param seriesLabelContents
	 */
	public void setSeriesLabelContents(AttrContents seriesLabelContents) {
		this.seriesLabelContents = seriesLabelContents;
	}

	/**
	 * 指标名
	 */
	public AttrContents getSeriesLabelContents() {
		return seriesLabelContents;
	}

	/**
	 * 指标名
	 * @param seriesLabel
	 */
	public void setSeriesLabel(String seriesLabel) {
		this.seriesLabelContents.setSeriesLabel(seriesLabel);
	}

	/**
	 * 指标名
	 */
	public String getSeriesLabel() {
		return seriesLabelContents.getSeriesLabel();
	}

	/**
	 * 设置位置
	 */
	public void setPosition(int p) {
		this.seriesLabelContents.setPosition(p);
	}
	
	/**
	 * 获取位置
	 */
	public int getPosition() {
		return this.seriesLabelContents.getPosition();
	}
	
	/**
	 * 设置文本属性
	 */
	public void setTextAttr(TextAttr textAttr) {
		this.seriesLabelContents.setTextAttr(textAttr);
	}

	/**
	 * 返回文本属性
	 */
	public TextAttr getTextAttr() {
		return this.seriesLabelContents.getTextAttr();
	}
	
	/**
	 * 设置格式
	 */
	public void setFormat(Format ft) {
		this.seriesLabelContents.setFormat(ft);
	}

	
	/**
	 * 返回格式
	 */
	public Format getFormat() {
		return this.seriesLabelContents.getFormat();
	}
	
	public DataPointLabelInfo(){
	}
	
	/**
	 * 创建文字标签
	 */
	public String createLabelText(DataPoint dp) {
		String text = "";
		// With no template set, the result is the empty string.
		if (getSeriesLabelContents().getSeriesLabel() != null) {
			try {
				// Any failure while building parameters or rendering is swallowed, which leaves
				// the label as the empty string.
				Calculator c = Calculator.createCalculator();
				
				//对label进行模板中的"${}"解析
				Parameter[] ps = dp.toParameter(this.seriesLabelContents);
				// The point's values, shaped by these label settings, become a parameter
				// namespace, and each ${...} in the template is evaluated against it.
				text = TemplateUtils.renderTpl(c, getSeriesLabelContents().getSeriesLabel(), ParameterMapNameSpace.create(ps));
			} catch (Exception e) {
			}
		}
		return text;
	}
	
	/**
	 * 读取XML
	 * @param reader xml读取器
	 */
	public void readXML(XMLableReader reader) {
		// Called for each child element of DataLabel; only Attr, TextAttr and Format are read, and
		// other tags are ignored.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				// Older files store boolean flags instead of a template, and each true flag adds
				// its placeholder. cateName replaces any label already held rather than appending,
				// so with cateName and showValue both true the label becomes ${CATEGORY}${VALUE}.
				String label = getSeriesLabel();
				String cn = null;
				if ((cn = reader.getAttrAsString("cateName", null)) != null && Boolean.valueOf(cn)) {
					label = categoryPara;
				}
				String sn = null;
				if  ((sn = reader.getAttrAsString("seriesName", null)) != null && Boolean.valueOf(sn)) {
					label = label != null ? label + seriesPara : seriesPara;
				}
				String sv = null;
				if ((sv = reader.getAttrAsString("showValue", null)) != null && Boolean.valueOf(sv)) {
					label = label != null ? label + valuePara : valuePara;
				}
				String ps = null;
				if ((ps = reader.getAttrAsString("piePercent", null)) != null && Boolean.valueOf(ps)) {
					label = label != null ? label + percentPara : percentPara;
				}
				setSeriesLabel(label);
				// Position defaults to 1 when the attribute is absent.
				setPosition(reader.getAttrAsInt("position", 1));
				//这里才是真正的
				if (reader.getAttrAsString("seriesLabel", null) != null) {
					setSeriesLabel(reader.getAttrAsString("seriesLabel", null));
				}
			} else if ("TextAttr".equals(tagName)) {
				this.seriesLabelContents.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
			} else if ("Format".equals(tagName)) {
				this.seriesLabelContents.setFormat(BaseXMLUtils.readFormat(reader));
			}
		}
	}
	
	/**
	 * 输出XML
	 * @param writer xml输出器
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Writes only the template form, never the older boolean flags, so a file read with those
		// flags is saved back as a seriesLabel attribute.
		writer.startTAG(XML_TAG);
		writer.startTAG("Attr").attr("position", getPosition());
		if (getSeriesLabel() != null){
			writer.attr("seriesLabel", getSeriesLabel());
		}
		writer.end();
		if (getTextAttr() != null) {
			getTextAttr().writeXML(writer);
		}
		
		if (getFormat() != null) {
			BaseXMLUtils.writeFormat(writer, getFormat());
		}
		writer.end();
	}
	
	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		  DataPointLabelInfo dpli = (DataPointLabelInfo)super.clone();
		  // The contents object is cloned first; text style and format are then cloned again and
		  // set on the copy, so the copy gets its own instances of both.
		  dpli.setSeriesLabelContents((AttrContents) getSeriesLabelContents().clone());
		  if (getTextAttr() != null) {
		  	dpli.setTextAttr((TextAttr)getTextAttr().clone());
		  }
		  if (getFormat() != null) {
		  	dpli.setFormat((Format)getFormat().clone());
		  }
		  return dpli;
	}
	
	/**
	 * 判定两者是否相等
	 */
	public boolean equals(Object obj) {
		// Equality uses only label template, position, format and text style, all read through the
		// contents object.
		return obj instanceof DataPointLabelInfo
		&& ComparatorUtils.equals(((DataPointLabelInfo) obj).getSeriesLabel(), this.getSeriesLabel()) 
		&& ((DataPointLabelInfo) obj).getPosition() == this.getPosition()
		&& ComparatorUtils.equals(((DataPointLabelInfo) obj).getFormat(), this.getFormat())
		&& ComparatorUtils.equals(((DataPointLabelInfo) obj).getTextAttr(), this.getTextAttr());
	}
	
	public void changeStyleFromCondition(ConditionCollection conditionCollection, Result res) {
		// The whole contents object is replaced by what the condition collection returns for
		// AttrContents under this result, so label, position, style and format switch together.
		this.setSeriesLabelContents((AttrContents)conditionCollection.getDataSeriesCondition(AttrContents.class, res));
	}
	
}

/*
 * Holds a chart title's text, text attributes, visibility and position, and turns them into a
 * TextGlyph for rendering. The text may be a plain object or a Formula; dealFormula evaluates it
 * with a Calculator, and createGlyph then uses the formula's result, so evaluation should come
 * before the glyph is built. readXML and writeXML carry the same fields under the child tags O,
 * TextAttr and TitleVisible. equals, clone and toJSONObject cover that set of fields on top of
 * what GeneralInfo contributes.
 */
package com.fr.chart.title;

import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.script.Calculator;
import com.fr.util.Utils;

/**
 * 此工具类用于处理图表的标题
 */
public class Title extends GeneralInfo implements XMLable {
	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "Title";
	
	/**
	 * May be any object; when it is a Formula, dealFormula evaluates it and createGlyph shows the
	 * result.
	 */
	private Object text = "";		//标题的文本
	private TextAttr textAttr = new TextAttr();	//标题文本的属性

	private boolean titleVisble = true;//标题是否显示
	/**
	 * Passed unchanged to the glyph by createGlyph; it is 0 by default and also when the XML
	 * attribute is absent.
	 */
	private int position = 0; 
	
	/**
	 * Gives a default title a styled font and no border; the Title(Object) constructor skips this
	 * and keeps a TextAttr with no font set.
	 */
	public Title() {
		FRFont frFont = FRFont.getInstance();

		//标题默认字体样式

		frFont = frFont.applyStyle(3);

		this.textAttr.setFRFont(frFont);

		setBorderColor(null);

		setBorderStyle(0);
	}

	public Title(Object text) {
		this.text = text;
	}
	
	/**
	 * 在标题渲染时，需要为标题设置位置，根据位置创建标题图形
	 */
	public TextGlyph createGlyph() {
		// A hidden title yields null, so callers must handle a missing glyph.
		if (!this.titleVisble) {
			return null;
		}
		
		// Starts from the string form of the text; a Formula with a computed result replaces it,
		// e.g. a result of 42 renders as "42", while an unevaluated formula keeps the
		// objectToString form.
		String txt = Utils.objectToString(text);
		if (text instanceof Formula) {
			Formula formula = ((Formula)text);
			if (formula.getResult() != null) {
				txt = formula.getResult().toString();
			}
		}
		TextGlyph textGlyph = new TextGlyph(txt, this.textAttr);
		// The glyph keeps a reference to this title so it can read the GeneralInfo settings, such
		// as the border set in the constructor.
		textGlyph.setGeneralInfo(this);
		textGlyph.setPosition(this.position);
		return textGlyph;
	}

	public Object getTextObject() {
		return this.text;
	}

	public void setTextObject(Object text) {
		this.text = text;
	}

	public TextAttr getTextAttr() {
		return this.textAttr;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}

	/**
	 * 设置标题是否显示
	 * 
	 * @param titleVisble 是否显示
	 */
	public void setTitleVisble(boolean titleVisble) {
		this.titleVisble = titleVisble;
	}

	/**
	 * 获取标题是否显示
	 * 
	 * @return 标题是否显示
	 */
	public boolean getTitleVisble() {
		return this.titleVisble;
	}

	public void dealFormula(Calculator calculator) {
		Utils.dealFormulaValue(this.text, calculator);
	}

	public void modFormulaString(MOD_COLUMN_ROW mcr) {
		mcr.mod_object(this.text);
	}
	
	/**
	 * TextAttr and a Formula text are copied, so editing them in the clone leaves the original
	 * untouched; any other text object is shared by both.
	 */
	public Object clone() throws CloneNotSupportedException {
		Title title = (Title)super.clone();
		if (this.textAttr != null) {
			title.textAttr = (TextAttr)this.textAttr.clone();
		}
		if (this.text instanceof Formula) {
			title.text = ((Formula)this.text).clone();
		}
		return title;
	}

	/**
	 * 从流中读取，即根据XML文件中相应的模板信息，设置相应属性值
	 * 
	 * @param reader XML读出流
	 * @see com.fr.base.xml.XMLReadable
	 */
	public void readXML(XMLableReader reader) {
		// The superclass reads its part first; this method then handles only the current child
		// node, chosen by its tag name.
		super.readXML(reader);


        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
			if ("O".equals(tagName)) {
				this.text = BaseXMLUtils.readObject(reader);
			} else if ("TextAttr".equals(tagName)) {
                // A fresh TextAttr replaces the old one before it is filled, so the constructor's
                // default font does not carry over.
                this.textAttr = new TextAttr();
                reader.readXMLObject(this.textAttr);
            } else if ("TitleVisible".equals(tagName)) {
                // When value is missing, visibility keeps its current setting; Boolean.valueOf
                // treats anything but "true" (in any case) as false.
                String valueStr = reader.getAttrAsString("value", null);
                if (valueStr != null) {
                    this.titleVisble = Boolean.valueOf(valueStr).booleanValue();
                }
                // Position is read from the same TitleVisible tag that writeXML writes it on.
                this.position = reader.getAttrAsInt("position", 0);

            }
        }

	}

	/**
	 * 输出为XML文件，用于保存为模板文件
	 * 
	 * @param writer XML流输出器
	 * @see com.fr.base.xml.XMLWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Everything is nested in a Title element; a null text writes no O child, so on reading
		// the text keeps its previous value.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		
		if(text != null) {
			BaseXMLUtils.writeObject(writer, this.text);
		}
		
		if (this.textAttr != null) {
			this.textAttr.writeXML(writer);
		}
		writer.startTAG("TitleVisible").attr("value", this.titleVisble).attr("position", this.position).end();
		
		writer.end();
	}

	/**
	 * Combines the GeneralInfo comparison from super with each field of this class.
	 */
	public boolean equals(Object object) {
		return object instanceof Title 
		&& super.equals(object)
			&& ComparatorUtils.equals(((Title)object).getTextObject(), this.text) 
			&& ComparatorUtils.equals(((Title)object).getTextAttr(), this.textAttr)
			&& ((Title)object).getTitleVisble() == this.titleVisble
			&& ((Title)object).getPosition() == this.position;
	}

    public JSONObject toJSONObject() throws JSONException {
        JSONObject tmpJsOb = super.toJSONObject();
        if(this.textAttr != null){
            tmpJsOb.put("textAttr", this.textAttr.toJSONObject());
        }
        tmpJsOb.put("text", this.text);
        tmpJsOb.put("titleVisble", titleVisble);
        tmpJsOb.put("position", this.position);

       return tmpJsOb;
    }



}

/*
 * Text display widget whose value lives in a WidgetValue, either plain text or a formula. It also
 * holds a horizontal alignment code (LEFT 2, CENTER 0, RIGHT 4), vertical centring, wrap and
 * autoline flags, and a font. createJSONConfig turns these into style keys, and decorationStr is
 * shared with FreeButton. readXML accepts several tag forms: LabelAttr, LabelFont or FRFont,
 * widgetValue, text and databinding. writeXML writes only LabelAttr, FRFont and the WidgetValue's
 * own output.
 */
package com.fr.form.ui;

import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.awt.Font;

/**
 * 文本显示控件
 */

public class Label extends Widget implements DataControl {
    public static final int LEFT = 2;
    public static final int CENTER = 0;
    public static final int RIGHT = 4;
    /**
     * Starts as an empty value; readXML either fills this object or replaces it, depending on the
     * tag.
     */
    private WidgetValue widgetValue = new WidgetValue();
    private boolean autoLine = true;

    /**
     * Defaults to 0, which is CENTER; setTextalign accepts only the three constants, but readXML
     * assigns the field without that check.
     */
    public int textalign;
    public FRFont font;
    /**
     * Stored in the negative sense; setWrap and isWrap invert it.
     */
    public boolean noWrap;

    public boolean verticalCenter;


    public Label() {
    }

    /**
     * 控件类型
     *
     * @return 返回控件XType
     */
    public String getXType() {
        return "label";
    }

    /**
     * 是否可编辑
     *
     * @return 是否可编辑
     */
    public boolean isEditor() {
        return false;
    }

    /**
     * 支持的事件
     *
     * @return 支持的事件
     */
    public String[] supportedEvents() {
        return new String[]{"click", "change"};
    }

    /**
     * 值类型
     *
     * @return 值类型
     */
    @Override
    public int[] getValueType() {
        return new int[]{1, 3, 2};
    }

    /**
     * 设置控件值
     * @param widgetValue 值域
     */
    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
        firePropertyChange();
    }

    /**
     * 获取控件值
     * @return 当前控件值
     */
    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    /**
     * 标签是否垂直居中
     * @return 是否垂直居中
     */
    public boolean isVerticalCenter() {
        return verticalCenter;
    }

    /**
     * 标签是否垂直居中
     * @param verticalCenter 是否垂直居中
     */
    public void setVerticalCenter(boolean verticalCenter) {
        this.verticalCenter = verticalCenter;
        firePropertyChange();
    }

    /**
     *  获取标签对齐方式
     *  <p>===========</p>
     *  LEFT   = 2
     *  <p>===========</p>
     *  CENTER = 0
     *  <p>===========</p>
     *  RIGHT = 4
     * @return 标签对齐方式
     */
    public int getTextalign() {
        return textalign;
    }

    /**
     *  标签对齐方式
     *  <p>===========</p>
     *  LEFT   = 2
     *  <p>===========</p>
     *  CENTER = 0
     *  <p>===========</p>
     *  RIGHT = 4
     * @param textalign 对齐方式
     */
    public void setTextalign(int textalign) {
        // Any other code is ignored without a change event, for example setTextalign(1) keeps the
        // current value.
        if (textalign == LEFT || textalign == CENTER || textalign == RIGHT) {
            this.textalign = textalign;
            firePropertyChange();
        }
    }

    /**
     * 标签是否超出部分显示为省略号
     * @return 是否显示为省略号
     */
    public boolean isAutoLine() {
        return autoLine;
    }

    /**
     * 标签是否超出部分显示为省略号
     * @param autoLine
     */
    public void setAutoLine(boolean autoLine) {
        this.autoLine = autoLine;
    }

    /**
     * 返回标签字体
     * @return 标签字体
     */
    public FRFont getFont() {
        return font;
    }

    /**
     * 标签字体
     * @param font 标签字体
     */
    public void setFont(FRFont font) {
        this.font = font;
        firePropertyChange();
    }

    /**
     * 设置是否换行
     * @param isWrap 换行
     */
    public void setWrap(boolean isWrap) {
        this.noWrap = !isWrap;
        firePropertyChange();
    }

    /**
     * 是否换行
     * @return 换行
     */
    public boolean isWrap(){
        return !noWrap;
    }

    /**
     * 标签装饰线
     * @param tf 字体
     * @return 返回装饰线
     */
    public static String decorationStr(FRFont tf) {
        // Any non-zero underline style replaces "line-through", so a font with both strikethrough
        // and underline yields "underline".
        String ds = "none";
        if (tf.isStrikethrough()) {
            ds = "line-through";
        }
        switch (tf.getUnderline()) {
            case 0:
                break;
            default:
                ds = "underline";
        }
        return ds;
    }

    /**
     *  当前标签对齐方式
     *  <p>===========</p>
     *  LEFT   = 2
     *  <p>===========</p>
     *  CENTER = 0
     *  <p>===========</p>
     *  RIGHT = 4
     * @param align 对齐方式
     * @return 对齐方式字符串
     */
    protected String asAlignString(int align) {
        // Codes outside the three constants, which readXML can store, fall back to "left".
        switch (align) {
            case 4:
                return "right";
            case 0:
                return "center";
            case 2:
            default:
                return "left";
        }
    }

    @Override
    public int hashCode() {
        // Mixes autoLine, textalign and widgetValue into the superclass hash, with 89 as the
        // multiplier at each step.
        int hc = super.hashCode();
        hc = hc * 89 + (this.autoLine ? 1 : 0);
        hc = hc * 89 + this.textalign;
        hc = hc * 89 + (this.widgetValue != null ? this.widgetValue.hashCode() : 0);
        return hc;
    }

    @Override
    public JSONObject createJSONConfig(Object ob, Repository repository, Calculator parentCal) throws JSONException {
        JSONObject jo = super.createJSONConfig(ob, repository, parentCal);
        // verticalcenter, textalign, noWrap and autoline are always sent; font keys appear only
        // when a font is set.
        jo.put("verticalcenter", this.verticalCenter);
        jo.put("textalign", asAlignString(this.textalign));
        if (this.font != null) {
            jo.put("decoration", decorationStr(this.font));
            jo.put("color", Utils.javaColorToCSSColor(this.font.getForeground()));
            //直接设置为px大小
            jo.put("fontsize", this.font.getShowSize(repository.getResolution()));
            if (this.font.isBold()) {
                jo.put("fontweight", "600");
            }
            if (this.font.isItalic()) {
                jo.put("fontstyle", "italic");
            }
            if (StringUtils.isNotEmpty(this.font.getFontName())) {
                jo.put("fontfamily", this.font.getFontName());
            }
        }
        jo.put("noWrap", this.noWrap);
        jo.put("autoline", this.isAutoLine());
        return jo;
    }


    /**
     * 读取XML
     *
     * @param reader 输入流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }

        String tmpName = reader.getTagName();
        if (tmpName.equals("LabelAttr")) {
            String text = reader.getAttrAsString("text", null);
            if(text != null){
                // A leading "=" marks a formula, so "=A1" is stored as a Formula; other text is
                // stored as a plain value in the existing WidgetValue.
                if (text.startsWith("=")) {
                    //改为公式
                    this.widgetValue.setValue(new Formula(text));
                } else {
                    this.widgetValue.setValue(text);
                }
            }

            verticalCenter = reader.getAttrAsBoolean("verticalcenter", false);
            // Read without the setter's check, so any integer from the file is kept.
            this.textalign = reader.getAttrAsInt("textalign", CENTER);
            this.noWrap = reader.getAttrAsBoolean("noWrap", false);

            // A missing autoline attribute reads as false, although the field itself defaults to
            // true.
            this.setAutoLine(reader.getAttrAsBoolean("autoline", false));
        } else if (tmpName.equals("LabelFont")) {
            // Builds the font from family, style and size attributes, with size 0 and plain style
            // when they are absent.
            this.font = FRFont.getInstance(new Font(reader.getAttrAsString("fontfamily", null),
                    reader.getAttrAsInt("fontstyle", Font.PLAIN),
                    reader.getAttrAsInt("fontsize", 0)));
            // Older file versions stored sizes on a larger scale, so they are reduced to three
            // quarters, for example 12 becomes 9.
            if(!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_6_XML_VERSION()) {
            	this.font = this.font.applySize(this.font.getSize()*3/4);
            }
        } else if (tmpName.equals("FRFont")) {
            this.font = BaseXMLUtils.readFRFont(reader);
            if(!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_6_XML_VERSION()) {
            	this.font = this.font.applySize(this.font.getSize()*3/4);
            }
        } else if ("widgetValue".equals(tmpName)) {
            // A fresh WidgetValue replaces the current one before it reads itself from the reader.
            widgetValue = new WidgetValue();
            reader.readXMLObject(widgetValue);
        } else if ("text".equals(tmpName)) {
            widgetValue = new WidgetValue(reader.getElementValue());
        } else if ("databinding".equals(tmpName)) {
            // The element text is parsed into a DataBinding that becomes the value.
            widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
        }
    }

    /**
     * 输出xml
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("LabelAttr");

        // verticalcenter and noWrap are written only when true, which matches their false defaults
        // on reading.
        if (verticalCenter) {
            writer.attr("verticalcenter", verticalCenter);
        }
        writer.attr("textalign", textalign);

        if (noWrap) {
            writer.attr("noWrap", noWrap);
        }
        // Always written, because a missing attribute would read back as false.
        writer.attr("autoline", isAutoLine());//自动换行
        writer.end();
        //写字体
        if (font != null) {
            BaseXMLUtils.writeFRFont(writer, this.font);
        }
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }
    }

    /**
     * 两个Label否相同
     *
     * @param obj 对比的Object
     * @return 两个Label是否相同
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Label)) {
            return false;
        }

        // Compares verticalCenter, textalign, font, noWrap and widgetValue on top of the
        // superclass check.
        return super.equals(obj)
                && (((Label) obj).verticalCenter == this.verticalCenter)
                && (((Label) obj).textalign == this.textalign)
                && ComparatorUtils.equals(((Label) obj).font, this.font)
                && (((Label) obj).noWrap == this.noWrap)
                && ComparatorUtils.equals(((Label) obj).widgetValue, this.widgetValue);
    }
}

/*
 * Describes a numeric input field limited by integer and decimal digit counts, by whether decimals
 * and negatives are allowed, and by a lower and an upper bound. It also holds an optional
 * watermark and a widget value. Each limit has a default, and both the JSON config and the XML
 * leave out a setting that still holds its default. readXML puts the same defaults back when an
 * attribute is missing, so the defaults in the fields, createJSONConfig, readXML and writeXML must
 * match. equals compares the limits and the watermark along with the parent's fields.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Repository;

public class NumberEditor extends FieldEditor implements WaterMark, DataControl {
    /**
     * Defaults to 32, and the decimal limit below to 16. writeXML skips these exact values and
     * readXML falls back to them.
     */
    private int maxIntegerLength = 32;
    private int maxDecimalLength = 16;
    private boolean allowDecimals = true;
    private boolean allowNegative = true;
    /**
     * The unset bounds are the most extreme finite doubles. -Double.MAX_VALUE is the most negative
     * one, whereas Double.MIN_VALUE would be the smallest positive value.
     */
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;
    /**
     * Starts as an empty WidgetValue. setWidgetValue fires a property change, but readXML replaces
     * the value directly.
     */
    private WidgetValue widgetValue = new WidgetValue();
    private String waterMark;


    @Override
    public String getXType() {
        return "number";
    }

    @Override
    public int[] getValueType() {
        return new int[]{0, 2, 3};
    }

    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
        firePropertyChange();
    }

    /**
     * 获取widget数据集值
     *
     * @return widget数据值
     */
    @Override
    public WidgetValue getWidgetValue() {
        return this.widgetValue;
    }

    public int getMaxIntegerLength() {
        return maxIntegerLength;
    }

    public void setMaxIntegerLength(int maxIntegerLength) {
        this.maxIntegerLength = maxIntegerLength;

        firePropertyChange();
    }

    public int getMaxDecimalLength() {
        return maxDecimalLength;
    }

    public void setMaxDecimalLength(int maxDecimalLength) {
        this.maxDecimalLength = maxDecimalLength;

        firePropertyChange();
    }

    public boolean isAllowDecimals() {
        return allowDecimals;
    }

    public void setAllowDecimals(boolean allowDecimals) {
        this.allowDecimals = allowDecimals;
    }

    public boolean isAllowNegative() {
        return allowNegative;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;

        firePropertyChange();
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;

        firePropertyChange();
    }

    @Override
    protected Object value2Config(Object value) {
        // Values placed in the config are converted to numbers by Utils.objectToNumber.
        return Utils.objectToNumber(value, true);
    }

    @Override
    public JSONObject createJSONConfig(Object data, Repository repository, Calculator calculator) throws JSONException {
        JSONObject jo = super.createJSONConfig(data, repository, calculator);

        // The two digit limits are sent on every call, even at their defaults, unlike the other
        // settings.
        jo.put("maxIntLength", getMaxIntegerLength())
                .put("maxDecLength", getMaxDecimalLength());

        if (!isAllowDecimals()) {
            jo.put("allowDecimals", isAllowDecimals());
        }

        if (!isAllowNegative()) {
            jo.put("allowNegative", isAllowNegative());
        }

        // Bounds are compared with == against the default values, so only an exactly unchanged
        // bound is left out. Any other value, such as 0, is sent.
        if (getMinValue() != -Double.MAX_VALUE) {
            jo.put("minValue", getMinValue());
        }

        if (getMaxValue() != Double.MAX_VALUE) {
            jo.put("maxValue", getMaxValue());
        }

        // A watermark made only of spaces counts as blank and is not sent.
        if (StringUtils.isNotBlank(waterMark)) {
            jo.put("watermark", waterMark);
        }

        return jo;
    }

    /**
     * Read xml.
     * 读取Widget的xml配置.
     *
     * @param reader 读取xml的reader.
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("NumberAttr")) {
                String minValue = null;
                String maxValue = null;

                this.setMaxIntegerLength(reader.getAttrAsInt("maxIntegerLength", 32));
                this.setMaxDecimalLength(reader.getAttrAsInt("maxDecimalLength", 16));
                this.setAllowDecimals(reader.getAttrAsBoolean("allowDecimals", true));
                this.setAllowNegative(reader.getAttrAsBoolean("allowNegative", true));

                // Bounds are stored as strings in the attribute and parsed with
                // Double.parseDouble, which throws NumberFormatException on non-numeric text. A
                // missing attribute leaves the bound as it was.
                if ((minValue = reader.getAttrAsString("minValue", null)) != null) {
                    this.setMinValue(Double.parseDouble(minValue));
                }

                if ((maxValue = reader.getAttrAsString("maxValue", null)) != null) {
                    this.setMaxValue(Double.parseDouble(maxValue));
                }
            } else if ("watermark".equals(tagName)) {
                setWaterMark(reader.getElementValue());
            } else if ("widgetValue".equals(tagName)) {
                // The existing value is replaced by a new WidgetValue, which the reader then
                // fills.
                this.widgetValue = new WidgetValue();
                reader.readXMLObject(this.widgetValue);
            }
        }
    }

    /**
     * Write xml.
     * 将Widget的xml配置写入指定的流XMLPrintWriter
     *
     * @param writer 输出指定的输出流.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // The NumberAttr element is always opened, and the watermark and widget value are written
        // inside it before it is closed below.
        writer.startTAG("NumberAttr");

        // Default values are skipped. For example, a maxIntegerLength of 10 is written, while 32
        // is left out and restored by readXML's default.
        if (this.getMaxIntegerLength() != 32) {
            writer.attr("maxIntegerLength", this.getMaxIntegerLength());
        }

        if (this.getMaxDecimalLength() != 16) {
            writer.attr("maxDecimalLength", this.getMaxDecimalLength());
        }

        if (!this.isAllowDecimals()) {
            writer.attr("allowDecimals", this.isAllowDecimals());
        }

        if (!this.isAllowNegative()) {
            writer.attr("allowNegative", this.isAllowNegative());
        }

        if (this.getMinValue() != -Double.MAX_VALUE) {
            writer.attr("minValue", this.getMinValue());
        }

        if (this.getMaxValue() != Double.MAX_VALUE) {
            writer.attr("maxValue", this.getMaxValue());
        }
        if (StringUtils.isNotBlank(waterMark)) {
            writer.startTAG("watermark").textNode(waterMark).end();
        }

        // A null widget value is skipped rather than written.
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }

        writer.end();
    }

    /**
     * 判断对象是否相等
     *
     * @param obj 对象
     * @return 若相等，返回true，否则返回false
     */
    public boolean equals(Object obj) {
        // The widget value is not among the compared fields.
        return obj instanceof NumberEditor
                && super.equals(obj)
                && this.maxIntegerLength == ((NumberEditor) obj).maxIntegerLength
                && this.maxDecimalLength == ((NumberEditor) obj).maxDecimalLength
                && this.allowDecimals == ((NumberEditor) obj).allowDecimals
                && this.allowNegative == ((NumberEditor) obj).allowNegative
                && this.minValue == ((NumberEditor) obj).minValue
                && this.maxValue == ((NumberEditor) obj).maxValue
                && ComparatorUtils.equals(this.waterMark, ((NumberEditor) obj).waterMark);
    }

    @Override
    public String getWaterMark() {
        return waterMark;
    }

    /**
     * 设置输入框水印
     * @param waterMark 水印
     */
    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }
}

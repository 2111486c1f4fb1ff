/*
 * Models one coloured band of a meter chart: a part name, a begin and an end formula, and a
 * background colour. The formulas are evaluated through dealFormula and rewritten through
 * modFormulaString when cells move. writeXML stores them as text attributes, and readXML parses
 * those same attributes back. toJSONObject hands the numeric bounds and CSS colour to the client
 * side. clone copies the formulas deeply, so a copy can be edited without touching the original.
 */
package com.fr.chart.plot;

import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.awt.Color;
import java.io.Serializable;

public class MeterInterval implements Serializable, XMLable {
    public static final String XML_TAG = "MeterInterval";
    private static final long serialVersionUID = 1530982090622488257L;
    private String intervalPartName; // 部分名称
    private Formula beginValue;
    private Formula endValue;
    /**
     * Defaults to opaque black when no colour is set or read from XML.
     */
    private Color backgroundColor = Color.BLACK; // 颜色

    public MeterInterval() {
        // Gives an unnamed band running from 0.0 to 5.0.
        this("", new Formula("0.0"), new Formula("5.0"));
    }

    /**
     * Unlike setIntervalPartName, a null name is rejected here rather than turned into an empty
     * string.
     */
    public MeterInterval(String partName, Formula beginValue, Formula endValue) {
        if (partName == null) {
            throw new IllegalArgumentException("Null 'label' argument.");
        }
        this.intervalPartName = partName;
        this.beginValue = beginValue;
        this.endValue = endValue;
    }

    public String getIntervalPartName() {
        return intervalPartName;
    }

    /**
     * Maps null to "", so the name stays non-null and writeXML always has a label to write.
     */
    public void setIntervalPartName(String partName) {
        if (partName == null) {
            this.intervalPartName = "";
        } else {
            this.intervalPartName = partName;
        }
    }

    public Formula getBeginValue() {
        return beginValue;
    }

    public void setBeginValue(Formula beginValue) {
        this.beginValue = beginValue;
    }

    public Formula getEndValue() {
        return endValue;
    }

    public void setEndValue(Formula endValue) {
        this.endValue = endValue;
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * 处理计算公式
     */
    public void dealFormula(Calculator c) {
        // Each bound is evaluated only if present, so a band missing one bound still gets the
        // other evaluated.
        if (beginValue != null) {
            Utils.dealFormulaValue(beginValue, c);
        }
        if (endValue != null) {
            Utils.dealFormulaValue(endValue, c);
        }
    }

    /**
     * 修改公式中的列表单名
     */
    public void modFormulaString(MOD_COLUMN_ROW md) {
        if (beginValue != null) {
            beginValue.modColumnRow(md);
        }
        if (endValue != null) {
            endValue.modColumnRow(md);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The colour must be non-null here, because getRGB is called on it directly. Its packed
        // ARGB int, which may be negative, goes under the attribute name spelled exactly as
        // readXML looks it up.
        writer.startTAG(XML_TAG)
                .attr("label", getIntervalPartName())
                .attr("backgroudColor", getBackgroundColor().getRGB());
        // Null bounds are left out of the tag. On reading, an absent bound becomes a formula "0"
        // rather than null.
        if (beginValue != null) {
            writer.attr("beginValue", getBeginValue().toString());
        }
        if (endValue != null) {
            writer.attr("endValue", getEndValue().toString());
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            String labelStr = null;
            if ((labelStr = reader.getAttrAsString("label", null)) != null) {
                this.setIntervalPartName(labelStr);
            }
            this.setBeginValue(new Formula(reader.getAttrAsString("beginValue", "0")));
            this.setEndValue(new Formula(reader.getAttrAsString("endValue", "0")));
            if ((labelStr = reader.getAttrAsString("backgroudColor", null)) != null) {
                // Passing true keeps the alpha byte of the int that getRGB wrote, so translucent
                // colours survive a round trip. Without the attribute, the current colour is kept.
                this.setBackgroundColor(new Color(Integer.parseInt(labelStr), true));
            }
        }
    }

    /**
     * 克隆。
     *
     * @return 克隆对象。
     * @throws CloneNotSupportedException , 不支持抛错
     */
    public Object clone() throws CloneNotSupportedException {
        MeterInterval ci = null;
        // The shallow copy already shares the name string and the Color, both immutable. Only the
        // mutable formulas need their own copies below.
        ci = (MeterInterval) super.clone();
        if (beginValue != null) {
            ci.beginValue = (Formula) beginValue.clone();
        }
        if (endValue != null) {
            ci.endValue = (Formula) endValue.clone();
        }
        return ci;
    }

    public boolean equals(Object obj) {
        // All four fields must match, and the bounds are compared as Formula objects rather than
        // by their evaluated numbers.
        return (obj instanceof MeterInterval) &&
                ComparatorUtils.equals(((MeterInterval) obj).intervalPartName, this.intervalPartName) &&
                ComparatorUtils.equals(((MeterInterval) obj).backgroundColor, this.backgroundColor) &&
                ComparatorUtils.equals(((MeterInterval) obj).getBeginValue(), this.getBeginValue()) &&
                ComparatorUtils.equals(((MeterInterval) obj).getEndValue(), this.getEndValue());
    }

    /**
     * 转json配置属性
     *
     * @return JSONObject
     * @throws JSONException JSON异常
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        // The bounds go out as numbers converted from the formulas, not as formula text. The part
        // name is not included in the JSON.
        jo.put("beginValue", ChartUtils.formula2Number(beginValue));
        jo.put("endValue", ChartUtils.formula2Number(endValue));

        if (backgroundColor != null) {
            jo.put("backgroundColor", Utils.javaColorToCSSColor(backgroundColor));
        }

        return jo;
    }
}

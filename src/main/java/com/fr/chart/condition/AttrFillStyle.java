/*
 * Holds a start colour and an end colour for a series fill condition, and either may be null. The
 * same null rule runs through every method: toJSONObject and writeXML emit a colour only when it
 * is set, readXML falls back to null for a missing attribute, and equals compares both colours.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.awt.Color;

public class AttrFillStyle implements DataSeriesCondition {

    private static final long serialVersionUID = 3618157424711826953L;
    public static final String XML_TAG = "AttrFillStyle";
    //填充的开始和结束颜色
    private Color startColor = null;
    /**
     * Null until set, like startColor.
     */
    private Color endColor = null;

    /**
     * Constructor
     */
    public AttrFillStyle() {
    }

    /**
     * 设置开始颜色
     */
    public void setStartColor(Color color) {
        startColor = color;
    }

    /**
     * 获取开始颜色
     *
     * @return 开始颜色
     */
    public Color getStartColor() {
        return startColor;
    }

    /**
     * 设置结束颜色
     */
    public void setEndColor(Color color) {
        endColor = color;
    }

    /**
     * 获取结束颜色
     *
     * @return 结束颜色
     */
    public Color getEndColor() {
        return endColor;
    }


    /**
     * Get the xml tag name, usually the class name.
     *
     * @return tag.
     */
    public String getConditionType() {
        return XML_TAG;
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        if (startColor != null) {
            // Colours go to JSON as CSS colour strings through Utils.javaColorToCSSColor.
            jo.put("startColor", Utils.javaColorToCSSColor(startColor));
        }

        if (endColor != null) {
            jo.put("endColor", Utils.javaColorToCSSColor(endColor));
        }

        return jo;
    }

    /**
     * Read the tag <Attr></Attr>
     *
     * @param reader the XMLableReader reader for read xml
     */
    public void readXML(XMLableReader reader) {
        // Only an Attr child is read. Both colours are reassigned, so an attribute missing from
        // the file resets that colour to null.
        if (reader.isChildNode() && reader.getTagName().equals("Attr")) {
            setStartColor(reader.getAttrAsColor("startColor", null));
            setEndColor(reader.getAttrAsColor("endColor", null));
        }
    }

    /**
     * Write the tag <Attr></Attr>
     *
     * @param writer the XMLPrintWriter,now write xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr");
        if (startColor != null) {
            // Written as the packed int from Color.getRGB, which includes the alpha byte.
            writer.attr("startColor", startColor.getRGB());
        }

        if (endColor != null) {
            writer.attr("endColor", endColor.getRGB());
        }
        writer.end();
        writer.end();
    }

    /**
     * Clone
     */
    public Object clone() throws CloneNotSupportedException {
        // A field-for-field copy is enough, because java.awt.Color is immutable and the colour
        // objects can be shared.
        return super.clone();
    }

    public boolean equals(Object obj) {
        // Both colours must match; the class holds no other state.
        return obj instanceof AttrFillStyle &&
                ComparatorUtils.equals(this.endColor, ((AttrFillStyle) obj).endColor) &&
                ComparatorUtils.equals(this.startColor, ((AttrFillStyle) obj).startColor);
    }

}

package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.awt.Color;

/**
 * Condition carrying one colour for a data series. Null means no colour has been set.
 */
public class AttrColor implements DataSeriesCondition {

    private static final long serialVersionUID = 4943492805520879958L;
    public static final String XML_TAG = "AttrColor";

    private Color seriesColor = null;

    public AttrColor() {
    }

    public AttrColor(Color color) {
        this.seriesColor = color;
    }

    /**
     * Set the color  of this series
     *
     * @param color the attr color of the column, bar, line and so on,
     */
    public void setSeriesColor(Color color) {
        this.seriesColor = color;
    }

    /**
     * Get the seriesColor.
     *
     * @return the color.
     */
    public Color getSeriesColor() {
        return this.seriesColor;
    }

    /**
     * Read the tag <Attr></Attr>
     *
     * @param reader the XMLableReader reader for read xml
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                // An Attr tag without a color attribute clears the colour to null.
                this.setSeriesColor(reader.getAttrAsColor("color", null));
            }
        }
    }

    /**
     * Write the tag <AttrColor></AttrColor>
     *
     * @param writer the XMLPrintWriter,now write xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr");
        // Attr is always written, and the color attribute only when set. A null colour therefore
        // round-trips as null.
        if (this.seriesColor != null) {
            writer.attr("color", this.seriesColor.getRGB());
        }
        writer.end();
        writer.end();
    }

    /**
     * Clone this object.
     *
     * @return Cloned object.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because Color is immutable.
        AttrColor cn = (AttrColor) super.clone();
        return cn;
    }

    public boolean equals(Object obj) {
        return obj instanceof AttrColor &&
                ComparatorUtils.equals(this.seriesColor, ((AttrColor) obj).seriesColor);
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        if (this.seriesColor != null) {
            // seriesColor is omitted from JSON when no colour is set.
            jo.put("seriesColor", Utils.javaColorToCSSColor(this.seriesColor));
        }
        return jo;
    }

    /**
     * Get the xml tag name, usually the class name.
     *
     * @return tag.
     */
    public String getConditionType() {
        return XML_TAG;
    }
}

package com.fr.chart.condition;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;

/**
 * Condition carrying a background for a data series. Null means none has been set.
 */
public class AttrBackground implements DataSeriesCondition {

    private static final long serialVersionUID = -2629309796122971477L;
    public static final String XML_TAG = "AttrBackground";

    private Background seriesBackground = null;

    public AttrBackground() {
    }

    public AttrBackground(Background background) {
        this.seriesBackground = background;
    }

    /**
     * Set the background  of this series
     *
     * @param background the attr background of the column, bar, line and so on,
     */
    public void setSeriesBackground(Background background) {
        this.seriesBackground = background;
    }

    /**
     * Get the seriesBackground.
     *
     * @return the series background.
     */
    public Background getSeriesBackground() {
        return this.seriesBackground;
    }

    /**
     * Read the series background.
     *
     * @param reader the XMLableReader reader for read xml
     */
    public void readXML(XMLableReader reader) {
        // Only a Background child is read. Other children are ignored and leave the current
        // background unchanged.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Background")) {
                this.setSeriesBackground(BaseXMLUtils.readBackground(reader));
            }
        }
    }

    /**
     * Write the tag <AttrBackground></AttrBackground>
     *
     * @param writer the XMLPrintWriter,now write xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The background is passed to writeBackground even when it is null.
        BaseXMLUtils.writeBackground(writer, this.seriesBackground);
        writer.end();
    }

    /**
     * Clone this object.
     *
     * @return Cloned object.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // The background is cloned so changes on the copy do not reach this condition.
        AttrBackground cn = (AttrBackground) super.clone();

        if (this.seriesBackground != null) {
            cn.seriesBackground = (Background) this.seriesBackground.clone();
        }

        return cn;
    }

    public boolean equals(Object obj) {
        return obj instanceof AttrBackground &&
                ComparatorUtils.equals(((AttrBackground) obj).seriesBackground, seriesBackground);
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        // The key is left out entirely when no background is set.
        if (this.seriesBackground != null) {
            jo.put("seriesBackground", ChartUtils.background2JS(this.seriesBackground));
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

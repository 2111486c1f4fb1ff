package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Condition holding the axis side as a string. "LEFT" is the default both here and when the XML
 * attribute is missing.
 */
public class AttrAxisPosition implements DataSeriesCondition{
    private static final long serialVersionUID = -200128652142549422L;
    /**
     * Unlike the other conditions this tag is not final. Reassigning it changes both the written
     * tag and getConditionType.
     */
    public static String XML_TAG = "AttrAxisPosition";

    private String axisPosition;


    public AttrAxisPosition(){
        this("LEFT");
    }

    public AttrAxisPosition(String axisPosition) {
        this.axisPosition = axisPosition;
    }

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
        jo.put("axisPosition",getAxisPosition());
        return jo;
    }

    /**
     * Set the axis position.
     * @param axisPosition the axisPosition that need to set.
     */
    public void setAxisPosition(String axisPosition) {
        this.axisPosition = axisPosition;
    }

    /**
     * Get the axis position.
     * @return the axisPosition.
     */
    public String getAxisPosition(){
        return axisPosition;
    }

    /**
     * Read the tag <Attr></Attr> and it's child tags.
     *
     * @param reader the XMLableReader reader for read xml
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && reader.getTagName().equals("Attr")) {
                // A missing axisPosition attribute falls back to "LEFT", the same as the
                // no-argument constructor.
                setAxisPosition(reader.getAttrAsString("axisPosition","LEFT"));
        }
    }

    /**
     * Write the tag <Attr></Attr> and it's child tags.
     *
     * @param writer the XMLPrintWriter,now write xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr");
        writer.attr("axisPosition", getAxisPosition());
        writer.end();
        writer.end();
    }

    public boolean equals(Object obj) {
        // Only the position string decides equality.
        return obj instanceof AttrAxisPosition &&
                ComparatorUtils.equals(((AttrAxisPosition) obj).axisPosition, axisPosition);
    }

    /**
     * Clone this object.
     *
     * @return Cloned object.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough: the only field is a String, which is immutable.
        AttrAxisPosition cn = (AttrAxisPosition) super.clone();

        return cn;
    }
}

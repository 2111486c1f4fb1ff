package com.fr.chart.condition;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Condition carrying an opacity for a data series; 1.0 means fully opaque and is the default.
 */
public class AttrAlpha implements DataSeriesCondition {

    private static final long serialVersionUID = -4047855499424750103L;
    public static final String XML_TAG = "AttrAlpha";
    private float alpha;

    public AttrAlpha() {
       this(1.0f);
    }

    public AttrAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha(){
       return this.alpha;
    }

    /**
     * Read the tag <Attr></Attr>
     *
     * @param reader the XMLableReader reader for read xml
     */
    public void readXML(XMLableReader reader) {
        // Only an Attr child is read. A missing alpha attribute gives 1.0, matching the
        // no-argument constructor.
        if (reader.isChildNode() && reader.getTagName().equals("Attr")) {
            setAlpha(reader.getAttrAsFloat("alpha", 1.0f));
        }
    }

    /**
     * Write the tag <Attr></Attr>
     *
     * @param writer the XMLPrintWriter,now write xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("AttrAlpha");
        writer.startTAG("Attr").attr("alpha", alpha).end();
        writer.end();
    }

    /**
     * Clone
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        // Exact float comparison, so alphas differing only by rounding are not equal.
        return obj instanceof AttrAlpha &&
                ((AttrAlpha) obj).alpha == alpha;
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("alpha", alpha);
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

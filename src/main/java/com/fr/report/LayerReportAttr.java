/*
 * Holds a single isPageQuery flag. It is written as an attribute of a LayerReportAttr tag and read
 * back from that tag's attributes, defaulting to false. Two instances are equal when their flags
 * match.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class LayerReportAttr implements XMLable {
    public static final String XML_TAG = "LayerReportAttr";
    private boolean isPageQuery = false;

    public boolean isPageQuery() {
        return isPageQuery;
    }

    public void setPageQuery(boolean pageQuery) {
        isPageQuery = pageQuery;
    }

    public void readXML(XMLableReader reader) {
        // Only attributes are read; any child nodes leave the flag unchanged.
        if (reader.isAttr()) {
            this.setPageQuery(reader.getAttrAsBoolean("isPageQuery", false));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("isPageQuery", this.isPageQuery)
                .end();
    }

    public boolean equals(Object o) {
        if (!(o instanceof LayerReportAttr)) {
            return false;
        }
        LayerReportAttr lra = (LayerReportAttr) o;
        return isPageQuery() == lra.isPageQuery();
    }

    /**
     * A shallow copy is complete here, because the only field is a boolean.
     */
    public Object clone() throws CloneNotSupportedException {
        return (LayerReportAttr) super.clone();
    }
}

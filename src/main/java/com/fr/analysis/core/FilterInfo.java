package com.fr.analysis.core;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.Compare;

/**
 * 分析预览中一个块的过滤条件.
 */
public class FilterInfo implements XMLable {
    private Compare compare;

    public FilterInfo() {
    }

    /**
     * The condition the values are filtered by; null when filtered by a list of values or not at
     * all.
     */
    public Compare getCompare() {
        return compare;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Compare".equals(reader.getTagName())) {
            this.compare = new Compare(0, "");
            reader.readXMLObject(this.compare);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (compare != null) {
            compare.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FilterInfo cloned = (FilterInfo) super.clone();
        if (compare != null) {
            cloned.compare = (Compare) compare.clone();
        }
        return cloned;
    }
}

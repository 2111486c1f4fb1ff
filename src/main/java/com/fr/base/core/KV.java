package com.fr.base.core;

import java.util.ArrayList;
import java.util.List;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * A key and its value, written as a KV element holding the value as an O element.
 */
public class KV implements XMLable {
    public static final String XML_TAG = "KV";

    private String key;
    private Object value;

    public KV() {
    }

    /**
     * Reads the KV (or KTV) children of the current element.
     */
    public static KV[] readKTVArray(XMLableReader reader) {
        final List list = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if (XML_TAG.equals(tagName) || "KTV".equals(tagName)) {
                        KV kv = new KV();
                        reader.readXMLObject(kv);
                        list.add(kv);
                    }
                }
            }
        });
        return (KV[]) list.toArray(new KV[list.size()]);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.key = reader.getAttrAsString("key", null);
        } else if (reader.isChildNode() && "O".equals(reader.getTagName())) {
            this.value = BaseXMLUtils.readObject(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("key", key);
        BaseXMLUtils.writeObject(writer, value);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        KV cloned = (KV) super.clone();
        cloned.value = BaseCoreUtils.cloneObject(value);
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof KV && ComparatorUtils.equals(key, ((KV) obj).key)
                && ComparatorUtils.equals(value, ((KV) obj).value);
    }

    public String toString() {
        return key + "=" + value;
    }
}

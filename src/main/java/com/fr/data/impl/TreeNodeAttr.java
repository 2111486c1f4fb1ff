/*
 * Wraps the Dictionary that supplies a tree node's values. readXML takes it from a Dictionary or
 * MVList element, and writeXML always writes it under the tag Dictionary. Equality and cloning
 * both go through this single dictionary reference.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

import java.io.Serializable;

public class TreeNodeAttr implements XMLable, Serializable {
    public static final String XML_TAG = "TreeNodeAttr";

    private Dictionary dict;

    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    public Dictionary getDictionary() {
        return dict;
    }

    /**
     * Delegates straight to the dictionary, so a dictionary must be set before this is called.
     */
    public String[] dependence(Calculator c) {
        return dict.getDependence(c);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            /**
             * 节点名称可能是Dictionary或MVList
             */
            if (tagName.equals("Dictionary") || tagName.equals("MVList")) {
                dict = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (dict != null) {
            BaseXMLUtils.writeXMLable(writer, dict, "Dictionary");
        }
    }

    public boolean equals(Object o) {

        return o instanceof TreeNodeAttr
                && ComparatorUtils.equals(this.dict, ((TreeNodeAttr) o).dict);
    }

    /**
     * The clone refers to the same Dictionary instance as the original; the dictionary itself is
     * not copied.
     */
    public Object clone() throws CloneNotSupportedException {
        TreeNodeAttr dcma = (TreeNodeAttr) super.clone();
        if (this.dict != null) {
            dcma.dict = this.dict;
        }
        return dcma;
    }

}

/*
 * Holds two tree display flags: multiple selection, off by default, and asynchronous loading, on
 * by default. Both are stored as attributes of one TreeAttr element. writeXML writes a flag only
 * when it differs from its default, and readXML reads the presence of an attribute as that
 * non-default value.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

public class TreeAttr implements XMLable, Serializable{
    public static final String XML_TAG = "TreeAttr";
    private boolean multipleSelection = false;
    private boolean useAjax = true;

    public TreeAttr() {

    }

    public TreeAttr(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public boolean isAjax() {
        return useAjax;
    }

    public void setAjax(boolean useAjax) {
        this.useAjax = useAjax;
    }

    public boolean equals(Object obj) {
        return obj instanceof TreeAttr
                && multipleSelection == ((TreeAttr) obj).multipleSelection
                && useAjax == ((TreeAttr) obj).useAjax;
    }

    /**
     * Attribute values are not inspected. Any "async" attribute turns Ajax loading off, and any
     * "mutiSelect" attribute turns multiple selection on. This matches writeXML, which writes
     * async only as false and mutiSelect only as true.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()
                && reader.getTagName().equals(XML_TAG)) {
            String asyncAttr = reader.getAttrAsString("async", null);
            if (asyncAttr != null) {
                setAjax(false);
            }

            String multiSelectAttr = reader.getAttrAsString("mutiSelect", null);
            if (multiSelectAttr != null) {
                setMultipleSelection(true);
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (useAjax == false) {   // 默认为true，所以不写也行
            writer.attr("async", useAjax);
        }
        if (multipleSelection) {
            writer.attr("mutiSelect", isMultipleSelection());
        }
        writer.end();

    }
}

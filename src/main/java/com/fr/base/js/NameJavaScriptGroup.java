/*
 * Keeps an ordered list of named scripts and reads and writes it as one XML element. readXML
 * empties the list when it reaches the element's attributes, then adds a NameJavaScript for each
 * NameHyperlink or NameJavaScript child; writeXML always uses the NameJavaScriptGroup tag. clone
 * and equals walk the list in order, cloning and comparing each entry.
 */
package com.fr.base.js;

import com.fr.base.FCloneable;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JavaScript Group <br>
 * 对JavaScript进行分组保存
 */
public class NameJavaScriptGroup implements XMLReadable, Serializable, FCloneable {

    private static final long serialVersionUID = -3720916110080326383L;
    /**
     * Both tags are accepted as names for the group element, but writeXML only writes XML_TAG.
     */
    public static final String OLD_XML_TAG = "NameHyperlinkGroup";
    public static final String XML_TAG = "NameJavaScriptGroup";

    private List links = new ArrayList();

    /**
     * Constructor
     */
    public NameJavaScriptGroup() {

    }

    public NameJavaScriptGroup(JavaScript js) {
        // A single script is wrapped under the name "Default".
        this(new NameJavaScript("Default", js));
    }

    public NameJavaScriptGroup(NameJavaScript nh) {
        this(new NameJavaScript[]{nh});
    }

    public NameJavaScriptGroup(NameJavaScript[] hs) {
        links.addAll(Arrays.asList(hs));
    }

    public int size() {
        return this.links.size();
    }

    public NameJavaScript getNameHyperlink(int i) {
        return (NameJavaScript) this.links.get(i);
    }

    public void addNameHyperlink(NameJavaScript nh) {
        this.links.add(nh);
    }

    /**
     * Null entries are skipped; every other entry rewrites its own script's parameter values.
     */
    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        for (int i = 0; i < size(); i++) {
            NameJavaScript hl = this.getNameHyperlink(i);
            if (hl != null) {
                hl.modFormulaString(mcr);
            }
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.links.clear();
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("NameHyperlink".equals(tagName) || "NameJavaScript".equals(tagName)) {
                NameJavaScript hl = new NameJavaScript();
                reader.readXMLObject(hl);
                this.links.add(hl);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // An empty group writes no element at all.
        if (size() == 0) return;

        writer.startTAG(XML_TAG);
        for (int i = 0; i < size(); i++) {
            getNameHyperlink(i).writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        NameJavaScriptGroup nhm = (NameJavaScriptGroup) super.clone();
        if (this.links != null) {
            nhm.links = new ArrayList(this.size());
            for (int i = 0, len = this.size(); i < len; i++) {
                nhm.links.add((NameJavaScript) this.getNameHyperlink(i).clone());
            }
        }
        return nhm;
    }

    /**
     * Groups are equal only with the same size and pairwise equal entries in the same order.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof NameJavaScriptGroup))
            return false;
        NameJavaScriptGroup nhg = (NameJavaScriptGroup) obj;
        if (nhg.size() != this.size())
            return false;
        for (int i = 0; i < nhg.size(); i++)
            if (!nhg.getNameHyperlink(i).equals(this.getNameHyperlink(i)))
                return false;
        return true;
    }
}

/*
 * Pairs a name with a JavaScript object. readXML takes the name from the name attribute and the
 * script from a JavaScript or Hyperlink child; writeXML writes them back as a NameJavaScript
 * element with a JavaScript child. modFormulaString passes every parameter value of the script
 * through the given MOD_COLUMN_ROW and stores what it returns, and clone also clones the script so
 * the copy can be edited on its own.
 */
package com.fr.base.js;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Nameable;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * JavaScript With Name
 */
public class NameJavaScript implements Nameable, XMLable {

    private static final long serialVersionUID = -7431575692380012880L;
    // JavaScript Name
    private String name;

    // JavaScript
    private JavaScript javaScript;

    /**
     * Constructor
     */
    public NameJavaScript() {
        // The no-argument form starts with an empty name and no script.
        this(null);
    }

    /**
     * Constructor
     */
    public NameJavaScript(JavaScript js) {
        this("", js);
    }

    /**
     * Constructor
     */
    public NameJavaScript(String name, JavaScript js) {
        this.name = name;
        this.javaScript = js;
    }

    /**
     * 取名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 设置名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回Nameable的值
     */
    public Object getObject() {
        return this.javaScript;
    }

    /**
     * 设置Nameable的值
     */
    public void setObject(Object obj) {
        this.javaScript = (JavaScript) obj;
    }

    /**
     * 返回JavaScript
     */
    public JavaScript getJavaScript() {
        return this.javaScript;
    }

    /**
     * 设置JavaScript
     */
    public void setJavaScript(JavaScript js) {
        this.javaScript = js;
    }

    /**
     * 修改所有公式和单元格名字
     */
    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        // Nothing happens without a script; a null parameter array and null entries are skipped.
        if (this.javaScript == null) return;
        Parameter[] pars = this.javaScript.getParameters();
        for (int i = 0; pars != null && i < pars.length; i++) {
            Parameter p = pars[i];
            if (p == null) continue;
            Object value = p.getValue();
            // Values are replaced on the script's own Parameter objects, so the script sees the
            // change directly.
            value = mcr.mod_object(value);
            p.setValue(value);
        }
    }

    /**
     * Read XML
     */
    public void readXML(XMLableReader reader) {
        String attrValue = null;
        if (reader.isAttr()) {
            if ((attrValue = reader.getAttrAsString("name", null)) != null) {
                setName(attrValue);
            }
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Either tag name is handed to BaseXMLUtils.readJavaScript; writeXML only writes the
            // JavaScript tag.
            if ("JavaScript".equals(tagName) || "Hyperlink".equals(tagName)) {
                setJavaScript(BaseXMLUtils.readJavaScript(reader));
            }
        }
    }

    /**
     * write XML
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("NameJavaScript").attr("name", this.name);

        BaseXMLUtils.writeXMLable(writer, javaScript, "JavaScript");

        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        NameJavaScript js = (NameJavaScript) super.clone();
        if (this.javaScript != null) {
            js.setJavaScript((JavaScript) this.javaScript.clone());
        }
        return js;
    }

    /**
     * Two entries are equal only when both the name and the script match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof NameJavaScript))
            return false;
        NameJavaScript nh = (NameJavaScript) obj;
        if (!nh.getName().equals(this.getName()))
            return false;
        if (!ComparatorUtils.equals(nh.getJavaScript(), this.getJavaScript()))
            return false;
        return true;
    }

}

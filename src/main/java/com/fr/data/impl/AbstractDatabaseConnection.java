/*
 * Base for connections that keep an optional pair of charset names used to re-encode SQL text and
 * result values; the pair is saved as a DatabaseAttr XML element and is all that equals compares.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public abstract class AbstractDatabaseConnection implements Connection {
    //原始编码和目标编码，用于同字符集有问题的数据库的乱码等问题
    private String originalCharsetName = null;
    private String newCharsetName = null;

    /**
     * 得到原始编码
     *
     * @return
     */
    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    /**
     * 设置原始编码
     *
     * @param originalCharsetName
     */
    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    /**
     * 得到目的编码
     *
     * @return
     */
    public String getNewCharsetName() {
        return newCharsetName;
    }

    /**
     * 设置目的编码
     *
     * @param newCharsetName
     */
    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public boolean equals(Object obj) {
        // Compares both names in a null-tolerant way; the argument is cast to Connection.
        return ComparatorUtils.equals(this.getOriginalCharsetName(), ((Connection) obj).getOriginalCharsetName())
                && ComparatorUtils.equals(this.getNewCharsetName(), ((Connection) obj).getNewCharsetName());
    }

    /**
     * 读取XML
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        // Only a DatabaseAttr child element is handled; an absent attribute sets that name to
        // null.
        if (reader.isChildNode()) {
            if ("DatabaseAttr".equals(reader.getTagName())) {
                this.setOriginalCharsetName(reader.getAttrAsString("originalCharsetName", null));
                this.setNewCharsetName(reader.getAttrAsString("newCharsetName", null));
            }
        }
    }

    /**
     * 写入XML
     *
     * @param writer
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseAttr");
        // Null names are left out, and readXML turns a missing attribute back into null, so the
        // pair survives a write and read.
        if (this.getOriginalCharsetName() != null) {
            writer.attr("originalCharsetName", this.getOriginalCharsetName());
        }
        if (this.getNewCharsetName() != null) {
            writer.attr("newCharsetName", this.getNewCharsetName());
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the two charset strings are shared with the clone.
        return super.clone();
    }
}

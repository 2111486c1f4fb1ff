package com.fr.report.cellElement.core;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 数据列扩展结果的选择: 前N个, 后N个, 奇数位, 偶数位, 或指定序号.
 */
public class SelectCount implements XMLable, Serializable {

    public static final String XML_TAG = "SelectCount";

    public static final int TOP = 1;

    private int type = TOP;
    /**
     * 前N个, 后N个中的N, 是一个公式.
     */
    private String formulaCount = null;
    private String serial = null;

    public SelectCount() {
    }

    public int getType() {
        return this.type;
    }

    public String getFormulaCount() {
        return this.formulaCount;
    }

    public String getSerial() {
        return this.serial;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.type = reader.getAttrAsInt("type", TOP);
            this.formulaCount = reader.getAttrAsString("formulaCount", null);
            this.serial = reader.getAttrAsString("serial", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("type", this.type);
        if (this.formulaCount != null) {
            writer.attr("formulaCount", this.formulaCount);
        }
        if (this.serial != null) {
            writer.attr("serial", this.serial);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.fr.report;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 工作表表达式: 根据一个公式的结果生成工作表.
 */
public class WorkSheetAttr implements XMLable, Serializable {

    public static final String XML_TAG = "WorkSheetAttr";

    private String expression = null;

    public WorkSheetAttr() {
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.expression = reader.getAttrAsString("expression", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (this.expression != null) {
            writer.attr("expression", this.expression);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.fr.report.io;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 导出HTML格式时的参数
 */
public class HTMLExportAttr implements XMLReadable, Cloneable, Serializable {
    private boolean tdHeavy = false;

    public HTMLExportAttr() {
        super();
    }

    /**
     * 单元格是否按重TD(每个单元格写全样式)的方式写出
     */
    public boolean isTDHeavy() {
        return tdHeavy;
    }

    public void setTDHeavy(boolean tdHeavy) {
        this.tdHeavy = tdHeavy;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("HTMLExportAttr");
        // 缺省值不写出
        if (tdHeavy) {
            writer.attr("isTDHeavy", tdHeavy);
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.setTDHeavy(reader.getAttrAsBoolean("isTDHeavy", false));
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

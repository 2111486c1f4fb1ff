package com.fr.report.cellElement;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 货币线的设置: 整数部分和小数部分各占几位(每位一格, 格之间画竖线).
 */
public class CurrencyLineAttr implements XMLable, Serializable {

    public static final String XML_TAG = "CurrencyLineAttr";

    public static final int DEFAULT_INT_PART = 9;
    public static final int DEFAULT_DECI_PART = 2;

    private int intPart = DEFAULT_INT_PART;
    private int deciPart = DEFAULT_DECI_PART;

    public CurrencyLineAttr() {
    }

    public int getIntPart() {
        return this.intPart;
    }

    public int getDeciPart() {
        return this.deciPart;
    }

    /**
     * 在所属形态的标签中读取CurrencyLineAttr子标签.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            this.intPart = reader.getAttrAsInt("intPart", DEFAULT_INT_PART);
            this.deciPart = reader.getAttrAsInt("deciPart", DEFAULT_DECI_PART);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("intPart", this.intPart).attr("deciPart", this.deciPart).end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器打印可用的打印机.
 */
public class Printer implements XMLable {
    public static final String XML_TAG = "ServerPrinter";

    private String[] printers = new String[0];

    public Printer() {
    }

    public String[] getPrinters() {
        return printers;
    }

    public void setPrinters(String[] printers) {
        this.printers = printers == null ? new String[0] : printers;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.printers = new String[0];
        } else if (reader.isChildNode() && "PrinterList".equals(reader.getTagName())) {
            final List list = new ArrayList();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Printer".equals(reader.getTagName())) {
                        String name = reader.getElementValue();
                        if (name != null) {
                            list.add(name);
                        }
                    }
                }
            });
            this.printers = (String[]) list.toArray(new String[list.size()]);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("PrinterList");
        for (int i = 0; i < printers.length; i++) {
            writer.startTAG("Printer").textNode(printers[i]).end();
        }
        writer.end();
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        Printer cloned = (Printer) super.clone();
        cloned.printers = printers.clone();
        return cloned;
    }
}

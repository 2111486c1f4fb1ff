package com.fr.base;

import java.io.InputStream;
import java.io.OutputStream;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Reads and writes whole XML files for XMLReadable and XMLWriter objects.
 */
public class XMLTools {

    private XMLTools() {
    }

    /**
     * Reads the UTF-8 XML stream into the readable, from its root element, and closes the
     * stream. A null stream reads nothing.
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        if (in == null) {
            return;
        }
        try {
            XMLableReader reader = XMLableReader.createXMLableReader(in);
            if (reader.getTagName() != null) {
                reader.readXMLObject(readable);
            }
            reader.close();
        } finally {
            in.close();
        }
    }

    /**
     * Writes the writer as a UTF-8 XML file into the stream, which is flushed but left open.
     */
    public static void writeOutputStreamXML(XMLWriter writer, OutputStream out) throws Exception {
        XMLPrintWriter printWriter = XMLPrintWriter.create(out);
        writer.writeXML(printWriter);
        printWriter.flush();
    }
}

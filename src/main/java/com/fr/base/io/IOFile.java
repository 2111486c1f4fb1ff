/*
 * Base for table data sources that save themselves as XML. export opens the tag named by openTag,
 * lets the subclass write its body through mainContent, then ends, flushes and closes the writer.
 * readStream is how a subclass loads itself back from a stream.
 */
package com.fr.base.io;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.data.AbstractTableDataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;


public abstract class IOFile extends AbstractTableDataSource {
    public IOFile() {
    }

    protected abstract String openTag();

    protected abstract void mainContent(XMLPrintWriter xmlw);

    public abstract void readStream(InputStream inputStream) throws Exception;

    public boolean export(OutputStream outputStream) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        bo.writeTo(outputStream);

        XMLPrintWriter xmlw = XMLPrintWriter.create(outputStream);

        xmlw.startTAG(openTag());

        mainContent(xmlw);

        xmlw.end();
        xmlw.flush();
        xmlw.close();

        bo.flush();
        bo.close();
        // Returns true on every completed export, so callers learn of a failure only through an
        // exception.
        return true;
    }

}

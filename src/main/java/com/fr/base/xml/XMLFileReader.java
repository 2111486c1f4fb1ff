package com.fr.base.xml;

/**
 * Reads the content of a whole XML file, the reader being placed on the root element.
 */
public interface XMLFileReader {

    public Object readFileContent(XMLableReader reader);
}

package com.fr.base.xml;

/**
 * An object that writes itself as XML.
 */
public interface XMLWriter {

    public void writeXML(XMLPrintWriter writer);
}

package com.fr.base.xml;

/**
 * An object that reads itself from an XML element. readXML is called by
 * {@link XMLableReader#readXMLObject(XMLReadable)} once for the element itself (isAttr),
 * then once for each child node and text content inside it.
 */
public interface XMLReadable {

    public void readXML(XMLableReader reader);
}

package com.fr.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

/**
 * An object that can be read from and written to XML, and cloned.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, java.io.Serializable {

    public Object clone() throws CloneNotSupportedException;
}

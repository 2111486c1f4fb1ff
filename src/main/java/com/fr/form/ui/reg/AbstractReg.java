package com.fr.form.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 用于提供一些默认实现
 * Abstract reg, provides empty default XML handling and clone.
 */
public abstract class AbstractReg implements RegExp {
    /**
     * Plain field-wise clone from Object; subclasses that hold only immutable fields need no deep
     * copy.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Empty by design so rules without state can skip XML; stateful rules override it and call
     * super first.
     */
    public void readXML(XMLableReader reader) {

    }

    public void writeXML(XMLPrintWriter writer) {

    }
}

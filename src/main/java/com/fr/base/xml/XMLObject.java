package com.fr.base.xml;

/**
 * An XMLReadable that carries an object, for anonymous readers that fill or replace it.
 */
public abstract class XMLObject implements XMLReadable {
    protected Object obj;

    public XMLObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return obj;
    }
}

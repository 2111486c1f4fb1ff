package com.fr.base;

/**
 * An object whose clone can be asked for through the interface.
 */
public interface FCloneable extends Cloneable {

    public Object clone() throws CloneNotSupportedException;
}

package com.fr.base.core;

/**
 * Maps one element of an array or list to another value, given its index.
 */
public interface Mapper {

    public Object map(int index, Object value, java.util.List list);
}

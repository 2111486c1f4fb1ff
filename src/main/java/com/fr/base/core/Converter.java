package com.fr.base.core;

/**
 * Converts a report page into another form (painting, HTML and so on).
 */
public interface Converter {

    public void convert();
}

/*
 * Declares a data source that is stored as XML, carries an original and a new charset name, can be
 * tested, and opens a java.sql.Connection.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;

public interface Connection extends XMLable{

    String XML_MAP_TAG = "ConnectionMap";    
    String XML_TAG = "Connection";
    
    public String getOriginalCharsetName();    
    
    public void setOriginalCharsetName(String originalCharsetName);
    
    public String getNewCharsetName();    
    
    public void setNewCharsetName(String newCharsetName);
    
    public void testConnection() throws Exception;
    
    public java.sql.Connection createConnection() throws Exception;
}

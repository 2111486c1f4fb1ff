/*
 * Holds one optional Dictionary that maps a stored value to its display form, and carries that
 * dictionary through XML and JSON. readXML takes a Dictionary or Dict child, or a ColumnMap child
 * whose Column entries become a CustomDictionary of name-to-semantic pairs; writeXML writes only
 * the dictionary. The JSON methods handle only DatabaseDictionary: createJSON gives null for any
 * other kind, and parseJSON always installs a new DatabaseDictionary. clone gives the copy its own
 * clone of the dictionary object.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DatabaseDictionary;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.script.Calculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  Semantic
 */
public class Semantic implements Cloneable, Serializable, XMLable {
    /**
     * 字典
     */
    private Dictionary dictionary;
    
    /**
     *  set Dictionay
     * @param dictionary 字典
     */
    public void setDictionay(Dictionary dictionary) {
        this.dictionary = dictionary;
    }
    
    /**
     *  Get Dictionay
     * @return 字典
     */
    public Dictionary getDictionary() {
    	return dictionary;
    }
    
    /**
     *  get Semantic Name
     * @param value 值
     * @param calculator 计算器
     * 
     * @return  getSemanticName
     */
    public Object getSemanticName(String value, Calculator calculator) {
        // With no dictionary the result is null; otherwise the value is looked up through the
        // dictionary with the given calculator.
        if (this.dictionary != null) {
            // A database dictionary whose connection is a named connection with a null name is
            // answered with null, and get is never called for it.
            if (this.dictionary instanceof DatabaseDictionary
                    && ((DatabaseDictionary)dictionary).getDatabaseConnection() instanceof NameDatabaseConnection
                    && ((NameDatabaseConnection)((DatabaseDictionary)dictionary).getDatabaseConnection()).getName() == null){
                return null;
            }
            return this.dictionary.get(value, calculator);
        }
        return null;
    }
    
    /**
     *  create a json object
     * @return  jo
     * @throws Exception 抛出异常
     */
    public JSONObject createJSON() throws Exception {
        // A null dictionary also fails this instanceof test, so it yields null as well.
        if (!(this.dictionary instanceof DatabaseDictionary)){
            return null;
        }
        return ((DatabaseDictionary)dictionary).createJSON();
    }
    
    /**
     *  parse json object
     * @param jo json对象
     * @throws Exception 抛出异常
     */
    public void parseJSON(JSONObject jo) throws Exception {
        // A null object leaves the current dictionary as it is. Any other object replaces it with
        // a new DatabaseDictionary, whatever kind was set before.
        if (jo == null){
            return;
        }
        DatabaseDictionary dd = new DatabaseDictionary();
        dd.parseJSON(jo);
        setDictionay(dd);
    }
    
    /**
     *  read xml
     * @param reader xml可读器
     */
    public void readXML(XMLableReader reader) {

        // The attribute phase clears the dictionary, so XML with no dictionary child leaves none
        // set.
        if (reader.isAttr()) {
            this.dictionary = null;
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            //处理字典
            if (Dictionary.XML_TAG.equals(tagName) || "Dict".equals(tagName)) {
                this.dictionary = DataXMLUtils.readXMLDictionary(reader);
            } else if ("ColumnMap".equals(tagName)) {
                // Column children are collected into two parallel lists, names as keys and
                // semantics as values, then handed to the dictionary together.
                final CustomDictionary columnMap = new CustomDictionary();

                final List keyList = new ArrayList();
                final List valueList = new ArrayList();

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader cm_reader) {
                        if ("Column".equals(cm_reader.getTagName())) {
                            String source = null;
                            String target = null;

                            String name_str = null;
                            if ((name_str = cm_reader.getAttrAsString("name",
                                    null)) != null) {
                                source = name_str;
                            }

                            // A Column with no name attribute is skipped. One with no semantic
                            // attribute still adds its name, paired with null, so both lists keep
                            // the same length.
                            if (source == null) {
                                return;
                            }

                            String semantic_str = null;
                            if ((semantic_str = cm_reader.getAttrAsString(
                                    "semantic", null)) != null) {
                                target = semantic_str;
                            }

                            keyList.add(source);
                            valueList.add(target);
                        }
                    }
                });

                columnMap.setKV(keyList.toArray(), valueList.toArray());
                // The dictionary is replaced only when the built map reports a nonzero size;
                // otherwise it stays as the attribute phase left it.
                if (columnMap.size() > 0) {
                    this.dictionary = columnMap;
                }
            }
        }
    }

    /**
     *  write xml
     * @param writer xml打印对象
     */
    public void writeXML(XMLPrintWriter writer) {
        // With no dictionary nothing is written, and reading that XML back leaves the dictionary
        // null.
        if (dictionary != null) {
            DataXMLUtils.writeXMLDictionary(writer, dictionary);
        }
    }
    
    /**
     *  equal judging
     * @param o object
     * 
     * @return  (o instanceof Semantic) && super.equals(o) && ComparatorUtils.equals(dictionary, ((Semantic)o).dictionary)
     */
    public boolean equals(Object o) {
        return o instanceof Semantic && super.equals(o) 
               && ComparatorUtils.equals(dictionary, ((Semantic)o).dictionary);
    }
    
    /**
     *  clone
     * @return copy
     * @throws CloneNotSupportedException 抛出异常
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the dictionary reference, so it is swapped for the dictionary's own
        // clone to give the copy a separate object.
        Semantic obj = (Semantic)super.clone();

        if (this.dictionary != null) {
            obj.setDictionay((Dictionary)this.dictionary.clone());
        }

        return obj;
    }
}

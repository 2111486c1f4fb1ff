/*
 * Maps keys to display values through two parallel arrays, where position i in keys pairs with
 * position i in values. Lookups scan linearly, and iteration yields the pairs in order as
 * Dictionary.MV. XML reading and customify fill both arrays together, so their lengths match.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomDictionary extends AbstractDict {

    protected Object[] keys;

    protected Object[] values;


	public CustomDictionary() {
		this.keys = new Object[0];
		this.values = new Object[0];
	}

	public CustomDictionary(Object[] keys, Object[] values) {
		setKV(keys, values);
	}

    /**
     * Assigns both arrays only when ArrayUtils.isSameLength accepts them. Otherwise the current
     * arrays are kept, which, when called from the two-argument constructor, leaves keys and
     * values null.
     */
    public void setKV(Object[] keys, Object[] values){    	
    	if(ArrayUtils.isSameLength(keys, values)){
    		this.keys = keys;
    		this.values = values;
    	}
    }
	    
	public int size(){
		return keys.length;
	}
	
	public Object[] keys(){
		return keys;
	}
	
	public Object[] values(){
		return values;
	}
	
	public Object getKey(int i) {
		return keys[i];
	}

	public Object getValue(int i) {
		return values[i];
	}	
	
	/**
	 * Linear scan: with duplicate keys the first match wins, and an absent key gives null.
	 */
	public Object get(Object key, Calculator calculator) {
		int size = size();	
		for(int i = 0; i < size; i++){
			if(ComparatorUtils.equals(keys[i], key)){
				return values[i];
			}
		}
		return null;
	}
	
	public boolean equals(Object o){
		return (o instanceof CustomDictionary)
			&& super.equals(o)
			&& ComparatorUtils.equals(((CustomDictionary)o).keys ,keys)
			&& ComparatorUtils.equals(((CustomDictionary)o).values ,values);
	}
	
	public Iterator entrys(Calculator calculator) {
		return new EntryIterator();
	}	
		
	private class EntryIterator implements Iterator {
    	private int next = 0;

		public boolean hasNext() {
			return next < size();
		}

		public Object next() {
			Dictionary.MV mv = new Dictionary.MV(keys[next], values[next]);
			next++;
			return mv;
		}

		public void remove() {			
		}

	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			// Two container tag names and two entry tag names are accepted, while writeXML
			// produces only CustomDictAttr and Dict. The pairs read replace both arrays wholesale,
			// dropping any earlier entries.
			if ("CustomDictAttr".equals(tmpName) || "CustomMapAttr".equals(tmpName)) {
				final List kl = new ArrayList();
				final List vl = new ArrayList();
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							String tmpName = reader.getTagName();
							if ("Dict".equals(tmpName) || "CustomMap".equals(tmpName)) {
								// Each entry appends to both lists together, keeping them the same
								// length.
								kl.add(DataUtils.readDictObject(reader.getAttrAsString("key", null)));
								vl.add(DataUtils.readDictObject(reader.getAttrAsString("value", null)));
							}
						}
					}
				});
				keys = kl.toArray();
				values = vl.toArray();
			} else if ("Condition".equals(tmpName)) {
				setCondition(DataXMLUtils.readCondition(reader));
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CustomDictAttr");
		for (int i = 0, size = size(); i < size; i++) {
			writer.startTAG("Dict").attr("key", DataUtils.writeDictObject(keys[i])).attr("value",
					DataUtils.writeDictObject(values[i])).end();
		}
		writer.end();
		// The condition is written only when set; readXML restores it from a Condition child.
		if (condition != null) {
			DataXMLUtils.writeXMLCondition(writer, condition);
		}
	}
	
	public String toString() {
		return new StringBuffer("CustomDict[DictSize:")
				.append(size()).append("]").toString();
	}

	public Object clone() throws CloneNotSupportedException {
		CustomDictionary cd = (CustomDictionary) super.clone();
		return cd;
	}
	
	/**
	 * Copies another dictionary's entries, taking each model as a key and each view as a value,
	 * using a newly created calculator. A null dictionary gives an empty one.
	 */
	public static CustomDictionary customify(Dictionary dictionary){
		List keysList = new ArrayList();
		List valuesList = new ArrayList();
		if(dictionary != null){
			Iterator itr = dictionary.entrys(Calculator.createCalculator());
			while(itr.hasNext()){
				Dictionary.MV mv = (Dictionary.MV)itr.next();
				keysList.add(mv.getModel());
				valuesList.add(mv.getView());
			}
		}
		return new CustomDictionary(keysList.toArray(), valuesList.toArray());
	}

}

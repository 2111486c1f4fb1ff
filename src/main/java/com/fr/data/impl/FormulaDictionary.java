/*
 * Builds a key-to-view dictionary from two formulas. The produce formula is evaluated once to get
 * the list of keys, then the execute formula is evaluated for each key, with the key bound to $$$,
 * to give that key's view. The pairs are kept in the kvs list, which createKVS rebuilds from
 * scratch on every call to get or entrys, so no result is reused between lookups. Both formulas
 * are written to and read from XML after the base dictionary state.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.BaseScriptUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 公式字典.
 */
public class FormulaDictionary extends AbstractDict {
	public static final String XML_TAG = "FormulaDict";
	public static final String E_XML_TAG = "EFormulaDict";
    
    private String produceFormula;
    private String excuteFormula;
    /**
     * Replaced on every createKVS call and read live by EntryIterator, so an iterator walks
     * whatever list the latest build produced.
     */
    private transient List kvs;
    
    public FormulaDictionary() {
        super();
    }
    
    public String getProduceFormula() {
        return this.produceFormula;
    }
    
    public void setProduceFormula(String produceFormula) {
        this.produceFormula = produceFormula;
    }

    public String getExcuteFormula() {
        return this.excuteFormula;
    }
    
    public void setExcuteFormula(String excuteFormula) {
        this.excuteFormula = excuteFormula;
    }

    /**
     * 得到依赖的单元格.
     * <p> 如果单元格a定义了字典, 且它的依赖单元格b中有公式
     *     a=arraysum(b), 当b的值改变时, a的值也应该跟着改变.
     */
    public String[] getDependence(Calculator calculator) {
        // The first character of each formula is dropped before its references are extracted; for
        // example, "=A1+B1" is scanned as "A1+B1".
        String[] exRf = new String[0];
        if (StringUtils.isNotEmpty(excuteFormula)) {
            exRf = (String[])BaseScriptUtils.getDependenceByFormula(excuteFormula.substring(1));
        }
        String[] prRf = new String[0];
        if (StringUtils.isNotEmpty(produceFormula)) {
            prRf = (String[])BaseScriptUtils.getDependenceByFormula(produceFormula.substring(1));
        }
        // Base dependences come first, followed by those of the execute formula and then those of
        // the produce formula.
        return (String[])ArrayUtils.addAll(super.getDependence(calculator), (String[])ArrayUtils.addAll(exRf, prRf));
    }
    
    /**
     * entry遍历iterator.
     * 
     */
    public Iterator entrys(Calculator calculator) {
        createKVS(calculator);
        return new EntryIterator();
    }
    
    /**
     * 根据key值得到value
     * 循环取所有的result，并判断key是否存在
     */
    public Object get(Object key, Calculator calculator) {
        // The key is pushed as a name space only while the pairs are built, and it is removed
        // before the search runs.
        CurrentValueNameSpace value = new CurrentValueNameSpace(key);
        calculator.pushNameSpace(value);
        createKVS(calculator);
        calculator.removeNameSpace(value);
        
        // Linear scan that returns the view of the first pair whose model equals key; a null
        // result means either no match or a null view.
        for (int i = 0, size = kvs.size(); i < size; i++) {
            Dictionary.MV mv = (Dictionary.MV)kvs.get(i);
            if (ComparatorUtils.equals(mv.getModel(), key)) {
                return mv.getView();
            }
        }
        return null;
    }
    
    public void reset() {
        this.kvs = null;
    }

    
    /**
     * A null calculator is replaced by a fresh one, and that one is used for every key.
     */
    private void createKVS(Calculator calculator) {
        if (calculator == null) {
            calculator = Calculator.createCalculator();
        }
        List keys = keyProduce(calculator);
        this.kvs = new ArrayList(keys.size());
        int len = keys.size();
        for (int i = 0; i < len; i++) {
            Object key = keys.get(i);
            if (len > 0) {
                // Binding each key to $$$ before its value is computed lets the execute formula
                // refer to the current key; the binding is removed after the last key.
                calculator.set("$$$", key);// 把当前正在循环的值给到$$$,元素级有用
            }
            kvs.add(new Dictionary.MV(key, valueProduce(key, calculator)));
        }
        calculator.remove("$$$");
    }
    
    /*
     * key产生的地方.
     */
    private List keyProduce(Calculator calculator) {
        if (calculator == null) {
            calculator = Calculator.createCalculator();
        }
        
        // If the produce formula is empty or fails, key stays null and the method returns a
        // one-element list holding null, which gives one entry. A non-array result such as 5
        // likewise becomes the list [5].
        Object key = null;
        
        try {
            if(!StringUtils.isEmpty(produceFormula)) {
                key = calculator.evalValue(produceFormula);
            }
        } catch (UtilEvalError ue) {
        	FRContext.getLogger().error(ue.getMessage(), ue);
        }
        
        FArray ary;
        // 转化为FArray
        if (key instanceof FArray) {
            ary = (FArray)key;
        } else {
            ary = new FArray(new Object[]{ key });
        }
        
        return ary.toList();
    }
    
    /*
     * value产生的地方.
     */
    private Object valueProduce(Object key, Calculator calculator) {
        // The key itself becomes the view when the execute formula is empty or fails to evaluate.
        Object value = key;
        
        try {
            if(!StringUtils.isEmpty(excuteFormula)) {
                value = calculator.evalValue(excuteFormula);
            }
        } catch (UtilEvalError ue) {
        	FRContext.getLogger().error(ue.getMessage(), ue);
        }
        
        return value;
    }
    
    /**
     * 读取xml.
     */
    public void readXML(XMLableReader reader) {
        // Base tags are handled first, then each element here sets only the formula it names.
        super.readXML(reader);
		if (reader.isChildNode()) {
			if (XML_TAG.equals(reader.getTagName())) {
				setProduceFormula(reader.getElementValue());
			} else if (E_XML_TAG.equals(reader.getTagName())) {
				setExcuteFormula(reader.getElementValue());
			}
        }
    }

    /**
     * 输出xml.
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Empty formulas are not written, so they read back as null.
        if(!StringUtils.isEmpty(produceFormula)) {
            writer.startTAG(XML_TAG).textNode(produceFormula).end();
        }
        if(!StringUtils.isEmpty(excuteFormula)) {
            writer.startTAG(E_XML_TAG).textNode(excuteFormula).end();
        }
    }
    
    /**
     * Compares only the two formulas; base dictionary state is ignored.
     */
    public boolean equals(Object obj) {
        return obj instanceof FormulaDictionary
        		&& ComparatorUtils.equals(((FormulaDictionary)obj).excuteFormula, excuteFormula)
        		&& ComparatorUtils.equals(((FormulaDictionary)obj).produceFormula, produceFormula);
    }
    
    private class EntryIterator implements Iterator {
        private int next = 0;
        
        public boolean hasNext() {
            return next < kvs.size();
        }
        
        public Object next() {
            Object mv = kvs.get(next);
            next++;
            return mv;
        }
        
        /**
         * Does nothing, so entries cannot be removed through the iterator.
         */
        public void remove() {
            
        }
    }

}

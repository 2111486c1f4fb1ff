/*
 * Builds a dictionary from a table data set that a subclass supplies through asTableData. Each row
 * gives a key from one column and a view taken either from another column or from a formula
 * evaluated with the key bound to $$$. createKVS fills the kvs list once: it evaluates the data
 * set's parameters with the calculator, previews the data and turns every row into a pair. get and
 * entrys reuse that list until reset clears it. An optional condition supplies the dependences,
 * and the settings are stored as one FormulaDictAttr XML element.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 公式显示字典.
 */
public abstract class FormulaDisplayDictionary implements Dictionary {
    /**
     * Null until the first build; after that the list is reused, even when a later call passes a
     * different calculator, until reset clears it.
     */
    protected transient List kvs;
    
    protected Condition condition;
    
    protected Formula formula;

    protected int keyColumnIndex;
    protected int valueColumnIndex;

    public FormulaDisplayDictionary() {
        super();
    }
    
    public int getKeyColumnIndex() {
        return keyColumnIndex;
    }
    
    public void setKeyColumnIndex(int keyColumnIndex) {
        this.keyColumnIndex = keyColumnIndex;
    }
    
    public int getValueColumnIndex() {
        return valueColumnIndex;
    }
    
    public void setValueColumnIndex(int valueColumnIndex) {
        this.valueColumnIndex = valueColumnIndex;
    }
    
    public Formula getFormula() {
        return formula;
    }
    
    public void setFormula(Formula formula) {
        this.formula = formula;
    }
    
    public Condition getCondition() {
        return condition;
    }
    
    public void setCondition(Condition condition) {
        this.condition = condition;
    }
    
    /**
     * Only the condition's references count; the columns and the formula add none.
     */
    public String[] getDependence(Calculator calculator) {
        if(this.condition != null) {
            return this.condition.getDependence();
        }
        
        return new String[0];
    }

    /**
     * 根据key值得到value
     */
    public Object get(Object key, Calculator calculator) {
        createKVS(calculator);

        // Linear scan that returns the first matching view; null stands for both no match and a
        // null view.
        for (int i = 0, size = kvs.size(); i < size; i++) {
            MV mv = (MV) kvs.get(i);
            if (ComparatorUtils.equals(mv.getModel(), key)) {
                return mv.getView();
            }
        }
        return null;
    }

    /**
     * entry遍历iterator.
     */
    public Iterator entrys(Calculator calculator) {
        createKVS(calculator);
        return new EntryIterator();
    }
    
    /**
     * Reads the kvs field on every call, so after reset and a rebuild it walks the new list;
     * remove does nothing.
     */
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

        public void remove() {

        }
    }

    private void createKVS(Calculator calculator) {
        // Because the result is cached, changes to the data set or its parameters take effect only
        // after reset.
        if(this.kvs != null) {
            return;
        }
        
        TableData tableData = asTableData(calculator);
        if(tableData == null) {
            // With no data set the dictionary is empty, and it stays empty until reset.
            this.kvs = Collections.EMPTY_LIST;
            return;
        }
        
        this.kvs = new ArrayList();
        Map parameterValueMap = new HashMap();
        // Each parameter name is evaluated as an expression in the calculator. A name that fails
        // to evaluate is left out of the map, and with no calculator the map stays empty.
        if(calculator != null) {
        	Parameter[] ps = tableData.getParameters(calculator);
            if (ps != null) {
                for (int i = 0; i < ps.length; i++) {
                    Parameter p = ps[i];
                    try {
                        Object tempValue = calculator.evalValue(p.getName());
                        parameterValueMap.put(p.getName(), tempValue);
                    } catch (UtilEvalError e) {

                    }
                }
            }
        }
        
        TableData filtedData = null;
        try {
            filtedData = FRContext.getCurrentEnv().previewTableData(
            		tableData,
            		parameterValueMap,
                    -1
            );
        } catch (Exception e) {
        	FRContext.getLogger().error(e.getMessage(), e);
            // A preview failure is logged and the empty data set is used in its place, which gives
            // an empty dictionary.
            filtedData = TableData.EMPTY_TABLEDATA;
        }
        // The model is created with a null calculator, so parameter values reach the data only
        // through the map passed to the preview.
        DataModel dataModel = filtedData.createDataModel(null);

        try {
            // A TableDataException stops the loop but keeps the pairs already added; for example,
            // a failure on row 3 leaves rows 0 to 2.
            for (int i = 0, row = dataModel.getRowCount(); i < row; i++) {
            	kvs.add(createMV(dataModel, i, calculator));
            }
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
        
        try {
            // The model is released even when reading rows failed, and a failure here is only
            // logged.
            dataModel.release();
        } catch (Exception e) {
        	FRContext.getLogger().error(e.getMessage(), e);
        }
        
    }
    
    /*
     * 获取数据集.
     */
    protected abstract TableData asTableData(Calculator c);

    /**
     * Without a formula, the view is the cell in the value column. With a formula, the key is
     * bound to $$$ and the formula's result becomes the view, and if evaluation fails the cell
     * value is kept. A null calculator is replaced by a fresh one.
     */
    protected MV createMV(DataModel dataModel, int i, Calculator c) throws TableDataException {
        Object key = dataModel.getValueAt(i, keyColumnIndex);
        Object value = dataModel.getValueAt(i, valueColumnIndex);

        if (getFormula() != null) {
            if (c == null) {
                c = Calculator.createCalculator();
            }
            c.set("$$$", key);

            try {
                value = c.evalValue(getFormula());
            } catch (UtilEvalError ue) {
            	FRContext.getLogger().error(ue.getMessage(), ue);
            }
        }
        return new MV(key, value);
    }
    
    public void reset() {
        this.kvs = null;
    }
    
    /**
     * 读取xml.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("FormulaDictAttr".equals(tagName)) {
                // Index attributes that are missing default to 0.
                setKeyColumnIndex(reader.getAttrAsInt("ki", 0));
                setValueColumnIndex(reader.getAttrAsInt("vi", 0));
                
                // formula
                String formula;
                if((formula = reader.getAttrAsString("formula", null)) != null) {
                    setFormula(new Formula(formula));
                }
                // The condition is read from a child element nested inside FormulaDictAttr, which
                // is where writeXML places it.
                reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("Condition".equals(tagName)) {
                                condition = DataXMLUtils.readCondition(reader);
                            }
                        }
					}
                });
            } 
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("FormulaDictAttr")
            .attr("ki", getKeyColumnIndex());
        // vi is written only when there is no formula, so a dictionary with a formula reads back
        // with value column 0.
        if (formula != null) {
            writer.attr("formula", getFormula().getContent());
        } else {
            writer.attr("vi", getValueColumnIndex()); 
        }
        if (condition != null) {
            DataXMLUtils.writeXMLCondition(writer, condition);
        }
        writer.end();
    }
    
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FormulaDisplayDictionary)) {
            return false;
        }
        // Compares the column indexes, the formula and the condition; the cached kvs list is not
        // compared.
        return this.getKeyColumnIndex() == ((FormulaDisplayDictionary)o).getKeyColumnIndex() && 
               this.getValueColumnIndex() == ((FormulaDisplayDictionary)o).getValueColumnIndex() &&
               ComparatorUtils.equals(this.formula, ((FormulaDisplayDictionary)o).getFormula()) &&
               this.keyColumnIndex == ((FormulaDisplayDictionary)o).keyColumnIndex && 
               this.valueColumnIndex == ((FormulaDisplayDictionary)o).valueColumnIndex && 
               ComparatorUtils.equals(this.condition, ((FormulaDisplayDictionary)o).condition);
    }
    
    public String toString() {
    	return getClass().getName();
    }

    public Object clone() throws CloneNotSupportedException {
    	// Fields are copied shallowly, so the formula and any built kvs list are shared with the
    	// copy; only the condition is cloned.
    	FormulaDisplayDictionary dict = (FormulaDisplayDictionary)super.clone();
        if (this.condition != null) {
            dict.condition = (Condition)this.condition.clone();
        }
        return dict;
    }

}

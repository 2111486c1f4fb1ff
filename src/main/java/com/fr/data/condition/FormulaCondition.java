/*
 * Filters with a boolean formula evaluated by the Calculator. The value being tested is exposed to
 * the formula through a namespace pushed for the duration of the evaluation. For table data, one
 * row namespace is pushed and moved from row to row. Only a result equal to Boolean.TRUE keeps a
 * value or row. The formula is read from and written to XML under a Formula tag, and there is no
 * JSON form.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.script.SingleRowNameSpace;
import com.fr.util.BaseScriptUtils;

public class FormulaCondition extends AbstractCondition {

    /**
     * Stored without a leading "=" when read from XML.
     */
    private String formulaContent;

    public FormulaCondition(){

    }

    public FormulaCondition(String fc){
        this.formulaContent = fc;
    }

    public String getFormula(){
       return formulaContent;        
    }
    
    public void setFormula(String f){
       this.formulaContent = f;        
    }

    /**
     * Dependences are those the formula text refers to.
     */
    public String[] getDependence(){
        return BaseScriptUtils.getDependenceByFormula(formulaContent);
    }

    /**
     * Rewrites the formula text so cell references follow the column or row move.
     */
    public void modColumnRow(MOD_COLUMN_ROW mod){
        this.formulaContent = mod.mod_fm_statement(formulaContent);
    }

    /**
     * A Formula input is replaced by its result before being exposed as the current value.
     */
    public boolean eval(Object obj, Calculator caculator){

        if(obj instanceof Formula){
           obj = ((Formula)obj).getResult(); 
        }
        CurrentValueNameSpace nm = new CurrentValueNameSpace(obj);
        caculator.pushNameSpace(nm);
        boolean eval = false;
        try {
            // Only Boolean.TRUE passes, so a non-boolean result or an exception (logged) yields
            // false.
            eval = Boolean.TRUE.equals(caculator.evalValue(getFormula()));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // The namespace is removed after each evaluation so it does not stay on the calculator's
        // stack for later formulas.
        caculator.removeNameSpace(nm);
        return eval;
    }

    /**
     * index is the column whose cell becomes the current value for each row. A null model or
     * calculator keeps no rows.
     */
    public int[] evalTableData(DataModel dm, int[] filtratedIndex, int index, Calculator caculator){
        if(dm == null || caculator == null){
            return new int[0];
        }

        int rowCount = 0;    		
		try {
            rowCount = dm.getRowCount();
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        if (filtratedIndex == null) {            
        	filtratedIndex = IntList.range(rowCount);
        }

        IntList filtratedList = new IntList();
        // One namespace serves every row. setRowIndex and setCurrentValue must run before each
        // evaluation so the formula sees the right row.
        SingleRowNameSpace nm = new SingleRowNameSpace(dm, Integer.MIN_VALUE, null);
        caculator.pushNameSpace(nm);

        for (int i = 0; i < filtratedIndex.length; i++) {
            int rowIndex = filtratedIndex[i];
            // Out-of-range candidates are skipped. A row whose evaluation throws is logged and
            // dropped, and the loop continues.
            if (rowIndex >= 0 && rowIndex < rowCount) {
                try {
                    nm.setRowIndex(rowIndex);
                    nm.setCurrentValue(dm.getValueAt(rowIndex, index));                    
                    if (Boolean.TRUE.equals(caculator.evalValue(getFormula()))) {
                        filtratedList.add(rowIndex);
                    }
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }

        caculator.removeNameSpace(nm);
        return filtratedList.toArray();
    }

    public String toString(){
      return formulaContent;
    }

    public boolean equals(Object obj){
        if(obj == null || !(obj instanceof FormulaCondition)){
            return false;
        } else {
            return ComparatorUtils.equals(((FormulaCondition)obj).getFormula(), this.getFormula());
        }
    }

    /**
     * A blank Formula element leaves the formula unchanged, and a leading "=" is stripped;
     * writeXML then writes the text without it.
     */
    public void readXML(XMLableReader reader){
        if (reader.isChildNode()) {
            if ("Formula".equals(reader.getTagName())) {
                String formula = reader.getElementValue();
                if (StringUtils.isNotBlank(formula)) {
                   this.formulaContent = formula.startsWith("=")? formula.substring(1) : formula;
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (StringUtils.isNotBlank(formulaContent)) {
            writer.startTAG("Formula").textNode(this.getFormula()).end();
        }
    }
    
    /**
     * Returns null and parseJSON reads nothing, so this condition has no JSON form.
     */
    public JSONObject createJSON() throws Exception {
        return null;
    }
    
    public void parseJSON(JSONObject jo) throws Exception {
        
    }      
    
}

/*
 * Tests the current value with a Compare and no column lookup. Before comparing, the compare value
 * is resolved through the Calculator. A Formula is evaluated, a non-String, non-Primitive value is
 * resolved as a variable, and a String starting with "@" is resolved too. The resolved value is
 * put into a clone of the Compare so the stored one is unchanged. It persists to XML through the
 * Compare only.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.Compare;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.BaseScriptUtils;

public class ObjectCondition extends AbstractCondition {

    private Compare compare;
    
    public ObjectCondition(){
        
    }
    
    public ObjectCondition(Compare compare){
        setCompare(compare);
    }

    public Compare getCompare() {
        return compare;
    }
    
    public void setCompare(Compare compare) {
        this.compare = compare;
    }
    
    /**
     * Dependences are whatever the Compare refers to.
     */
    public String[] getDependence(){
        return BaseScriptUtils.getDependenceByCompare(compare);
        
    }
    
    public void modColumnRow(MOD_COLUMN_ROW mod){
        if(compare != null){
            compare.modColumnRow(mod);
        }
    }

    public void fm2Value(Calculator caculator){
        if(compare != null){
            compare.fm2Value(caculator);
        }
    }
    
    /**
     * No Compare means every value passes.
     */
    public boolean eval(Object obj, Calculator caculator){
        if(compare == null){
            return true;
        }
        
        Compare compare = getCompare();
         Object oValue = compare.getValue();
         if(oValue instanceof Formula){
           try {
                // The formula content is evaluated without its first character. If evaluation
                // fails, the error is logged and the Formula object itself remains the compare
                // value.
                oValue = caculator.evalValue(((Formula)oValue).getContent().substring(1));
            } catch (UtilEvalError e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        } else if( !(oValue instanceof String) && !(oValue instanceof Primitive)){
           oValue = caculator.resolveVariable(oValue);
         } else if(oValue instanceof String && ((String)oValue).startsWith("@")) {
             oValue = caculator.resolveVariable(oValue);
         }
         
        // A null resolution keeps the stored Compare. Otherwise a clone carries the resolved
        // value, so the stored Compare keeps the unresolved one.
        if(oValue != null){
           try {
                compare = (Compare)compare.clone();
                compare.setValue(oValue);
                
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }  
        }
        
        return compare.eval(obj);
    }
    
   
    /**
     * Equal when both hold equal Compares, including both null.
     */
    public boolean equals(Object obj) {
        return (obj != null && obj instanceof ObjectCondition && 
                ComparatorUtils.equals(((ObjectCondition)obj).getCompare(), this.getCompare()));
    }
    
    /**
     * Renders as currentValue followed by the Compare's text.
     */
    public String toString() {
        return "currentValue " + getCompare();
    }
    
    /**
     * Both the Compare and the Condition tag read a fresh Compare, replacing any earlier one.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if("Compare".equals(reader.getTagName()) || reader.getTagName().equals("Condition")){
                compare = new Compare(0,"");
                reader.readXMLObject(compare);
            }  
        }
        
    }
        
    public void writeXML(XMLPrintWriter writer) {
        if(this.getCompare() != null){
            getCompare().writeXML(writer);
            }
    }
   
     /**
      * The Compare is cloned too, so modColumnRow or fm2Value on the copy leave this condition
      * untouched.
      */
     public Object clone() throws CloneNotSupportedException {
             ObjectCondition lc = (ObjectCondition)super.clone();
             
         if(compare != null){
             lc.compare = (Compare)this.compare.clone();    
             
         }

         return lc;
     } 
    
 
}

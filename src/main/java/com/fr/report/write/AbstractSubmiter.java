package com.fr.report.write;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.Report;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.Calculator;

import java.util.Map;

/**
 * Abstract submiter.
 *
 */
public abstract class AbstractSubmiter implements Submiter{
    private String condition; 
    
    /**
     * getter condition
     * @return getter
     */
    public String getCondition(){
        return this.condition;
    }


    /**
     * setter condition
     * @param c cond
     */
    public void setCondition(String c){
        this.condition = c;
    }



    /**
     * Evaluate the submit condition, if one is set.
     * @param inputFR report
     * @param tds table data src
     * @param parameterMap map
     * @throws Exception MismatchException if the condition is not met
     */  
    public void execute(Report inputFR, TableDataSource tds, Map parameterMap)
        throws Exception {
        // A blank or null condition means no check; execution proceeds unconditionally.
        if (!StringUtils.isBlank(condition)) {
            Calculator cal = Calculator.createCalculator(); 
            cal.pushNameSpace(SimpleCellValueNameSpace.getInstance());
            
            cal.setAttribute(Report.class, 
                inputFR);
            cal.setAttribute(TableDataSource.class, 
                tds);
            
            Object b = cal.evalValue(condition);
            
            // Only a Boolean TRUE passes; false, null or any non-Boolean result such as a number
            // or string counts as a mismatch.
            if (!Boolean.TRUE.equals(b)) {
                FRContext.getLogger().info("The condition " + condition + " is non-compliance");
                // Subclasses catch this to skip their write silently instead of failing the
                // submit.
                throw new MismatchException();
            }
        }
    }
    
    /**
     * Read this object from the xml.
     * @param reader the xml read
     */
    public void readXML(XMLableReader reader) {
        // Only the Condition child is read here; subclasses call this first and then handle their
        // own tags.
        if (reader.isChildNode()){
            if ("Condition".equals(reader.getTagName())) {
                this.setCondition(reader.getElementValue());
            }
        }

    }

    /**
     * Write this object to xml
     * @param writer the xml write
     */
    public void writeXML(XMLPrintWriter writer){
        if (StringUtils.isNotBlank(condition)){
            writer.startTAG("Condition").textNode(condition).end();
        }

    }

    /**
     * clone
     * @return object
     * @throws CloneNotSupportedException Not supported
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}

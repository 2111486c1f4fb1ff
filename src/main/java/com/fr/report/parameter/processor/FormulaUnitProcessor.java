/*
 * Evaluates one stored formula against a map of parameter values, and stores that formula as a
 * nested "Formula" XML element. process builds a fresh calculator for each call, exposes the map
 * as a name space and runs the formula through ScriptUtils, keeping the outcome on the formula
 * object itself. readXML and writeXML read and write the same field.
 */
package com.fr.report.parameter.processor;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;

import java.util.Map;

public class FormulaUnitProcessor extends AbstractUnitProcessor implements XMLable{

    private Formula formula = null;

    public FormulaUnitProcessor() {
        this(null);
    }

    public FormulaUnitProcessor(Formula formula) {
        this.formula = formula;
    }

    /**
     * 将传递进来的参数进行处理.
     * @param parameterMap 参数的map.
     * @return 返回处理的结果
     */
    public Object process(Map parameterMap) {
        // A new calculator is built for each call, so name spaces pushed here do not carry over
        // between calls.
        Calculator c = Calculator.createCalculator();

        ParameterMapNameSpace spc = ParameterMapNameSpace.create(parameterMap);
        c.pushNameSpace(spc);
        if(formula != null){
            try{
                // The result is written back onto the formula, so getResult below returns it. If
                // evaluation throws, the error is only logged and the formula's previously stored
                // result is returned instead.
                formula.setResult(ScriptUtils.executeNormalFormula(c, formula, null, null, null));
            } catch (Throwable ex) {
			   FRContext.getLogger().errorWithServerLevel(ex.getMessage(), ex);
        	}
        	return formula.getResult();
        } else {
            c.removeNameSpace(spc);
            return null;
        }
    }
    
    /**
     * 获取公式.
     * @return 返回公式
     */
    public Formula getFormula() {
        return formula;
    }

    /**
     * 设置公式
     * @param f 公式
     */
    public void setFormula(Formula f) {
        formula = f;
    }

    /**
     * 返回单元中包含的参数的列表.
     * @return 返回单元中包含参数的列表
     */
    public Parameter[] getParameters() {
        // Always empty: this unit reports no parameters of its own, whatever the formula
        // references.
        return new Parameter[0];
    }

    public void readXML(XMLableReader reader) {
        if(reader.isChildNode()){
            if(reader.getTagName().equals("Formula")) {
                formula = new Formula();
                reader.readXMLObject(formula);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // With no formula nothing is written, and readXML then leaves the field null, the same
        // state the no-argument constructor gives.
        if(formula != null){
            writer.startTAG("Formula");
            formula.writeXML(writer);
            writer.end();
        }
    }
}

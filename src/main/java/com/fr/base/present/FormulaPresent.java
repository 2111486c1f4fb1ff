/*
 * Presents a cell value by evaluating a user formula that sees the value through a
 * CurrentValueNameSpace pushed onto the Calculator. The three-argument present unwraps Formula
 * results, strips a leading equals sign, stores the cell's ColumnRow as a Calculator attribute,
 * evaluates, and pops the namespace afterwards. Formulas that depend on page calculation become a
 * deferred PageCalObj, and evaluation errors are logged and the input value returned.
 */
package com.fr.base.present;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.PageCalRelationRuntimeException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.script.PageCalObj;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.BaseScriptUtils;

/**
 * 公式展现
 *
 */
public class FormulaPresent extends AbstractPresent {

    private String formulaContent = "";

    public FormulaPresent() {
        super();
    }

    public FormulaPresent(String formulaContent) {
        this.setFormulaContent(formulaContent);
    }

    public String getFormulaContent() {
        return this.formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        // Null is stored as empty, so formulaContent is never null after this setter and the blank
        // check in present can rely on it.
        if (formulaContent == null) {
            formulaContent = "";
        }
        this.formulaContent = formulaContent;
    }

    /**
     * 得到依赖的字段
     *
     * @return 数组
     */
    public String[] getDependence() {
        return BaseScriptUtils.getDependenceByFormula(this.formulaContent);
    }

    /**
     * 根据报表数据所在的行列位置来格式化显示数据, 一般用于复杂过滤,行列跟索引有关的情况下
     *
     * @param obj 显示的数据
     * @param ca 计算器
     * @param cr 数据在报表中的所在的位置格子, 行列号
     * @return 返回处理后的数据
     */
    public Object present(Object obj, final Calculator ca, final ColumnRow cr) {
        // A blank formula or null value skips evaluation; the base method unwraps a Formula or
        // returns the value as is.
        if (StringUtils.isBlank(formulaContent) || obj == null) {
            return super.present(obj, ca);
        }
        if (obj instanceof Formula) {
            obj = ((Formula) obj).getResult();
        }
        CurrentValueNameSpace currentValueNameSpace = new CurrentValueNameSpace(obj);
        ca.pushNameSpace(currentValueNameSpace);
        String formula = StringUtils.EMPTY;
        // Example: content "=X+1" and content "X+1" both evaluate the text "X+1".
        if (formulaContent.startsWith("=")) {
            formula = formulaContent.substring(1);
        } else {
            formula = formulaContent;
        }
        ca.setAttribute(ColumnRow.class, cr);
        try {
            Object calculate = ca.evalValue(formula);
            return calculate;
        } catch (PageCalRelationRuntimeException e) {
            // 依赖页面计算的公式, 包装成 PageCalObj 延后计算
            return new PageCalObj(ca.exStatement((ColumnRow) ca.getAttribute(ColumnRow.class), formula));
        } catch (UtilEvalError e) {
            // The logged formula is shown with exactly one leading equals sign, whichever form was
            // stored.
            FRContext.getLogger().error(
                    "Present Formula Error, " + (formulaContent.startsWith("=") ? formulaContent : "=" + formulaContent)
                            + " : " + e.getMessage(), e);
        } finally {
            // The namespace must be removed even on error or deferral; otherwise later evaluations
            // on the shared Calculator would still see this value.
            ca.removeNameSpace(currentValueNameSpace);
        }
        return obj;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Content".equals(reader.getTagName())) {
                String content = reader.getElementValue();
                // A missing element value leaves the current content, which defaults to empty.
                if (content != null) {
                    this.formulaContent = content;
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (StringUtils.isNotBlank(this.formulaContent)) {
            writer.startTAG("Content").textNode(this.getFormulaContent()).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof FormulaPresent
                && ComparatorUtils.equals(this.formulaContent, ((FormulaPresent) obj).formulaContent);
    }

}

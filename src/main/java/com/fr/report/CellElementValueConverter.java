/*
 * Converts a calculation result into cell values. Java null becomes Primitive.NULL, and an FArray
 * is rebuilt element by element through recursion. A CellElement, or an array of them, is replaced
 * by the cell's value, and any other object is returned unchanged. result2Value and
 * cellElement2CellValue both pass false, so a Formula is replaced by its computed result. A value
 * that is a PageCalObj stops the conversion with PageCalRelationRuntimeException.
 */
package com.fr.report;

import com.fr.base.Formula;
import com.fr.base.core.PageCalRelationRuntimeException;
import com.fr.script.Calculator;
import com.fr.script.PageCalObj;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;

/**
 * 将单元格元素(或其数组)转换为单元格的值
 */
public class CellElementValueConverter implements Calculator.ValueConverter {

    public Object result2Value(Object result) {
        return cellElement2CellValue(result);
    }

    public static Object cellElement2CellValue(Object content) {
        return cv_of_ce_array(content, false);
    }

    /**
     * When value_not_formula is true, a Formula stored in a cell is returned as the Formula object
     * itself rather than its result.
     */
    public static Object cv_of_ce_array(Object content, boolean value_not_formula) {
        if (content == null) {
            return Primitive.NULL;
        }

        if (content instanceof FArray) {
            FArray ga = (FArray) content;
            Object[] temp = new Object[ga.length()];
            for (int i = 0; i < ga.length(); i++) {
                // Each element can itself be an FArray, a CellElement or a CellElement[], so
                // nesting of any depth is converted.
                temp[i] = cv_of_ce_array(ga.elementAt(i), value_not_formula);
            }
            return new FArray(temp);
        } else if (content instanceof CellElement) {
            return cv_of_ce((CellElement) content, value_not_formula);
        } else if (content instanceof CellElement[]) {
            CellElement[] ce_array = (CellElement[]) content;
            // A one-element array returns the bare value, not a one-item FArray. For example, {A1}
            // gives A1's value, while {A1, B1, C1} gives an FArray of three values.
            switch (ce_array.length) {
                case 0:
                    return Primitive.NULL;
                case 1:
                    return cv_of_ce(ce_array[0], value_not_formula);
                default:
                    Object[] ret = new Object[ce_array.length];
                    for (int i = 0; i < ret.length; i++) {
                        ret[i] = cv_of_ce(ce_array[i], value_not_formula);
                    }
                    return new FArray(ret);
            }
        } else {
            return content;
        }
    }

    private static Object cv_of_ce(CellElement ce, boolean value_not_formula) {
        Object value = ce.getValue();
        if (value_not_formula) {
            value = (value == null) ? Primitive.NULL : value;
        } else {
            // Both branches end by turning null into Primitive.NULL, so callers never receive Java
            // null from a cell.
            value = (value instanceof Formula) ? ((Formula) value).getResult() : value;
            //计算的结果可能为null
            value = (value == null) ? Primitive.NULL : value;
        }
        //如果为PageCalObj, 则对应的就是页面运算依赖于另外一个单元格的运算,
        //这个单元格显然是没办法得到值的, 所以抛出异常.
        if (value instanceof PageCalObj) {
            throw new PageCalRelationRuntimeException();
        }
        return value;
    }

}

/*
 * Default presentation: a Formula value is replaced by its computed result and anything else
 * passes through unchanged; no dependencies are reported and reset does nothing, so subclasses
 * override only what they need.
 */
package com.fr.base.present;

import com.fr.base.Formula;
import com.fr.script.Calculator;

/**
 * 单元格呈现数据
 *
 */
public abstract class AbstractPresent implements Present {

    /**
     * 展现
     * @param columndata 单元格数据
     * @return 展现后的数据
     */
    public Object present(Object columndata, Calculator ca) {
        if (columndata instanceof Formula) {
            return ((Formula) columndata).getResult();
        }
        return columndata;
    }

    /**
     * @return 空数组
     */
    public String[] dependence() {
        return new String[0];
    }

    /**
     * 控件回流
     */
    public void reset() {
    }
    
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
}

package com.fr.report.core;

import com.fr.base.Formula;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.script.Calculator;

/**
 * 最简单的单元格取值名字空间: 公式单元格取其已算出的结果, 其他单元格取其值.
 */
public class SimpleCellValueNameSpace extends CellValueNameSpace {
    private static SimpleCellValueNameSpace SC = new SimpleCellValueNameSpace();

    private SimpleCellValueNameSpace() {
    }

    public static SimpleCellValueNameSpace getInstance() {
        return SC;
    }

    protected Object dealWithValue(Calculator cal, Report report, CellElement ele, Object value) {
        if (value instanceof Formula) {
            return ((Formula) value).getResult();
        }
        return value;
    }
}

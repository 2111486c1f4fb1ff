package com.fr.report.highlight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fr.report.CellElement;
import com.fr.report.ElementCase;
import com.fr.script.Calculator;

/**
 * 高亮事件的基类.
 */
public abstract class AbstractHighlightAction implements HighlightAction, Serializable {

    /**
     * 作用范围: 单元格本身, 所在行, 所在列.
     */
    public static final int SCOPE_CELL = 0;
    public static final int SCOPE_ROW = 1;

    public AbstractHighlightAction() {
    }

    /**
     * 作用范围内的单元格: 单元格本身, 或计算器中当前ElementCase里与它同行, 同列的单元格.
     */
    protected static Iterator scopeCells(CellElement cellElement, Calculator calculator, int scope) {
        ElementCase ec = calculator == null ? null : (ElementCase) calculator.getAttribute(ElementCase.class);
        if (scope == SCOPE_CELL || ec == null) {
            List list = new ArrayList(1);
            list.add(cellElement);
            return list.iterator();
        }
        if (scope == SCOPE_ROW) {
            return ec.getRow(cellElement.getRow());
        }
        return ec.getColumn(cellElement.getColumn());
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

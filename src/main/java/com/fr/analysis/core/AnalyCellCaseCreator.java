package com.fr.analysis.core;

import com.fr.report.CellElement;
import com.fr.report.CellElementCaseCreator;

public class AnalyCellCaseCreator implements CellElementCaseCreator {

    /**
     * Single shared instance, built eagerly; the private constructor stops callers from creating
     * others.
     */
    private static AnalyCellCaseCreator instance = new AnalyCellCaseCreator();

    private AnalyCellCaseCreator() {
    }

    public static AnalyCellCaseCreator getInstance() {
        return instance;
    }

    /**
     * 新建一个默认内容元素
     *
     * @return 默认内容元素
     * @see com.fr.report.CellElementCaseCreator#createDefaultCellElementCase()
     */
    public CellElement createDefaultCellElementCase() {
        // Each call returns a new cell, so callers never share one.
        return new DefaultViewCellElement();
    }

}

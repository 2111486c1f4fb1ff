/*
 * A single shared factory, reached through getInstance because the constructor is private, that
 * creates a new DefaultFormCellElement for each default cell of a data-entry sheet.
 */
package com.fr.report;

/**
 * 创建用于录入数据的单元格的对象
 */
public class FormCellCaseCreator implements CellElementCaseCreator {
    private static FormCellCaseCreator SC = new FormCellCaseCreator();

    private FormCellCaseCreator() {
    }

    public static FormCellCaseCreator getInstance() {
        return SC;
    }

    public CellElement createDefaultCellElementCase() {
        return new DefaultFormCellElement();
    }
}

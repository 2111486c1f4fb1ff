package com.fr.report;

/**
 * 表单结果中的单元格集合.
 */
public interface FormElementCase extends ResultElementCase {

    void addCellElement(FormCellElement cellElement);

    void addCellElement(FormCellElement cellElement, boolean override);

    FormCellElement getFormCellElement(int column, int row);

    boolean removeCellElement(FormCellElement cellElement);

    FormCellElement removeFormCellElement(int column, int row);
}

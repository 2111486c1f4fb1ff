/*
 * A data-entry worksheet that exposes the inherited cell storage under form cell types, casting
 * each cell it returns. It supplies DefaultFormCellElement as its default cell both through the
 * shared FormCellCaseCreator and through a direct factory method.
 */
package com.fr.report;

/**
 * 用于输入数据的报表对象
 */
public class FormRWorkSheet extends AbstractResECWorkSheet implements FormECReport {

    public ResultCellElement getResultCellElement(int column, int row) {
        // The cast throws ClassCastException if the stored cell is not a ResultCellElement; the
        // same applies to the other casting getters below.
        return (ResultCellElement) super.getCellElement(column, row);
    }

    public void addCellElement(FormCellElement cellElement) {
        super.addCellElement(cellElement);
    }

    public void addCellElement(FormCellElement cellElement, boolean addType) {
        super.addCellElement(cellElement, addType);
    }

    public FormCellElement getFormCellElement(int column, int row) {
        return (FormCellElement) super.getCellElement(column, row);
    }

    public boolean removeCellElement(FormCellElement fce) {
        return super.removeCellElement(fce);
    }

    public FormCellElement removeFormCellElement(int column, int row) {
        return (FormCellElement) super.removeCellElement(column, row);
    }

    /**
     * 取得默认的单元格创建器
     *
     * @return 单元格创建器
     */
    protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
        return FormCellCaseCreator.getInstance();
    }


    /**
     * 创建一个默认的单元格
     *
     * @return 单元格
     */
    protected CellElement createDefaultCellElementCase() {
        return new DefaultFormCellElement();
    }


}

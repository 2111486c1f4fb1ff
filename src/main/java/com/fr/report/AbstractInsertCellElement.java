package com.fr.report;

/**
 * 结果单元格的基类: 位置, 跨度, 以及放在EM中的条件属性, 形态和控件.
 * 位置与跨度可以由子类自己保存(覆盖getter和setter).
 */
public abstract class AbstractInsertCellElement extends AbstractAttrCellElement implements ResultCellElement, InsertAttrElem {

    public AbstractInsertCellElement() {
        super();
    }

    public AbstractInsertCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }
}

package com.fr.report;

/**
 * 表单结果单元格, 带控件.
 */
public class DefaultFormCellElement extends AbstractInsertCellElement implements FormCellElement {

    public DefaultFormCellElement() {
        super();
    }

    public DefaultFormCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }
}

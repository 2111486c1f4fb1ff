package com.fr.report;

/**
 * 表单结果中的单元格, 带控件.
 */
public interface FormCellElement extends ResultCellElement, WidgetAttrElem {
}

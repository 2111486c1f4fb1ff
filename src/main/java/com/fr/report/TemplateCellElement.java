package com.fr.report;

/**
 * 模板单元格: 除了值与样式, 还有扩展属性, 控件, 条件属性和形态.
 */
public interface TemplateCellElement extends CellElement, DynamicAttrElem, WidgetAttrElem, ExpandAttrElem {
}

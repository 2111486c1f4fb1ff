package com.fr.report;

import com.fr.base.present.Present;
import com.fr.form.ui.Widget;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.EM;
import com.fr.report.highlight.HighlightGroup;

/**
 * 模板单元格与结果单元格的共同部分: 位置, 跨度, 以及放在EM中的可选属性(超链, 界面和分页属性,
 * 条件属性, 形态, 控件). 位置与跨度可以由子类自己保存(覆盖getter和setter).
 */
public abstract class AbstractAttrCellElement extends AbstractCellElement {

    private int column = 0;
    private int row = 0;
    private int columnSpan = 1;
    private int rowSpan = 1;

    public AbstractAttrCellElement() {
        super();
    }

    public AbstractAttrCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super();
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.setValue(value);
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /*
     * 各可选属性在EM中的键, 子类可以换成自己的键.
     */

    protected CellElementAttribute getNameHyperLinkGroupAttr() {
        return CellElementAttribute.NAMEHYPERLINKGROUP;
    }

    protected CellElementAttribute getCellGUIAttrAttr() {
        return CellElementAttribute.CELLGUIATTR;
    }

    protected CellElementAttribute getPageAttr() {
        return CellElementAttribute.PAGE;
    }

    protected CellElementAttribute getHighLightGroupAttr() {
        return CellElementAttribute.HIGHLIGHTGROUP;
    }

    protected CellElementAttribute getPresentAttr() {
        return CellElementAttribute.PRESENT;
    }

    protected CellElementAttribute getWidgetAttr() {
        return CellElementAttribute.WIDGET;
    }

    protected Object dealWithSaveValue4Compatible(Object value) {
        return value;
    }

    /**
     * 放入或移除(value为null)一个可选属性, 共享的空表不被修改.
     */
    protected void putAttribute(CellElementAttribute key, Object value) {
        if (value == null) {
            this.optionalAttributes.remove(key);
            if (this.optionalAttributes.size() == 0) {
                this.optionalAttributes = EM.EMPTY_ATTR;
            }
            return;
        }
        if (this.optionalAttributes == EM.EMPTY_ATTR) {
            this.optionalAttributes = new EM();
        }
        this.optionalAttributes.put(key, value);
    }

    public HighlightGroup getHighlightGroup() {
        return (HighlightGroup) this.optionalAttributes.get(this.getHighLightGroupAttr());
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        this.putAttribute(this.getHighLightGroupAttr(), highlightGroup);
    }

    public Present getPresent() {
        return (Present) this.optionalAttributes.get(this.getPresentAttr());
    }

    public void setPresent(Present present) {
        this.putAttribute(this.getPresentAttr(), present);
    }

    public Widget getWidget() {
        return (Widget) this.optionalAttributes.get(this.getWidgetAttr());
    }

    public void setWidget(Widget widget) {
        this.putAttribute(this.getWidgetAttr(), widget);
    }

    /**
     * 旧格式中放在CellGUIAttr里的控件.
     */
    protected void setCompatibleWidget(Widget widget) {
        if (widget != null) {
            this.setWidget(widget);
        }
    }
}

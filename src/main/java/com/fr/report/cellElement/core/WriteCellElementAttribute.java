package com.fr.report.cellElement.core;

/**
 * 填报单元格的可选属性的键, 与模板单元格的键一一对应.
 */
public class WriteCellElementAttribute extends CellElementAttribute {

    public static final CellElementAttribute NAMEHYPERLINKGROUP = CellElementAttribute.NAMEHYPERLINKGROUP;
    public static final CellElementAttribute CELLGUIATTR = CellElementAttribute.CELLGUIATTR;
    public static final CellElementAttribute PAGE = CellElementAttribute.PAGE;
    public static final CellElementAttribute HIGHLIGHTGROUP = CellElementAttribute.HIGHLIGHTGROUP;
    public static final CellElementAttribute PRESENT = CellElementAttribute.PRESENT;
    public static final CellElementAttribute WIDGET = CellElementAttribute.WIDGET;
    public static final CellElementAttribute CELLINSERTPOLICYATTR = CellElementAttribute.CELLINSERTPOLICYATTR;

    private WriteCellElementAttribute(int index, String name) {
        super(index, name);
    }
}

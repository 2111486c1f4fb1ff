package com.fr.report.cellElement.core;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * 单元格可选属性(存放在EM中)的键. 每个键是一个常量, 按序号比较, 序列化后仍是同一个常量.
 */
public class CellElementAttribute implements Serializable {

    private static final CellElementAttribute[] ALL = new CellElementAttribute[8];

    public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute(0, "NameHyperlinkGroup");
    public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute(1, "CellGUIAttr");
    public static final CellElementAttribute PAGE = new CellElementAttribute(2, "CellPageAttr");
    public static final CellElementAttribute HIGHLIGHTGROUP = new CellElementAttribute(3, "HighlightGroup");
    public static final CellElementAttribute PRESENT = new CellElementAttribute(4, "Present");
    public static final CellElementAttribute WIDGET = new CellElementAttribute(5, "Widget");
    public static final CellElementAttribute EXPAND = new CellElementAttribute(6, "Expand");
    public static final CellElementAttribute CELLINSERTPOLICYATTR = new CellElementAttribute(7, "CellInsertPolicyAttr");

    private int index;
    private String name;

    protected CellElementAttribute(int index, String name) {
        this.index = index;
        this.name = name;
        if (this.getClass() == CellElementAttribute.class) {
            ALL[index] = this;
        }
    }

    public int hashCode() {
        return this.index;
    }

    public boolean equals(Object o) {
        return o instanceof CellElementAttribute && ((CellElementAttribute) o).index == this.index;
    }

    public String toString() {
        return this.name;
    }

    /**
     * 反序列化时换回常量.
     */
    protected Object readResolve() throws ObjectStreamException {
        if (this.index >= 0 && this.index < ALL.length && ALL[this.index] != null) {
            return ALL[this.index];
        }
        return this;
    }
}

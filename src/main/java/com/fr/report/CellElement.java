package com.fr.report;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;

/**
 * 单元格: 位置, 跨度, 值, 样式和各种属性.
 */
public interface CellElement extends Cell, Elem, XMLable, Cloneable, Serializable {

    /**
     * 返回显示值.
     */
    Object getShowValue();

    /**
     * 单元格是否真实存在.
     */
    boolean isExist();

    /**
     * 返回单元格界面属性.
     */
    CellGUIAttr getCellGUIAttr();

    /**
     * 设置单元格界面属性.
     */
    void setCellGUIAttr(CellGUIAttr cellGUIAttr);

    /**
     * 返回单元格分页属性.
     */
    CellPageAttr getCellPageAttr();

    /**
     * 设置单元格分页属性.
     */
    void setCellPageAttr(CellPageAttr cellPageAttr);

    /**
     * 位置改变后的浅拷贝.
     */
    CellElement deriveCellElement(int column, int row);

    /**
     * 位置和跨度改变后的浅拷贝.
     */
    CellElement deriveCellElement(int column, int row, int columnSpan, int rowSpan);

    /**
     * 位置和跨度改变后的深拷贝.
     */
    CellElement clone(int column, int row, int columnSpan, int rowSpan) throws CloneNotSupportedException;

    /**
     * 将结果的公共属性写到XML中.
     */
    void writeCommonResultAttrXML(XMLPrintWriter writer);

    Object clone() throws CloneNotSupportedException;
}

package com.fr.report;

import com.fr.report.cellElement.CellExpandAttr;

/**
 * 带扩展属性的单元.
 */
public interface ExpandAttrElem {

    CellExpandAttr getCellExpandAttr();

    void setCellExpandAttr(CellExpandAttr cellExpandAttr);
}

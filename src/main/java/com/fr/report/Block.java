package com.fr.report;

import com.fr.base.XMLable;
import com.fr.report.poly.Area;
import com.fr.report.poly.PolyBlockAttr;

/**
 * 块
 */
public interface Block extends Area, XMLable {
    /**
     * XML tag name for a block element.
     */
    String XML_TAG = "Block";

    /**
     * @return 是否是CELLS
     */
    boolean isCells();

    /**
     * @return 块名
     */
    String getBlockName();

    /**
     * @param blockName 块名
     */
    void setBlockName(String blockName);

    /**
     * 获得块属性
     *
     * @return 块属性
     */
    PolyBlockAttr getBlockAttr();
}

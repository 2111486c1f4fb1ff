package com.fr.report.poly;

import com.fr.base.unit.UnitRectangle;

/**
 * 聚合报表中占据一块矩形区域的东西.
 */
public interface Area {

    /**
     * The rectangle the area takes in the sheet.
     */
    UnitRectangle getBounds();
}

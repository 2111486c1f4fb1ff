package com.fr.report;

import com.fr.base.unit.UnitRectangle;
import com.fr.report.poly.Area;

/**
 * 由单元格组成的报表.
 */
public interface ECReport extends Report, ElementCase, Area {

    /**
     * 报表所占的区域.
     */
    UnitRectangle getBounds();

    void setBounds(UnitRectangle bounds);
}

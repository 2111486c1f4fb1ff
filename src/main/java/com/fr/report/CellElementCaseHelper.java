/*
 * Two strategies that view a cell case either row-first or column-first. ROW_LEAD_HELPER counts
 * rows as units and columns as the opposite units, and returns column widths; COL_LEAD_HELPER
 * swaps all three. Example: for 10 rows and 4 columns, ROW_LEAD_HELPER gives 10 and 4, and
 * COL_LEAD_HELPER gives 4 and 10.
 */
package com.fr.report;

import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;

/**
 * 按行或按列处理单元格集合的辅助类.
 */
public abstract class CellElementCaseHelper {
    public static final CellElementCaseHelper ROW_LEAD_HELPER = new CellElementCaseHelper() {
        public int getUnitSize(CellElementCase cec) {
            return cec.getRowCount();
        }

        public int getOppoUnitSize(CellElementCase cec) {
            return cec.getColumnCount();
        }

        // Sizes of the opposite dimension, here column widths.
        public DynamicUnitList getSizeList(CellElementCase cec) {
            return ReportHelper.getColumnWidthList(cec);
        }
    };

    public static final CellElementCaseHelper COL_LEAD_HELPER = new CellElementCaseHelper() {
        public int getUnitSize(CellElementCase cec) {
            return cec.getColumnCount();
        }

        public int getOppoUnitSize(CellElementCase cec) {
            return cec.getRowCount();
        }

        public DynamicUnitList getSizeList(CellElementCase cec) {
            return ReportHelper.getRowHeightList(cec);
        }
    };

    public abstract int getUnitSize(CellElementCase cec);

    public abstract int getOppoUnitSize(CellElementCase cec);

    /**
     * 得到行高列宽的列表
     *
     * @param cec 单元格集合
     * @return DynamicUnitList
     */
    public abstract DynamicUnitList getSizeList(CellElementCase cec);
}

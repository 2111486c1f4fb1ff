package com.fr.report.core.executor;

import com.fr.report.CellElement;

/**
 * 报表索引和单元格.
 */
public class ReportIndexCell implements CellLocation {
    private int reportIndex;
    private CellElement cellElement;

    public ReportIndexCell(int reportIndex, CellElement cellElement) {
        this.reportIndex = reportIndex;
        this.cellElement = cellElement;
    }

    public int getReportIndex() {
        return reportIndex;
    }

    public CellElement getCellElement() {
        return cellElement;
    }

    /**
     * Equal when in the same report and on the same cell object.
     */
    public boolean equals(Object obj) {
        return obj instanceof ReportIndexCell
                && ((ReportIndexCell) obj).reportIndex == reportIndex
                && ((ReportIndexCell) obj).cellElement == cellElement;
    }

    public int hashCode() {
        return reportIndex * 31 + System.identityHashCode(cellElement);
    }

    public String toString() {
        return reportIndex + ":" + (cellElement == null ? "null" : cellElement.getColumn() + "," + cellElement.getRow());
    }
}

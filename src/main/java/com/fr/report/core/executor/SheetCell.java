package com.fr.report.core.executor;

import com.fr.report.CellElement;

/**
 * A cell of the sheet with the given index.
 */
public class SheetCell extends RelationPoint {

    public SheetCell(int sheetIndex, CellElement cellElement) {
        super(sheetIndex, cellElement);
    }

    public int getSheetIndex() {
        return getReportIndex();
    }
}

package com.fr.report;

import com.fr.base.core.FT;
import com.fr.base.unit.UNIT;
import com.fr.report.cellElement.FormPageExportCellElement;
import com.fr.report.cellElement.PageExportCellElement;

/**
 * 表单的报表页块: 表单单元格切出后仍带着控件.
 */
public class FormClippedReportPage extends ClippedECPage {

    public FormClippedReportPage(ResultReport resultReport, ResultElementCase resultElementCase, int totalPageNumber,
                                 PaperSetting paperSetting, FT[] rowLineArray, FT[] columnLineArray,
                                 UNIT horizontalOffSet, UNIT verticalOffSet, int pageNumber, int pageIndex) {
        super(resultReport, resultElementCase, totalPageNumber, paperSetting, rowLineArray, columnLineArray,
                horizontalOffSet, verticalOffSet, pageNumber, pageIndex);
    }

    /**
     * 表单单元格切出的是FormPageExportCellElement, 保留控件.
     */
    protected PageExportCellElement createPageExportCellElement(CellElement ce, int fromLeftOffset, int fromTopOffset,
                                                                int breadth, int height) {
        if (ce instanceof FormCellElement) {
            return new FormPageExportCellElement((FormCellElement) ce, fromLeftOffset, fromTopOffset, breadth, height);
        }
        return super.createPageExportCellElement(ce, fromLeftOffset, fromTopOffset, breadth, height);
    }
}

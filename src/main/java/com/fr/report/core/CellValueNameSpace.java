/*
 * Resolves formula tokens that name cell ranges into cell values for a Calculator. A plain
 * ColumnRowRange is read from the calculator's current Report attribute; a sheet-qualified range
 * is read from the book's report whose name matches. getColumnRowRangeValue collects the existing
 * cells in the range, passing each value through the subclass hook dealWithValue. Any other token
 * yields null.
 */
package com.fr.report.core;

import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.core.executor.RangeUtils;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.SheetIntervalLiteral;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CellValueNameSpace extends AbstractNameSpace {


    /**
     * Returns null for unhandled tokens, for a sheet atom that is not a range, when no current
     * Report is set, or when no sheet name matches.
     */
    public Object getVariable(Object token, Calculator cal) {
        if (token instanceof ColumnRowRange) {
            return getColumnRowRangeValue((Report) cal.getAttribute(Report.class), (ColumnRowRange) token, cal);
        } else if (token instanceof SheetIntervalLiteral){
            SheetIntervalLiteral sheetInterval = (SheetIntervalLiteral) token;
            Object sheetAtom = sheetInterval.getSheetAtom();
            if(sheetAtom instanceof ColumnRowRange){
	            Report currentReport = (Report) cal.getAttribute(Report.class);
	            if(currentReport != null){
	            	FineBook currentBook = currentReport.getBook();
	            	int reportCount = currentBook.getReportCount();
	            	// The first report whose name equals the sheet name exactly is used.
	            	for (int i = 0; i < reportCount; i++) {
						if(currentBook.getReportName(i).equals(sheetInterval.getSheetName())){
							return getColumnRowRangeValue(currentBook.getReport(i), (ColumnRowRange)sheetAtom, cal);
						}
					}
	            }
            }
        }
        return null;
    }

    private Object getColumnRowRangeValue(Report report, ColumnRowRange range, Calculator cal) {
        if (report == null || range == null) {
            return null;
        }
        // rect holds col, col2, row, row2 in that order.
        int[] rect = RangeUtils.getRangeBounds(range);
        int col = rect[0];
        // Integer.MAX_VALUE marks a range that could not be resolved
        if (col == Integer.MAX_VALUE) {
            return null;
        }
        int col2 = rect[1];
        int row = rect[2];
        int row2 = rect[3];

        Iterator it = ((ECReport) report).intersect(col, col2, row, row2);
        List list = new ArrayList();
        while (it.hasNext()) {
            CellElement ele = (CellElement) it.next();
            // Cells that do not exist are skipped, contributing nothing, not even a null.
            if (!ele.isExist()) {
                continue;
            }
            Object value = ele.getValue();
            value = dealWithValue(cal, report, ele, value);
            list.add(value);
        }

        // No cells gives Primitive.NULL, one cell gives its value alone, two or more give an
        // FArray in iterator order; e.g. three cells valued 1, 2, 3 give FArray [1, 2, 3].
        Object value = null;
        if (list.size() == 0) {
            value = Primitive.NULL;
        } else if (list.size() == 1) {
            value = list.get(0);
        } else {
            value = new FArray(list);
        }

        // A single cell whose value is null also maps to Primitive.NULL.
        return value == null ? Primitive.NULL : value;
    }

    /**
     * Turns a raw cell value into the value handed to the formula, such as executing a deferred
     * ResultFormula.
     */
    protected abstract Object dealWithValue(Calculator cal, Report report, CellElement ele, Object value);

}

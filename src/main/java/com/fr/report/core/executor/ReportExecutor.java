package com.fr.report.core.executor;

import com.fr.data.TableDataSource;
import com.fr.report.ResultReport;
import com.fr.report.WorkSheet;

import java.util.Map;

/**
 * Executes a single sheet on its own, outside a book schedule.
 */
public class ReportExecutor extends WorkSheetExecutor {

    public ReportExecutor(WorkSheet sheet, Map parameters, WorkBookExecutor bookExecutor, TableDataSource tds) {
        super(sheet, parameters, bookExecutor, tds);
    }

    /**
     * Executes the sheet for the book type (0 page, 1 write, 2 form, 3 analysis).
     */
    public ResultReport execute(int bookType) {
        return createResultECReport(bookType, getCurrentTime(bookType));
    }
}

/*
 * Builds a new template workbook. Each requested child report is a new WorkSheet with its own
 * ReportSettings, added to the book under the given name. Each new cell is a
 * DefaultTemplateCellElement added to the given report. The book is created with the adapter, so
 * all reports from one adapter go into the same book.
 */
package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

public class TemplateBookAdapter implements BookAdapter{
    private TemplateWorkBook book = new WorkBook();
    
    public FineBook getBookInstance() {
        return book;
    }
    
    public ECReport getChildReportInstance(String name) {
        WorkSheet reportSheet = new WorkSheet();
        // The importers write the sheet's page setup into these settings.
        reportSheet.setReportSettings(new ReportSettings());
        book.addReport(name, reportSheet);
        return reportSheet;
    }

    public CellElement addNewCellElement(Report rt, int row, int column, int rowSpan, int columnSpan, Object value){
        // The report must be a WorkSheet, or the cast fails; the cell is returned once it has been
        // added.
        DefaultTemplateCellElement  ce = new DefaultTemplateCellElement(row, column, rowSpan, columnSpan, value);
        ((WorkSheet)rt).addCellElement(ce, false);
        return ce;
    }
}

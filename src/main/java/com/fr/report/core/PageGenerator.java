package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.UNIT;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.PaperSetting;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.ResultECReport;
import com.fr.report.cellElement.CellPageAttr;

import java.util.Iterator;
import java.util.List;

/**
 * 单元格报表的分页: 把行和列分成一段段, 每一行段和列段组成一页.
 */
public abstract class PageGenerator extends PG {
    protected ResultECReport showReport;
    protected DynamicUnitList columnWidthList;
    protected DynamicUnitList rowHeightList;

    protected PageGenerator(ResultECReport showReport, PaperSetting ps) {
        super(showReport, ps);
        this.showReport = showReport;
        this.columnWidthList = ReportHelper.getColumnWidthList(showReport);
        this.rowHeightList = ReportHelper.getRowHeightList(showReport);
    }

    protected void dealWithPageInforByPaperSize(UNIT height, UNIT width) {
        calcPageCount(showReport.getRowCount(), showReport.getColumnCount(), height, width);
    }

    /**
     * Sets pageCount from the row and column split of the report.
     */
    protected abstract void calcPageCount(int reportRowCount, int reportColumnCount, UNIT paperHeightUnit, UNIT paperWidthUnit);

    /**
     * For each column page, the list of column ranges (FT) printed on it.
     */
    protected abstract List get_page_column_ft_LL();

    /**
     * For each row page, the list of row ranges (FT) printed on it.
     */
    protected abstract List get_page_row_ft_LL();

    /**
     * Collects the forced breaks of the cells' page attributes: a break before a row (column)
     * starts a page at it, a break after starts a page after the cell's span. The inner rows
     * (columns) of a cell that may not break never start a page.
     */
    protected void collectBreaks(IntList columnForceBreakList, IntList rowForceBreakList,
                                 IntList noBreaksRowList, IntList noBreaksColumnList) {
        Iterator it = showReport.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            CellPageAttr attr = ce.getCellPageAttr();
            if (attr == null) {
                continue;
            }
            if (attr.isPageBeforeRow() && ce.getRow() > 0) {
                addOnce(rowForceBreakList, ce.getRow());
            }
            if (attr.isPageAfterRow()) {
                addOnce(rowForceBreakList, ce.getRow() + ce.getRowSpan());
            }
            if (attr.isPageBeforeColumn() && ce.getColumn() > 0) {
                addOnce(columnForceBreakList, ce.getColumn());
            }
            if (attr.isPageAfterColumn()) {
                addOnce(columnForceBreakList, ce.getColumn() + ce.getColumnSpan());
            }
            if (!attr.isCanBreakOnPaginate()) {
                for (int r = ce.getRow() + 1; r < ce.getRow() + ce.getRowSpan(); r++) {
                    addOnce(noBreaksRowList, r);
                }
                for (int c = ce.getColumn() + 1; c < ce.getColumn() + ce.getColumnSpan(); c++) {
                    addOnce(noBreaksColumnList, c);
                }
            }
        }
    }

    private static void addOnce(IntList list, int value) {
        if (!list.contain(value)) {
            list.add(value);
        }
    }

    /**
     * One page for each row page and column page. Page order 0 goes down the rows first, then
     * across; any other order goes across first.
     */
    protected void generatePages() {
        List columnPages = get_page_column_ft_LL();
        List rowPages = get_page_row_ft_LL();
        int index = 0;
        // The pages carry the given paper setting (with the printer offset in its margins) on a
        // copy of the settings, as PolyReportPageGenerator does; the report's own stay unchanged.
        ReportSettings pageSettings;
        try {
            pageSettings = (ReportSettings) reportSettings.clone();
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return;
        }
        pageSettings.setPaperSetting(paperSetting);
        if (reportSettings.getPageOrder() == 0) {
            for (int x = 0; x < columnPages.size(); x++) {
                for (int y = 0; y < rowPages.size(); y++) {
                    addReportPage2List(createPage((List) rowPages.get(y), (List) columnPages.get(x), x, y, pageSettings), index++);
                }
            }
        } else {
            for (int y = 0; y < rowPages.size(); y++) {
                for (int x = 0; x < columnPages.size(); x++) {
                    addReportPage2List(createPage((List) rowPages.get(y), (List) columnPages.get(x), x, y, pageSettings), index++);
                }
            }
        }
    }

    private ReportPage createPage(List rows, List columns, int x, int y, ReportSettings pageSettings) {
        ReportPage page = new ReportPage(showReport, pageCount, x, y, pageSettings);
        FT[] rowArray = (FT[]) rows.toArray(new FT[rows.size()]);
        FT[] columnArray = (FT[]) columns.toArray(new FT[columns.size()]);
        page.addClippedPage(new ClippedECPage(showReport, showReport, pageCount, paperSetting, rowArray, columnArray, x, y));
        return page;
    }
}

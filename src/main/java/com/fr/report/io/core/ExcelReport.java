/*
 * Abstract element-case result report used for Excel output; most operations throw, and a subclass
 * supplies cells through the inner ExcelCellIterator. The iterator walks an array of report pages
 * forming one page row, row index by row index. For each row index it drains that row of every
 * page from left to right, one cell per call. Cells are shifted by an accumulated offset, so the
 * pages are laid side by side and successive page rows are stacked into one sheet. Along the way
 * it fills the public columnWidthList and rowHeightList, collects shifted float elements into
 * floatList, and gives each page's bottom-right cell a CellPageAttr with page-break flags, adding
 * a placeholder cell where a page has none.
 */
package com.fr.report.io.core;

import com.fr.base.FRContext;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.FineBook;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ResultBlock;
import com.fr.report.ResultCellElement;
import com.fr.report.ResultECReport;
import com.fr.report.ResultElementCase;
import com.fr.report.ResultWorkBook;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.io.ExporterUtils;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 报表(Excel用)。
 */
public abstract class ExcelReport implements ResultECReport {

    public ExcelReport() {
    }

    //Excel格式时会用到的行列宽高
    public DynamicUnitList columnWidthList = null;
    /**
     * Both size lists stay null until assigned from outside, and must be set before iteration,
     * since iteratePageArray calls set on them.
     */
    public DynamicUnitList rowHeightList = null;

    /**
     * Created by the iterator's init and filled as pages are scanned; until then floatIterator
     * returns null instead of an empty iterator.
     */
    private java.util.List floatList = null;

    @Override
    public FineBook getBook() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public UnitRectangle getBounds() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setBounds(UnitRectangle bounds) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isElementCaseReport() {
        // Always reports an element-case report, since content is served as cells.
        return true;
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addCellElement(ResultCellElement c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addCellElement(ResultCellElement c, boolean repeat) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeCellElement(ResultCellElement c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ResultCellElement removeResultCellElement(int col, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected CellElement createDefaultCellElementCase() {
        // The default cell for this report is an empty DefaultPageCellElement.
        return new DefaultPageCellElement();
    }


    public Iterator iteratorOfElementCase() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ResultBlock getResultBlock(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int[] getColumnMappingArray() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int[] getRowMappingArray() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setReportSettings(ReportSettings reportSettings) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setHeader(int i, ReportHF header) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFooter(int i, ReportHF footer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeCommonXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setColumnWidth(int columnIndex, UNIT width) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setRowHeight(int rowIndex, UNIT height) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void insertColumn(int column) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void insertRow(int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeColumn(int column) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeColumn(List shrinkCols) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeRow(int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeRow(List shrinkRows) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setCellValue(int column, int row, Object value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object getCellValue(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public CellElement getCellElement(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator getColumn(int column) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public CellElement removeCellElement(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeAllCellElements() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void merge(int leftCol, int topRow, int columnSpan, int rowSpan) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator intersect(int left, int top, int columnSpan, int rowSpan) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getColumnCount() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getRowCount() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator getRow(int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addFloatElement(FloatElement e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeFloatElement(FloatElement e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public FloatElement removeFloatElement(String floatelementName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeAllFloatElements() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void bringFloatElementToFront(FloatElement e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void sendFloatElementToBack(FloatElement e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void bringFloatElementForward(FloatElement e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void sendFloatElementBackward(FloatElement e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public FloatElement getFloatElement(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator floatIterator() {
        // Callers must check for null, which is returned if no iterator has run init.
        return floatList == null ? null : floatList.iterator();
    }

    public ResultWorkBook getResultWorkBook() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setResultWorkBook(ResultWorkBook resultWorkBook) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ResultElementCase getDefaultResultBlock() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void recalculate(Report report, Map parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public PageSet generateReportPageSet(PaperSetting paper) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object clone() throws CloneNotSupportedException {
        // Unlike the other unsupported methods, clone signals refusal with
        // CloneNotSupportedException.
        throw new CloneNotSupportedException("Not supported yet.");
    }

    /**
     * Subclasses implement findNext, usually by calling iteratePageArray for each page row, and
     * must call init before the iterator is used.
     */
    protected abstract class ExcelCellIterator implements Iterator {

        /**
         * Look-ahead slot; null means the iteration is over.
         */
        protected CellElement next;

        /**
         * Row index within the current page row; it persists between findNext calls so scanning
         * resumes where the last cell was returned.
         */
        private int current_row;

        /**
         * Row iterator of the current page; null means the next page's row must be fetched.
         */
        private Iterator current_it;

        /**
         * Sheet offset of the current page: x sums the column counts of pages to its left in this
         * page row, y sums the row counts of completed page rows.
         */
        private Point current_offset;

        //这俩记录了一共有多少行，多少列.
        protected int maxX, maxY;

        //每一列页是否已经输出过本页的最后一个单元格
        protected boolean[] x_checklast;

        /**
         * current_page_x indexes the page array and is reset to 0 for each row index;
         * current_page_y is managed by the subclass and compared with px and by.
         */
        protected int current_page_y, current_page_x;

        /**
         * Order matters: floatList must exist before findNext collects floats, and x_checklast
         * must be sized before subclass setup and the first scan index into it.
         */
        protected void init() {
            ExcelReport.this.floatList = new ArrayList();
            this.current_offset = new Point(0, 0);
            x_checklast = new boolean[initial_x_checklast_size()];

            initial_varibles_by_constructor();

            findNext();

            // If there is no cell at all, a single empty cell at 0,0 is produced so the iteration
            // is never empty.
            if (next == null) {
                next = new DefaultPageCellElement(0, 0, "");
            }
        }

        /**
         * The size must be at least the length of any page array passed to iteratePageArray,
         * because x_checklast is indexed by current_page_x.
         */
        protected abstract int initial_x_checklast_size();

        protected abstract void initial_varibles_by_constructor();

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (hasNext()) {
                CellElement ret = next;
                findNext();
                return ret;
            }
            throw new NoSuchElementException("At last element");
        }

        /**
         * Implementations set next to the following cell, or to null when every page row is
         * exhausted.
         */
        protected abstract void findNext();

        /**
         * Returns true after placing one cell in next. Returns false when the page row is
         * finished, after resetting the flags and moving offset y down, or when the first page is
         * unsupported. With hasPB, every page except the one at (bx, by) gets page-break flags:
         * pages in column bx get after-row, pages in row by get after-column, others get both.
         * Example with bx = 2, by = 0: page (2,1) gets after-row, page (0,0) after-column, page
         * (0,1) both.
         */
        protected boolean iteratePageArray(ReportPage[] reportPageArray, int px, boolean hasPB,
                                           int bx, int by) {
            //这里其实还是使用的ClippedECPage，只是cell_iterator和row迭代器的
            //取值都取自于被裁过的矩形。需要根据之前扫描的过的所有的矩形的宽高总和来累加偏移location
            ClippedECPage firstPage = ExporterUtils.support(reportPageArray[0]);
            // Nothing is changed when the first page is unsupported, so the caller can skip this
            // array.
            if (firstPage == null) {
                return false;
            }

            // The first page's row count bounds current_row for every page in the array.
            int rows = firstPage.getRowCount();//同一行页的行数统一

            //一页宽页每行，每列的遍历
            while (current_row < rows) {
                //遍历该行上的每一页
                for (; current_page_x < reportPageArray.length; current_page_x++) {
                    ClippedECPage page = ExporterUtils.support(reportPageArray[current_page_x]);
                    if (current_it == null) {//当前存储格遍历器早没了。
                        // The iterator yields only cells of row current_row in page-local
                        // coordinates.
                        current_it = page.getRow(current_row);

                        // Column widths are recorded only while scanning the page row whose index
                        // equals px, at its first row.
                        if (current_page_y == px && current_row == 0) {//header, 第一页取得列宽
                            for (int i = 0, len = page.getColumnCount(); i < len; i++) {
                                ExcelReport.this.columnWidthList.set(current_offset.x + i, page.getColumnWidth(i));
                            }
                        }
                        // Row heights come only from the first page of each page row, at its
                        // offset y.
                        if (current_page_x == 0 && current_row == 0) {//身体和Footer， 第一列获取行高
                            for (int i = 0, len = page.getRowCount(); i < len; i++) {
                                ExcelReport.this.rowHeightList.set(current_offset.y + i, page.getRowHeight(i));
                            }
                        }
                        // Floats are taken once per page, while its first row is being scanned.
                        if (current_row == 0) {
                            Iterator it = page.floatIterator();
                            while (it.hasNext()) {
                                FloatElement floatElement = (FloatElement) it.next();
                                // The page gives page positions; like the cells, they are shifted to
                                // the page's place on the sheet.
                                floatElement.setLeftDistance(floatElement.getLeftDistance().add(ExcelReport.this.columnWidthList.getRangeValueFromZero(current_offset.x)));
                                // The vertical shift is the sum of row heights above offset y,
                                // which earlier page rows have already filled.
                                floatElement.setTopDistance(floatElement.getTopDistance().add(ExcelReport.this.rowHeightList.getRangeValueFromZero(current_offset.y)));
                                ExcelReport.this.floatList.add(floatElement);
                            }
                        }
                    }
                    //从行表格域中拿到一个单元格
                    if (current_it.hasNext()) {
                        CellElement ce = (CellElement) current_it.next();
                        // The cell whose spans end on the page's last row and last column is the
                        // bottom-right cell. Example: on a page with 5 rows and 3 columns, a
                        // single cell at row 4, column 2 matches, because 4 + 1 = 5 and 2 + 1 = 3.
                        if (ce.getRow() + ce.getRowSpan() == page.getRowCount() && ce.getColumn() + ce.getColumnSpan() == page.getColumnCount()) {
                            if (ce.getCellPageAttr() != null) {
                                try {
                                    // The flags below are set on a copy, not on the attribute
                                    // object the cell already held; if cloning fails, the error is
                                    // logged and the existing attribute is changed instead.
                                    ce.setCellPageAttr((CellPageAttr) ce.getCellPageAttr().clone());
                                } catch (CloneNotSupportedException e) {
                                    FRContext.getLogger().error(e.getMessage(),e);
                                }
                            } else {
                                ce.setCellPageAttr(new CellPageAttr());
                            }
                            //加上pagebreak 属性标志
                            if (hasPB && (current_page_x != bx || current_page_y != by)) {
                                if (current_page_x == bx) {
                                    ce.getCellPageAttr().setPageAfterRow(true);
                                } else if (current_page_y == by) {
                                    ce.getCellPageAttr().setPageAfterColumn(true);
                                } else {
                                    //落单格。。
                                    ce.getCellPageAttr().setPageAfterRow(true);
                                    ce.getCellPageAttr().setPageAfterColumn(true);
                                }
                            }
                            // Records that this page column already has its bottom-right cell, so
                            // no placeholder is added for it.
                            x_checklast[current_page_x] = true;
                        }
                        // Shifting to sheet coordinates must come after the bottom-right test,
                        // which uses page-local coordinates.
                        ce.setRow(ce.getRow() + current_offset.y);
                        ce.setColumn(ce.getColumn() + current_offset.x);

                        next = ce;
                        // Returning here keeps current_it and current_page_x, so the next call
                        // continues on the same page.
                        return true;
                    } else if (current_row == rows - 1 && !x_checklast[current_page_x]) {
                        //本页右下角没有单元格，那么我就加一假单元格了
                        CellElement ce = new DefaultPageCellElement();
                        // Placeholder at the page's bottom-right in sheet coordinates, added only
                        // on the last row when no real cell ended there. Example: offset (3,10)
                        // and a 5-row, 4-column page give row 14, column 6.
                        ce.setRow(current_offset.y + page.getRowCount() - 1);
                        ce.setColumn(current_offset.x + page.getColumnCount() - 1);

                        ce.setCellPageAttr(new CellPageAttr());
                        //加上pagebreak 属性标志
                        if (hasPB && (current_page_x != bx || current_page_y != by)) {
                            if (current_page_x == bx) {
                                ce.getCellPageAttr().setPageAfterRow(true);
                            } else if (current_page_y == by) {
                                ce.getCellPageAttr().setPageAfterColumn(true);
                            } else {
                                //落单格。。
                                ce.getCellPageAttr().setPageAfterRow(true);
                                ce.getCellPageAttr().setPageAfterColumn(true);
                            }
                        }
                        // Setting the flag stops the placeholder from repeating: on the next call
                        // the row iterator is empty and this branch is skipped, so the scan moves
                        // to the next page.
                        x_checklast[current_page_x] = true;

                        next = ce;
                        return true;
                    }
                    //换页了.
                    current_it = null;
                    // The next page in this page row starts just right of this one.
                    current_offset.x += page.getColumnCount();
                }
                // Every page in this row index is done; go back to the first page and the leftmost
                // column.
                current_page_x = 0;
                current_offset.x = 0;
                current_row++;
            }
            // Flags are cleared so the next page row can add its own bottom-right markers.
            for (int i = 0; i < x_checklast.length; i++) {
                x_checklast[i] = false;
            }
            // current_row now equals rows, so the next page row starts that many rows lower; with
            // 20 rows, offset y grows by 20.
            current_offset.y += current_row;
            current_row = 0;
            return false;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

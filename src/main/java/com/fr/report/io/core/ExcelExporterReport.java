/*
 * Presents a rectangular window of a wrapped result report (packee) as a report of its own for
 * Excel export. The constructor stores the window's top-left column and row and its width and
 * height. Column and row counts report the window size, while widths and heights are read from
 * packee with the window offset added. cellIterator yields every packee cell intersecting the
 * window, clipped to it and re-based to window coordinates. floatIterator yields packee float
 * elements whose nearby cell falls inside an area of ExcelExporter.EXCELCOLS by EXCELROWS starting
 * at the window origin. Most other methods throw UnsupportedOperationException, so the report is
 * read through its iterators and size getters.
 */
package com.fr.report.io.core;

import com.fr.base.ColumnRow;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.Block;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;
import com.fr.report.ResultBlock;
import com.fr.report.ResultCellElement;
import com.fr.report.ResultECReport;
import com.fr.report.ResultReport;
import com.fr.report.cellElement.PageExportCellElement;
import com.fr.report.core.PackedReport;
import com.fr.report.io.ExcelExporter;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Excel格式输出报表。
 */
public class ExcelExporterReport extends PackedReport {

    //包含的实际内容行列坐标位置
    private int row, column;
    //内容范围的宽和高
    private int width, height;

    /**
     * 构造函数
     */
    public ExcelExporterReport(ResultECReport reportpage, int column, int row, int width, int height) {
        super(reportpage);
        this.row = row;
        this.column = column;
        this.width = width;
        this.height = height;
    }

    /**
     * 得到结果模板，这里返回的是自己。
     *
     * @return 自身
     */
    public ResultReport getResultReport() {
        return this;
    }

    /**
     * 达到由实际页面指定起始位置and列数后由左至右，由上而下遍历的范围迭代器.
     *
     * @return 该页单元格列表
     */
    public Iterator cellIterator() {
        return new ExcelCellIterator();
    }

    /**
     * 报表宽
     *
     * @return 内容范围的列数
     */
    public int getColumnCount() {
        // Returns the window width rather than packee's column count, so callers only see the
        // clipped range.
        return width;//被截断成实际内容大小
    }

    /**
     * 得到该列宽度。
     *
     * @param columnIndex 列索引。
     * @return 列宽宽度。
     */
    public FU getColumnWidth(int columnIndex) {
        // Window indexes are relative: with column = 10, columnIndex 0 reads packee column 10.
        return packee.getColumnWidth(columnIndex + column);
    }

    /**
     * 得到该行高度。
     *
     * @param rowIndex 行索引。
     * @return 该行高度。
     */
    public FU getRowHeight(int rowIndex) {
        // As with columns, rowIndex 0 maps to packee row `row`.
        return packee.getRowHeight(rowIndex + row);
    }

    /**
     * 不支持按行遍历
     *
     * @param rowIndex 行索引
     */
    public Iterator getRow(int rowIndex) {
        // Rows cannot be fetched one at a time; content is read only through cellIterator.
        throw new UnsupportedOperationException();
    }

    /**
     * 报表高
     *
     * @return 内容范围的行数
     */
    public int getRowCount() {
        return height;//被截断成实际内容大小
    }

    public Iterator floatIterator() {
        return new ExcelFloatIteraotr();
    }

    public void addCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    public void addCellElement(CellElement cellElement, boolean override) {
        throw new UnsupportedOperationException();
    }

    public CellElement getCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public Object getCellValue(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public Iterator getColumn(int column) {
        throw new UnsupportedOperationException();
    }

    public void insertColumn(int column) {
        throw new UnsupportedOperationException();
    }

    public void insertRow(int row) {
        throw new UnsupportedOperationException();
    }

    public Iterator intersect(int left, int top, int columnSpan, int rowSpan) {
        throw new UnsupportedOperationException();
    }

    public void merge(int leftCol, int topRow, int columnSpan, int rowSpan) {
        throw new UnsupportedOperationException();
    }

    public void removeAllCellElements() {
        throw new UnsupportedOperationException();
    }

    public boolean removeCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    public CellElement removeCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public void removeColumn(int column) {
        throw new UnsupportedOperationException();
    }

    public void removeRow(int row) {
        throw new UnsupportedOperationException();
    }

    public void setCellValue(int column, int row, Object value) {
        throw new UnsupportedOperationException();
    }

    public void addFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public FloatElement getFloatElement(String name) {
        throw new UnsupportedOperationException();
    }

    public void removeAllFloatElements() {
        throw new UnsupportedOperationException();
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public FloatElement removeFloatElement(String name) {
        throw new UnsupportedOperationException();
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException();
    }

    public void writeXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException();
    }

    public void writeCommonXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException();
    }

    public boolean swapCellElement(ColumnRow from, ColumnRow to) {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public int[] getColumnMappingArray() {
        throw new UnsupportedOperationException();
    }

    public int[] getRowMappingArray() {
        throw new UnsupportedOperationException();
    }

    public void recalculate(Report report, Map parameters) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns this object, through getResultReport.
     */
    public Report getReport() {
        return getResultReport();
    }

    public void setReport(Report report) {
        throw new UnsupportedOperationException();
    }

    public void setColumnWidth(int columnIndex, UNIT width) {
        throw new UnsupportedOperationException();
    }

    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
        throw new UnsupportedOperationException();
    }

    public void setRowHeight(int rowIndex, UNIT height) {
        throw new UnsupportedOperationException();
    }

    public ReportPageAttr getReportPageAttr() {
        // Page attributes are not windowed; they come straight from packee.
        return packee.getReportPageAttr();
    }

    public Object clone() throws CloneNotSupportedException {
        throw new UnsupportedOperationException();
    }

    public PageSet generateReportPageSet(PaperSetting paper) {
        throw new UnsupportedOperationException();
    }

    public Block getBlock(int index) {
        throw new UnsupportedOperationException();
    }

    public ResultBlock getResultBlock(int index) {
        throw new UnsupportedOperationException();
    }

    public TableDataSource getTableDataSource() {
        // No data source is exposed, so callers must handle null.
        return null;
    }

    /**
     * Look-ahead iterator over packee's float elements, keeping only those anchored inside the
     * export area; the elements are returned unchanged, not shifted like cells.
     */
    private class ExcelFloatIteraotr implements Iterator {

        private Iterator float_it;
        private FloatElement next = null;

        private ExcelFloatIteraotr() {
            float_it = packee.floatIterator();
            // Priming in the constructor makes hasNext correct before the first call to next.
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (hasNext()) {
                FloatElement ret = next;
                findNext();
                return ret;
            }
            throw new NoSuchElementException("At last element");
        }

        private void findNext() {
            while (float_it.hasNext()) {
                FloatElement c = (FloatElement) float_it.next();
                // A float's position is taken as the cell near it in packee, in packee
                // coordinates.
                ColumnRow cr = c.getColumnRowNearby(packee);
                // Both ranges are half-open: with column = 0, a float near column EXCELCOLS - 1 is
                // kept and one near column EXCELCOLS is skipped.
                if (cr.getColumn() >= column && cr.getColumn() < column + ExcelExporter.EXCELCOLS
                        && cr.getRow() >= row && cr.getRow() < row + ExcelExporter.EXCELROWS) {
                    next = c;
                    return;
                }
            }
            // Reached when packee has no further matching float, which ends the iteration.
            next = null;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Look-ahead iterator that turns each packee cell in the window into a cell positioned and
     * sized relative to the window.
     */
    private class ExcelCellIterator implements Iterator {

        private CellElement next = null;

        private Iterator cell_it;

        private ExcelCellIterator() {
            // Only cells intersecting the window are returned by packee, so each one yields
            // exactly one output cell and none are filtered here.
            cell_it = packee.intersect(column, row, width, height);
            findNext();
        }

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

        //把单元格裁剪到内容范围内，并换算成相对坐标
        private void findNext() {
            if (cell_it.hasNext()) {
                CellElement cellElement = (CellElement) cell_it.next();
                int id_width = cellElement.getColumnSpan();
                int id_height = cellElement.getRowSpan();
                // Example with window column 5, width 10: a cell at column 3 spanning 4 gives left
                // = -2, so width becomes 2 and left 0, covering window columns 0 and 1.
                int left = cellElement.getColumn() - column;
                int top = cellElement.getRow() - row;

                if (left < 0) {
                    id_width = id_width + left;
                    left = 0;
                }
                if (top < 0) {
                    id_height = id_height + top;
                    top = 0;
                }
                // Example: a cell at window column 8 spanning 4 would end at 12, so its width is
                // cut to 10 - 8 = 2.
                if (left + id_width > width) {
                    id_width = width - left;
                }
                if (top + id_height > height) {
                    id_height = height - top;
                }
                // The exported cell is built from the source cell together with the clipped
                // position and spans.
                next = new PageExportCellElement(cellElement, left, top, id_width, id_height);
                return;
            }
            next = null;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

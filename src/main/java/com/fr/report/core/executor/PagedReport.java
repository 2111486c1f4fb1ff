/*
 * Computes a worksheet's result one printed page at a time instead of as a whole sheet, so
 * PagedReport answers most sheet calls with UnsupportedOperationException and hands printing to a
 * ReportPageSet. That set splits the columns into paper-width strips and asks a RowPager for each
 * row page. RowPager cuts the template into three parts: the rows above the first extendable
 * block, the block itself (repeated once per data row), and the rows below it. Page-break cells
 * add extra header and footer pages. A per-page PagingNameSpace keeps block values for formulas
 * and defers formulas that ask too early until the page is full. TraversalPageSet only moves
 * forward and rebuilds its pager when asked for an earlier page.
 */
package com.fr.report.core.executor;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FT;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.print.PrintUtils;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.LayerDBDataModel;
import com.fr.data.impl.LayerPageQueryDBDataModel;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.FloatElement;
import com.fr.report.IntReference;
import com.fr.report.PageECReport;
import com.fr.report.PageRWorkSheet;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ResultCellElement;
import com.fr.report.ResultECReport;
import com.fr.report.TemplateCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.ActiveReport;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetUtils;
import com.fr.report.highlight.HighlightGroup;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.CRAddress;
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * A simple paged report based on ActiveReport.
 * Only the methods needed for paging are implemented,
 * the others throw UnsupportedOperationException.
 */
public class PagedReport extends ActiveReport {
    /**
     * Parameter map handed to each RowPager the page sets create, and returned unchanged by
     * getParameters2.
     */
    protected Map parameters;
    /**
     * Number of data rows per content page; the constructor replaces this default with its capped
     * argument.
     */
    private int rowsPerPage = 30;
    
    /**
     * Constructor
     * @param packee
     * @param parameters
     * @param rowsPerPage at most 500
     */
    public PagedReport(WorkSheet packee, Map parameters, int rowsPerPage) {
        // Values above 500 are cut to 500, so 800 becomes 500; the result sets how many data rows
        // each content page of every RowPager draws.
        super(packee);
        this.parameters = parameters;
        this.rowsPerPage = Math.min(500, rowsPerPage);
    }

    /**
     * Returns no table data source
     */
    public TableDataSource getTableDataSource() {
        return null;
    }

    /**
     * Like the other cell and float accessors and mutators below, this is unsupported; page
     * content is produced by RowPager instead.
     */
    public void addFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public Iterator cellIterator() {
        throw new UnsupportedOperationException();
    }

    public Iterator floatIterator() {
        throw new UnsupportedOperationException();
    }

    public PageSet generateReportPageSet(PaperSetting paperSetting) {
        // Logs the inherited ALERT_INFO message on every call; the returned page set builds its
        // pager lazily on its first getPage or size call.
        FRContext.getLogger().info(ALERT_INFO);
        return new ReportPageSet(paperSetting);
    }

    public CellElement getCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public void addCellElement(ResultCellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    public void addCellElement(ResultCellElement cellElement, boolean adjust) {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement getResultCell(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public boolean removeCellElement(ResultCellElement resultCellTemplate) {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement findResultCell(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public Object getCellValue(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public Iterator getColumn(int column) {
        throw new UnsupportedOperationException();
    }

    public int getColumnCount() {
        throw new UnsupportedOperationException();
    }

    public FloatElement getFloatElement(String floatName) {
        throw new UnsupportedOperationException();
    }

    public Iterator getRow(int row) {
        throw new UnsupportedOperationException();
    }

    public int getRowCount() {
        throw new UnsupportedOperationException();
    }

    public void insertColumn(int column) {
        throw new UnsupportedOperationException();
    }

    public void insertRow(int row) {
        throw new UnsupportedOperationException();
    }

    public Iterator intersect(int column1, int row1, int column2, int row2) {
        throw new UnsupportedOperationException();
    }

    public void merge(int column1, int row1, int column2, int row2) {
        throw new UnsupportedOperationException();
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException();
    }

    public void removeAllCellElements() {
        throw new UnsupportedOperationException();
    }

    public void removeAllFloatElements() {
        throw new UnsupportedOperationException();
    }

    public CellElement removeCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public void removeColumn(int column) {
        throw new UnsupportedOperationException();
    }

    public FloatElement removeFloatElement(String floatName) {
        throw new UnsupportedOperationException();
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void removeRow(int row) {
        throw new UnsupportedOperationException();
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void setCellValue(int column, int row, Object cellValue) {
        throw new UnsupportedOperationException();
    }

    public void writeXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException();
    }

    public void recalculate(Report report, Map parameters) {
        throw new UnsupportedOperationException();
    }

    public Map getParameters2() {
        // Returns the map given to the constructor, the same one each RowPager receives.
        return parameters;
    }

    /**
     * @return column mapping array
     */
    public int[] getColumnMappingArray() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return row mapping array
     */
    public int[] getRowMappingArray() {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement removeResultCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }
    
    public boolean isElementCaseReport(){
    	return true;
    }
    


    /**
     * Result cell that remembers the template cell it was made from, so highlight groups and the
     * present setting can be read from the template after placement. Every cell RowPager adds to a
     * page sheet is one of these, which is why the post-processing loops can cast each result
     * cell.
     */
    private static class TemplateCell extends DefaultPageCellElement{
        private TemplateCellElement templateCell;

        public TemplateCell(int column, int row, int colspan, int rowspan,
                            Object value) {
            super(column, row, colspan, rowspan, value);
        }

        public TemplateCellElement getTemplateCell() {
            return templateCell;
        }

        public void setTemplateCell(TemplateCellElement templateCell) {
            this.templateCell = templateCell;
        }
    }

    /**
     * 按行分割
     */
    public class RowPager extends AbstractSheetExecuter {
        /**
         * 起始行
         */
        private int startRow;

        /**
         * 结束行
         */
        private int endRow;

        /**
         * 总行数
         */
        private int totalRows;

        /**
         * 当前页数
         */
        private int currentPage;

        /**
         * 当前页的报表
         */
        private PageECReport resultSheet;

        /**
         * 总页数
         */
        @SuppressWarnings("FieldCanBeLocal")
		private int totalPages;

        /**
         * 代表一个区域块(多个cells)的集合
         * 用于处理报表的复杂结构
         */
        protected List blocks = new ArrayList();

        /**
         * 分页位置
         */
        private Integer[] pageBreaks; // 0-based

        /**
         * 扩展块之后的分页位置
         */
        private Integer[] footerBreaks; // 0-based

        /**
         * 从第几页起重复页眉
         */
        private int headerRows = 2;

        /**
         * 重复页脚的页数界限(从最后一页往前数)
         */
        private int footerRows = 2;

        /**
         * 分页命名空间
         */
        private PagingNameSpace nameSpace;
        /**
         * Cells whose formulas threw NotReadyError while the current page was filled; the list is
         * created at the start of getPage2, evaluated at its end, and then set back to null.
         */
        private List pendingCells = null;

        /**
         * 是否使用分页查询的数据模型
         */
        private boolean pagingEnabled = true;
        /**
         * Printable paper height in FU; a page whose rows are taller in total gets every row
         * height scaled down to fit.
         */
        private long maxHeight;

        /**
         * Pushes the paging namespace onto the inherited calculator before initPaging, because
         * block detection in isExtendable already evaluates formulas that can reference cells.
         * pagingEnabled only affects createDBDataModel, and maxHeight is used to shrink row
         * heights in getPage2.
         */
        protected RowPager(WorkSheet resultSheet, Map parameters, boolean pagingEnabled, long maxHeight) {
            super(resultSheet, parameters);
            this.pagingEnabled = pagingEnabled;
            this.maxHeight=maxHeight;
            nameSpace = new PagingNameSpace();
            calculator.pushNameSpace(nameSpace);

            initPaging();
        }

        /**
         * Must run before any getPage2 call. It builds the cell grid and blocks, then turns
         * page-break cells into break rows: those in blocks before the first extendable block go
         * to pageBreaks, and those after it go to footerBreaks. The extendable block's own breaks
         * are not collected.
         */
        public void initPaging() {
            // Registers this pager with SynchronizedLiveDataModelUtils; getPage2 registers it
            // again before each page.
            SynchronizedLiveDataModelUtils.put(this);

            SheetUtils.calculateDefaultParent(sheet);

            buildCellGrid();

            buildBlocks();

            List pageBreaks = new ArrayList();
            List footerBreaks = new ArrayList();
            boolean extended = false;

            // The local extended flag flips at the first extendable block in list order.
            // Unextended blocks before it feed pageBreaks, and unextended blocks after it feed
            // footerBreaks.
            for (int i = 0; i < blocks.size(); i++) {
                BlockInfo solucell = (BlockInfo) blocks.get(i);

                if (!solucell.extended) {
                    if (!extended) {
                        for (int j = 0; j < solucell.cells.length; j++) {
                            collectBreakRows(solucell.cells[j], pageBreaks);
                        }
                    }
                    else {
                        for (int j = 0; j < solucell.cells.length; j++) {
                            collectBreakRows(solucell.cells[j], footerBreaks);
                        }
                    }
                }
                else {
                    extended = true;
                }
            }

            // Orders breaks ascending; collectBreakRows only drops duplicates, so this sort is
            // what lets header page n use the nth break.
            Comparator comparator = new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((Integer) o1).intValue() - ((Integer) o2).intValue();
                }
            };

            this.pageBreaks = (Integer[]) pageBreaks.toArray(new Integer[0]);
            this.footerBreaks = (Integer[]) footerBreaks.toArray(new Integer[0]);
            
            Arrays.sort(this.pageBreaks, comparator);
            Arrays.sort(this.footerBreaks, comparator);

            // headerRows becomes the first page that repeats the header. The loop stops at the
            // first break reaching the range's first row or its last row (getTo() - 1), giving
            // index + 2. Example: breaks [3, 10] with the range starting at row 5 give 2 at index
            // 0, then 3 at index 1, where 10 >= 5 stops the loop. With no breaks it stays 2; if no
            // break qualifies, it ends at the break count + 1.
            if (repeatHeaderRange != null) {
                for (int i = 0; i < this.pageBreaks.length; i++) {
                    headerRows = i + 2;
                    if (this.pageBreaks[i].intValue() >= repeatHeaderRange.getTo() - 1 || this.pageBreaks[i].intValue() >= repeatHeaderRange.getFrom()) {
                        break;
                    }
                }
            }
            // footerRows counts from the last page. Walking the breaks from the end, it is set to
            // length - i + 2 and stops at the first break whose next row is at or above the
            // range's first or last row. Example: breaks [20, 30] with a range from 25 and getTo()
            // 27: i = 1 gives 3 and 31 fails both tests; i = 0 gives 4 and 21 <= 25 stops the
            // loop.
            if (repeatFooterRange != null) {
                for (int i = this.footerBreaks.length - 1; i >= 0; i--) {
                    footerRows = this.footerBreaks.length - i + 2;
                    if (this.footerBreaks[i].intValue() + 1 <= repeatFooterRange.getFrom() || this.footerBreaks[i].intValue() + 1 <= repeatFooterRange.getTo() - 1) {
                        break;
                    }
                }
            }

            // A failing row count is only logged and leaves totalRows as it was, which may be the
            // array length isExtendable stored for a formula block; a successful count replaces
            // that length.
            try {
                if (dataModel != null) {
                    totalRows = dataModel.getRowCount();
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }

            // One page per header break, ceil(totalRows / rowsPerPage) content pages, one page per
            // footer break, and at least one page overall. Example: 2 header breaks, 65 rows at 30
            // per page and 1 footer break give 2 + (64 / 30 + 1 = 3) + 1 = 6.
            totalPages = this.pageBreaks.length + (totalRows == 0 ? 0 : ((totalRows - 1) / rowsPerPage + 1)) + this.footerBreaks.length;
            if(totalPages==0){
            	totalPages=1;
            }
        }

        /**
         * 收集所有的分页符
         * @param cell
         * @param breakRows
         */
        private void collectBreakRows(ExpandCell cell, List breakRows) {
            // Children are visited before the parent, so their breaks enter the list first;
            // contains keeps each row once, and initPaging sorts the list afterwards.
            if (cell.children != null) {
                for (int i = 0; i < cell.children.size(); i++) {
                    collectBreakRows((ExpandCell) cell.children.get(i), breakRows);
                }
            }

            if (cell.templateCell.getCellPageAttr() != null) {
                if (cell.templateCell.getCellPageAttr().isPageBeforeRow()) {
                   // Each stored row is the last row of a segment, as fillPage reads it, so a
                   // break before a cell is stored as the row above it; a break before template
                   // row 0 yields -1.
                   Integer i = new Integer(cell.templateCell.getRow() - 1);
                    if (!breakRows.contains(i)) {
                        breakRows.add(i);
                    }
                }
                else if (cell.templateCell.getCellPageAttr().isPageAfterRow()) {
                    // A break after a cell is stored as its last spanned row; row 4 with rowSpan 3
                    // gives 6.
                    Integer i = new Integer(cell.templateCell.getRow() + cell.templateCell.getRowSpan() - 1);
                    if (!breakRows.contains(i)) {
                        breakRows.add(i);
                    }
                }
            }
        }

        /**
         * 获取一页
         *
         * @param page 需要获取的页数，最小生效值是1
         * @return 一页数据
         */
        @SuppressWarnings("ConstantConditions")
		public ResultECReport getPage2(int page, boolean needPageNumber) {	
            // Pages run from 1 to totalPages; a number outside that range returns null before any
            // state is touched.
            if (page < 1 || page > totalPages) {
                return null;
            }
         	 

            SynchronizedLiveDataModelUtils.put(this);
            // The namespace forgets the previous page's values and result cells, so merges and
            // cell references never reach across pages.
            nameSpace.reset();
            pendingCells = new ArrayList();

            // 页眉(第一页) 或 报表内容块 或 页脚(最后一页)
            currentPage = page;
            // Pages up to pageBreaks.length are header pages and pages after totalPages -
            // footerBreaks.length are footer pages; neither reads data rows. Content pages map to
            // a window of rowsPerPage data rows.
            if (currentPage <= pageBreaks.length) {
                startRow = 0;
                endRow = 0;
            }
            else if (currentPage <= totalPages - footerBreaks.length) {
                // Example: with 2 header breaks and 30 rows per page, page 4 is the second content
                // page, so startRow is 30 and endRow is 59, trimmed to 44 if only 45 rows exist.
                // startRow is also the base getCellValue2 subtracts when indexing the page's
                // values.
                startRow = (currentPage - pageBreaks.length - 1) * rowsPerPage;
                endRow = startRow + rowsPerPage - 1;
                endRow = Math.min(endRow, totalRows - 1);
            }
             else {
                startRow = 0;
                endRow = 0;
            }

            // A new sheet is made on every call and stored in resultSheet, which fillRowRange and
            // fillBlockRows write into; its row heights are still unset at this point.
            resultSheet = createPageSheet();
            
            //计算填充页
            fillPage(dataModel, needPageNumber);

            if (currentPage > totalPages) {
                return null;
            }
            
            // 行高总和超过可打印高度时按比例压缩行高
            //先获得当前行高总和
        	long totalHelght=0;
        	// Row heights are summed in FU. Example: rows totalling 1200 against a maxHeight of
        	// 1000 give a ratio of about 0.833, so a row of 300 becomes 250. The cast to long
        	// truncates, so the scaled total can fall slightly below maxHeight.
        	for(int i2=0;i2<resultSheet.getRowCount();i2++){
        		totalHelght+=resultSheet.getRowHeight(i2).toFU();
        	}
        	    	
        	if(totalHelght>this.maxHeight){
        		double ratio=(double)this.maxHeight/(double)totalHelght;
        		for(int i2=0;i2<resultSheet.getRowCount();i2++){
            		resultSheet.setRowHeight(i2, FU.getInstance((long)(resultSheet.getRowHeight(i2).toFU()*ratio)));
            	}
        	}
        	
            /**
             * 需要计算的页眉页脚
             */
            nameSpace.currentRow = -2;
            // With currentRow set to -2 just above, cell references no longer throw NotReadyError
            // and instead return the whole list of values gathered on this page. Deferred header
            // and footer formulas therefore see every data row of the page.
            for (int i = 0; i < pendingCells.size(); i++) {
                CellElement cell = (CellElement) pendingCells.get(i);
                cell.setValue(evalValue(cell.getValue()));
            }
            // pendingCells stays null until the next getPage2 call creates a new list.
            pendingCells.clear();
            pendingCells = null;
            return resultSheet;
        }

        private PageECReport createPageSheet() {
            // Only column widths and read-only attributes are taken from the template here; row
            // heights are set row by row as cells are filled.
            PageRWorkSheet resultSheet = new PageRWorkSheet();
            resultSheet.setResultWorkBook(PagedReport.this.getResultWorkBook());
            sheet.copyReadOnlyAttr(resultSheet);
            
            for (int i = 0; i < sheet.getColumnCount(); i++) {
                resultSheet.setColumnWidth(i, sheet.getColumnWidth(i));
            }
            return resultSheet;
        }

        public int getStartRow() {
            return startRow;
        }
        
        /**
         * Returns the capped rowsPerPage, which createDBDataModel passes as the page size for
         * paged queries.
         */
        public int getPageSize() {
            return rowsPerPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        /**
         * 填充一页
         *
         * @param dataModel dataModel
         */
        private int fillPage(DataModel dataModel, boolean needPageNumber) {
            // Builds one page from top to bottom. currentRow counts the result rows written so
            // far, and each fill step returns how many it added, in this order: repeated header,
            // this page's header segment, the block's data rows, the footer segment, then the
            // repeated footer. needPageNumber gates both repeated parts.
            int currentRow = 0;

            // The repeated header is drawn only from page headerRows on, and always at result row
            // 0 because nothing precedes it.
            if (needPageNumber && repeatHeaderRange != null && currentPage >= headerRows) {
                currentRow += fillHeaderRows();
            }

            // 取内容块 (一个)
            BlockInfo contentBlock = null;
            // handleGroup marks at most one block, so this picks that one or leaves null.
            for (int j = 0; j < blocks.size(); j++) {
                BlockInfo solucell = (BlockInfo) blocks.get(j);
                if (solucell.extended) {
                    contentBlock = solucell;
                }
            }

            // 上半部页眉 或 报表内容块合计行
            if (currentPage <= pageBreaks.length + 1) {
                // Header segment n runs from the row after break n-1 (or row 0) to break n. The
                // page after the last header break, which is also the first content page, takes
                // the rows left between the final break and the content block, or up to
                // sheet.getRowCount() when no block exists. Example: breaks [4, 9] give rows 0-4
                // on page 1, rows 5-9 on page 2, and rows from 10 on page 3.
                int startRow = currentPage != 1 ? pageBreaks[currentPage - 2].intValue() + 1 : 0;
                int endRow = currentPage != pageBreaks.length + 1 ? pageBreaks[currentPage - 1].intValue() : contentBlock != null ? contentBlock.startRow - 1 : sheet.getRowCount();
                // When the repeated header ends at or before the segment start, drawing starts at
                // the later of the segment start and repeatHeaderRange.getTo(), the row after the
                // range, since fillHeaderRows already drew it on top.
                if (repeatHeaderRange != null && currentPage >= headerRows && repeatHeaderRange.getTo() - 1 <= startRow) {
                    currentRow += fillRowRange(Math.max(startRow, repeatHeaderRange.getTo()), endRow, currentRow);
                }
                else {
                    currentRow += fillRowRange(startRow, endRow, currentRow);
                }
            }

            if (contentBlock != null) {
                // 报表内容块
                if (currentPage > pageBreaks.length && currentPage <= totalPages - footerBreaks.length) {
                    // Runs on content pages only; the block's template rows are repeated once per
                    // data row in this page's window.
                    currentRow += fillBlockRows(contentBlock.cells, currentRow, contentBlock.startRow, contentBlock.endRow, dataModel);
                }

                // 下半部页脚
                if (currentPage <= totalPages && currentPage >= totalPages - footerBreaks.length) {
                    // Footer pages start at the last content page. Index 0 is that page, whose
                    // segment runs from the row after the block to footerBreaks[0]; the last
                    // page's segment ends at sheet.getRowCount(). Example: totalPages 6 and breaks
                    // [20] put the rows after the block up to row 20 on page 5, and the rows from
                    // 21 on page 6.
                    int index = footerBreaks.length - totalPages + currentPage;
                    int startRow = currentPage != totalPages - footerBreaks.length ? footerBreaks[index - 1].intValue() + 1 : contentBlock.endRow + 1;
                    int endRow = currentPage != totalPages ? footerBreaks[index].intValue() : sheet.getRowCount();

                    // 固定合计行剪掉与要固定打印的页脚重叠的部分
                    if (repeatFooterRange != null && totalPages - currentPage >= footerRows - 1 && repeatFooterRange.getFrom() >= endRow) {
                        // When this page passes the footerRows test and the repeated footer starts
                        // at or after the segment's end, the segment stops just before the
                        // footer's first row so those rows are not drawn twice.
                        currentRow += fillRowRange(startRow, repeatFooterRange.getFrom() - 1, currentRow);
                    }
                    else {
                        currentRow += fillRowRange(startRow, endRow, currentRow);
                    }
                }
            }
            // The repeated footer closes every page at least footerRows - 1 pages before the last.
            // Example: footerRows 3 with 6 pages puts it on pages 1 to 4.
            if (needPageNumber && repeatFooterRange != null && totalPages - currentPage >= footerRows - 1) {
                // 页脚
                currentRow += fillRowRange(repeatFooterRange.getFrom(), repeatFooterRange.getTo() - 1, currentRow);
            }
            return currentRow;
        }

        private int fillHeaderRows() {
            // Draws the whole repeated header range at result row 0, treating getTo() as
            // exclusive, hence the - 1.
            return fillRowRange(repeatHeaderRange.getFrom(), repeatHeaderRange.getTo() - 1, 0);
        }

        /**
         * 创建区域块链表
         */
        private void buildBlocks() {

               // Passes every expand cell of the template to buildRowBlocks, whose handler appends
               // the BlockInfo entries that initPaging reads right afterwards.
               List cells = new ArrayList();
               collectCells(cells);

               ExpandCell[] cellArray = (ExpandCell[]) cells.toArray(new ExpandCell[cells.size()]);
               buildRowBlocks(cellArray);

        }


        protected void loadDataModel(String searchSource) {
    		// searchSource is not used; the table data is looked up in the template workbook by
    		// the DS name of the inherited dsColumn, and its data model is created with this
    		// pager's calculator.
    		tableData = getSourceTableData(sheet.getTemplateWorkBook(), dsColumn.getDSName());
    		dataModel = tableData.createDataModel(calculator);
        }


        protected void buildRowBlocks(ExpandCell[] cells) {

               // The handler keeps its own extended flag, separate from initPaging's local one,
               // and marks only the first group containing an extendable cell. Every group,
               // extendable or not, becomes one BlockInfo running from its top cell's row to the
               // endRow that processGroups supplies.
               processGroups(cells, new CellGroupHandler() {
            // 一旦出现可扩展块就保持为true
            private boolean extended = false;

            public boolean handleGroup(ExpandCell topCell, List cellList, int endRow) {
                // Runs before the flag update, so it only reports data-set columns in groups after
                // the extendable one; evalValue turns those cells into null.
                checkDSColumns(cellList);

                boolean newExtended = false;

                if (!extended) {
                    // The assignment inside the condition latches extended to true, and
                    // newExtended marks this group as the extendable one.
                    if (extended = hasExtendedBlock((ExpandCell[]) cellList.toArray(new ExpandCell[0]))) {
                        newExtended = true;
                    }
                }

                // Logs, with localised text, whether the group is extendable and its 1-based top
                // row.
                FRContext.getLogger().info((newExtended ? Inter.getLocText("Block_extended") : Inter.getLocText("Block_unextended")) + (topCell.spanRange.row + 1) + Inter.getLocText("Row"));

                blocks.add(new BlockInfo((ExpandCell[])cellList.toArray(new ExpandCell[0]), topCell.spanRange.row, endRow, newExtended));

                return false;
            }

            public void checkDSColumns(List cellList) {
                ExpandCell[] cellArray = (ExpandCell[]) cellList.toArray(new ExpandCell[0]);

                for (int i = 0; i < cellArray.length; i++) {
                    if (extended && cellArray[i].templateCell.getValue() instanceof DSColumn) {
                        DSColumn dsColumn = (DSColumn) cellArray[i].templateCell.getValue();
                        FRContext.getLogger().error(new StringBuffer().append(Inter.getLocText("Multiple-DSColumn")).append(Inter.getLocText("DS-TableData")).append(dsColumn.getDSName()).append(Inter.getLocText("Content-empty")).toString());
                       
                    }
                }
            }
        });
    }


    /**
     * Returns true as soon as any cell passes isExtendable; for formula cells, that check also
     * sets totalRows.
     */
    private boolean hasExtendedBlock(ExpandCell[] solucells) {
        for (int i = 0; i < solucells.length; i++) {
            if (isExtendable(solucells[i])) {
                return true;
            }
        }

        return false;
    }

    protected boolean isExtendable(ExpandCell solucell) {

    	// Only cells with an expand attribute whose direction is 0 qualify. A data-set column
    	// always does; a formula does when evaluating its content after the first character yields
    	// an FArray, whose length becomes totalRows.
    	if (solucell.templateCell.getCellExpandAttr() != null
        		&& solucell.templateCell.getCellExpandAttr().getDirection() == 0) {
            if (solucell.templateCell.getValue() instanceof DSColumn) {
                return true;
            }
            Object value = null;
            if ((value = solucell.templateCell.getValue()) instanceof Formula) {
                String textContent = ((Formula) value).getContent();
                try {
                    // During initPaging the namespace's currentRow is -1, so a formula referencing
                    // a cell can throw NotReadyError; the cell then counts as not extendable
                    // instead of failing the build.
                    value = calculator.evalValue(textContent.substring(1));
                    if(!(value instanceof FArray)){
                    	return false;
                    }
                    totalRows = ((FArray)value).length();
                    return true;
                } catch (NotReadyError e) {
                    return false;
                } catch (Exception ex) {
                    FRContext.getLogger().error(ex.getMessage(), ex);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 填充一些行
     *
     * @param startRow   起始行
     * @param endRow     结束行
     * @param currentRow 当前行
     * @return 填充的行数
     */
    private int fillRowRange(int startRow, int endRow, int currentRow) {
        // A currentRow of -1 (no block filled yet on this page) is kept, so cell references throw
        // and the cell is deferred. After a block has set a data row, currentRow becomes -2, so
        // references return the page's whole value list instead of the value for the last row.
        if (nameSpace.currentRow >= 0) {
            nameSpace.currentRow = -2;
        }

        // Scans from template row 0 rather than startRow, so a merged cell that begins above the
        // range but spans into it is still found and clipped; row heights are copied only for rows
        // inside the range.
        for (int row = 0; row <= endRow; row++) {
            if (row >= startRow) {
                resultSheet.setRowHeight(currentRow + row - startRow, sheet.getRowHeight(row));
            }
            Iterator columnItr = sheet.getRow(row);
            while (columnItr.hasNext()) {
                TemplateCellElement templateCell = (TemplateCellElement) columnItr.next();
                if (templateCell.getRow() + templateCell.getRowSpan() - 1 < startRow) {
                    continue;
                }
                // Example: a cell at row 3 with rowSpan 4 and the range 5 to 5 starts at 5 with
                // span 3 + 4 - 5 = 2, which is then cut to 1 because its last row, 6, passes
                // endRow.
                int cellStartRow = templateCell.getRow() < startRow ? startRow : templateCell.getRow();
                int rowSpan = templateCell.getRow() < startRow ? templateCell.getRow() + templateCell.getRowSpan() - cellStartRow : templateCell.getRowSpan();
                rowSpan = cellStartRow + rowSpan - 1 > endRow ? endRow - cellStartRow + 1 : rowSpan;
                // The clipped cell is placed at cellStartRow - startRow + currentRow, relative to
                // where this range begins on the page.
                TemplateCell resultCell = createCellElement(templateCell, templateCell.getColumn(), cellStartRow - startRow + currentRow, templateCell.getColumnSpan(), rowSpan, templateCell.getValue());

                try {
                    // evalValue catches only Exception, so NotReadyError, an Error, reaches this
                    // catch. The cell is still added now with its template value and is recomputed
                    // at the end of getPage2.
                    resultCell.setValue(evalValue(templateCell.getValue()));
                } catch (NotReadyError e) {
                    pendingCells.add(resultCell);
                }
                resultSheet.addCellElement(resultCell);
            }
        }

        // The row count equals the range size, so rows 5 to 9 give 5 and an endRow of startRow - 1
        // gives 0.
        int rows = endRow - startRow + 1;
        // Highlights, hyperlink parameters, presentation and shrink-to-fit run in a second pass,
        // once every cell of the range is on the sheet.
        for (int row = 0; row < rows; row++) {
            Iterator resultColumnItr = resultSheet.getRow(row + currentRow);
            while (resultColumnItr.hasNext()) {
                TemplateCell resultCell = (TemplateCell) resultColumnItr.next();
                
                applyHighlights(resultCell, resultSheet);
                processHyperlinks(resultCell, resultSheet);
                applyPresent(resultCell);
                shrinkToFitCell((CellElement) resultCell, (Report)resultSheet);
            }
        }

        return rows;
    }

    /**
     * 处理组合块(一般为多级展开)
     *
     * @param solucells  组合
     * @param startRow   起始行
     * @param endRow     结束行
     * @param currentRow 当前行
     * @param dataModel  dataModel
     * @return 生成行数
     */
    private int fillBlockRows(ExpandCell[] solucells, int currentRow, int startRow, int endRow, DataModel dataModel) {
        // The parameters startRow and endRow are template rows of the block, while this.startRow
        // and this.endRow are the page's data-row window; each data row gets a full copy of the
        // block's template rows. The loop stops early when the data model lacks the row or the
        // check fails; with no data model, it runs through the whole window.
        int rowsPerSolucell = 0;
        int rows;
        for (rows = 0; rows <= this.endRow - this.startRow; rows++) {
            try {
                if (this.dataModel != null && !this.dataModel.hasRow(this.startRow + rows)) {
                    break;
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                break;
            }

            // Example: for a two-row block with currentRow 3, the third data row (rows = 2) starts
            // at result row 2 * 2 + 3 = 7 and fills rows 7 and 8.
            int rowDefect = rows * (endRow - startRow + 1) + currentRow;
            for (int row = startRow; row <= endRow; row++) {
                resultSheet.setRowHeight(row - startRow + rowDefect, sheet.getRowHeight(row));
            }

            // The absolute data row drives DSColumn lookups and FArray indexing in evalBlockValue,
            // and lets getCellValue2 pick this row's value.
            nameSpace.currentRow = this.startRow + rows;
            for (int solucell = 0; solucell < solucells.length; solucell++) {
                fillCells(solucells[solucell], startRow, endRow - startRow + 1, rows, rowDefect, dataModel, true);
            }

            for (int row = startRow; row <= endRow; row++) {
                Iterator columnItr = resultSheet.getRow(row - startRow + rowDefect);
                while (columnItr.hasNext()) {
                    TemplateCell resultCell = (TemplateCell) columnItr.next();
                    
                    applyHighlights(resultCell, resultSheet);
                    processHyperlinks(resultCell, resultSheet);
                    applyPresent(resultCell);
                    shrinkToFitCell((CellElement) resultCell, (Report) resultSheet);
                }
            }
            
        }
        // Result rows produced equal the data rows actually filled times the block height, so 30
        // rows of a two-row block give 60.
        rowsPerSolucell = rows * (endRow - startRow + 1);
        return rowsPerSolucell;
    }

    private void fillCells(ExpandCell solucell, int startRow, int rows, int currentNum, int currentRow, DataModel dataModel, boolean isLast) {
        // The result cell sits at the template cell's offset inside the block plus currentRow,
        // which here is the first result row of this data row's copy.
        ColumnRow columnRow = ColumnRow.valueOf(solucell.templateCell.getColumn(), currentRow + solucell.templateCell.getRow() - startRow);

        Object value = evalBlockValue(solucell, dataModel, nameSpace.currentRow, calculator);
        // orgCell is the result cell most recently made for this template cell on this page; it is
        // the candidate for merging a repeated value.
        ResultCellElement orgCell = (ResultCellElement) nameSpace.cellElements.get(solucell.columnRow);
        TemplateCell resultCell = null;
        // A new cell is made unless every one of these holds: this is not the page's first data
        // row; isLast is true (always for top cells, and for children only when their parent
        // merged); the cell is grouped and spans the whole block; an earlier cell exists; and the
        // value is not NULL and equals that cell's value. Example: a grouped one-row cell with
        // values A, A, B gives one A cell spanning 2 rows, then a B cell.
        if (currentNum == 0 || !isLast || !solucell.grouped || solucell.templateCell.getRowSpan() != rows || orgCell == null || value == Primitive.NULL || !ComparatorUtils.equals(value, orgCell.getValue())) {
            resultCell = createCellElement(solucell.templateCell, columnRow.getColumn(), columnRow.getRow(), solucell.templateCell.getColumnSpan(), solucell.templateCell.getRowSpan(), value);
            resultSheet.addCellElement(resultCell);
            nameSpace.cellElements.put(solucell.columnRow, resultCell);
        }
        else {
            // Merging grows the earlier cell by the block height; evalBlockValue has still
            // appended this row's value to the namespace.
            orgCell.setRowSpan(orgCell.getRowSpan() + rows);
        }

        if (solucell.children != null) {
            for (int i = 0; i < solucell.children.size(); i++) {
                // Children may merge only when this cell merged, because resultCell stays null
                // only in the merge branch.
                fillCells((ExpandCell) solucell.children.get(i), startRow, rows, currentNum, currentRow, dataModel, resultCell == null);
            }
        }
    }

    /**
     * Copies style, GUI and page attributes from the template and clones its hyperlink group; if
     * cloning throws, no group is set on the new cell.
     */
    private TemplateCell createCellElement(TemplateCellElement templateCell, int column, int row, int colspan, int rowspan, Object value) {
        TemplateCell resultCell = new TemplateCell(column, row, colspan, rowspan, value);
        resultCell.setTemplateCell(templateCell);
        resultCell.setStyle(templateCell.getStyle());
        resultCell.setCellGUIAttr(templateCell.getCellGUIAttr());
        resultCell.setCellPageAttr(templateCell.getCellPageAttr());

        try {
            resultCell.setNameHyperlinkGroup(templateCell.getNameHyperlinkGroup() == null ? null : (NameJavaScriptGroup) templateCell.getNameHyperlinkGroup().clone());
        } catch (CloneNotSupportedException ignored ) {
        }

        return resultCell;
    }

    /**
     * Outside the block, a formula is evaluated after dropping the first character of its content,
     * and a data-set column becomes null because there is no data row to read. On other exceptions
     * the error is logged and the Formula object itself is kept as the value.
     */
    private Object evalValue(Object value) {
        if (value instanceof Formula) {
            String textContent = ((Formula) value).getContent();
            try {
                value = calculator.evalValue(textContent.substring(1));
            } catch (Exception ex) {
                FRContext.getLogger().error(ex.getMessage(), ex);
            }
        }
        else if (value instanceof DSColumn) {
            value = null;
        }

        return value;
    }

    /**
     * row is the absolute data row. A data-set column reads that row from the data model; a
     * formula yielding an FArray takes its element at row, or Primitive.NULL past its end, so an
     * array of length 10 at row 12 gives NULL. Every result, including those of merged cells, is
     * appended to this template cell's namespace list.
     */
    private Object evalBlockValue(ExpandCell solucell, DataModel dataModel, int row, Calculator cal) {
        Object value = solucell.templateCell.getValue();

        if (value instanceof DSColumn) {
            value = getTableValue(dataModel, row, solucell.getColumnIndex(dataModel));
        }
        else if (value instanceof Formula) {
            String textContent = ((Formula) value).getContent();
            try {
                value = cal.evalValue(textContent.substring(1));
            } catch (Exception ex) {
                FRContext.getLogger().error(ex.getMessage(), ex);
            }

            if (value instanceof FArray) {
                if (((FArray) value).length() > row) {
                    value = ((FArray) value).elementAt(row);
                }
                else {
                    value = Primitive.NULL;
                }
            }
        }

        nameSpace.putCellValue(solucell.columnRow, value);

        return value;
    }
    
    private void processHyperlinks(CellElement templateCell, Report report) {
        if (templateCell == null) {
            return;
        }

        // The calculator's Report attribute is switched to the page sheet and its ColumnRow
        // attribute set to this cell while each hyperlink's formula parameters are evaluated and
        // stored with setResult; afterwards the previous Report attribute is put back.
        if (templateCell.getNameHyperlinkGroup() != null) {
            // The Class objects used as attribute keys are loaded by name once and cached in
            // static fields.
            Report oldcontext = (Report) calculator.getAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass);
            calculator.setAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass, report);
            calculator.setAttribute(columnRowClass == null ? (columnRowClass = classForName("com.fr.base.ColumnRow")) : columnRowClass, ColumnRow.valueOf(templateCell.getColumn(), templateCell.getRow()));

            NameJavaScriptGroup hyperlinkGroup = templateCell.getNameHyperlinkGroup();
            for (int index = 0; index < hyperlinkGroup.size(); index++) {
                Parameter[] parameter = hyperlinkGroup.getNameHyperlink(index).getJavaScript().getParameters();
                if (ArrayUtils.isEmpty(parameter)) {
                    continue;
                }

                for (int j = 0; j < parameter.length; j++) {
                    Object par = parameter[j].getValue();
                    if (par instanceof Formula) {
                        Formula formula = (Formula) par;
                        formula.setResult(ScriptUtils.executeNormalFormula(calculator, formula, ColumnRow.valueOf(templateCell.getColumn(), templateCell.getRow())));
                    }
                }
            }

            calculator.setAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass, oldcontext);
        }
    }
    
    private void applyHighlights(TemplateCell resultCell, Report workSheet) {
        if (resultCell == null || workSheet == null) {
            return;
        }
        // The highlight group comes from the template but runs against the result cell, using the
        // same attribute switch as processHyperlinks, so its conditions see the page sheet and the
        // cell's position on the page.
        HighlightGroup hgroup = resultCell.getTemplateCell().getHighlightGroup();
        if(hgroup!=null) {
        	Report oldcontext = (Report) calculator.getAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass);
            calculator.setAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass, workSheet);
            calculator.setAttribute(columnRowClass == null ? (columnRowClass = classForName("com.fr.base.ColumnRow")) : columnRowClass, ColumnRow.valueOf(resultCell.getColumn(), resultCell.getRow()));
            hgroup.execute(resultCell, calculator);
            calculator.setAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass, oldcontext);
        }
    }

    private void applyPresent(TemplateCell resultCell) {
        // A template present setting replaces the cell value with its presented form; in both fill
        // loops this runs after highlights and hyperlinks.
        if(resultCell.getTemplateCell().getPresent() != null) {
            resultCell.setValue(resultCell.getTemplateCell().getPresent().present(resultCell.getValue(), calculator));
        }
    }

    private Object getTableValue(DataModel sourceModel, int rowIndex, int columnIndex) {
        return DataUtils.getTableDataValue(sourceModel, rowIndex, columnIndex);
    }

    public DataModel createDBDataModel(DBTableData tableData, String defaultSchema) {
        if(tableData == null) {
            return null;
        }

        // 当前数据集使用分层的数据模型
        if (this.tableData != null && this.tableData.equals(tableData)) {
            // Only the data set this pager reads gets a layered model. With paging on, a fresh
            // calculator resolves that data set's parameters from the template workbook and
            // calculatorMap, and the paged-query model is given getPageSize() as its page size.
            // ReportPageSet turns paging on; TraversalPageSet does not.
            if(pagingEnabled) {
                Calculator cal = Calculator.createCalculator();
                cal.setAttribute(tableDataSourceClass == null ? (tableDataSourceClass = classForName("com.fr.data.TableDataSource")) : tableDataSourceClass, sheet.getTemplateWorkBook());
                cal.pushNameSpace(CalculatorMapNameSpace.createFromMap(calculatorMap));

                Parameter[] parameters =  tableData.getParameters(cal);
                parameters = Calculator.processParameters(cal, parameters);
                
                return new LayerPageQueryDBDataModel(tableData.getDatabase(), defaultSchema, tableData.getPageQuerySql(), parameters, getPageSize());
            }
            else {
                // Without paging, the layered model gets only the database and schema.
                return new LayerDBDataModel(tableData.getDatabase(), defaultSchema);
            }
        }

        return super.createDBDataModel(tableData, defaultSchema);
    }

    protected void release2() {
        // Clears page state, lets the executor release its cells, then releases the data model,
        // logging rather than throwing on failure; ReportPageSet calls this before dropping the
        // pager.
        if (nameSpace != null) {
            nameSpace.clear();
        }

        releaseCells();

        try {
            if (dataModel != null) {
                dataModel.release();
            }
        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * 分页命名空间
     */
    private class PagingNameSpace extends AbstractNameSpace {
        /**
         * Map: columnRow -> Object
         */
        private Map cellValues = new HashMap();

        /**
         * Map: columnRow -> ResultCellElement
         */
        private Map cellElements = new HashMap();

        /**
         * 当前遍历的行
         */
        private int currentRow = -1;

        /**
         * Namespace pushed onto the pager's calculator. cellValues maps each block cell to the
         * values it took on this page, in data-row order; cellElements maps it to the last result
         * cell made for it. currentRow is -1 before data (references throw NotReadyError), a
         * data-row index while a block fills, or -2 afterwards (references return the whole page
         * list).
         */
        private PagingNameSpace() {
        }

        /**
         * 重置当前命名空间(移动到下一页开始使用)
         */
        private void reset() {
            // Called at the start of each getPage2, returning to the not-ready state so header
            // formulas that reference block cells are deferred.
            currentRow = -1;
            cellValues.clear();
            cellElements.clear();
        }

        /**
         * 加入单元格值
         *
         * @param templateCell 单元格
         * @param value        单元格值
         */
        private void putCellValue(ColumnRow templateCell, Object value) {
            // A list is created on first use and grows by one for each data row filled, so index i
            // holds the value from the page's i-th data row.
            FArray values = (FArray) cellValues.get(templateCell);
            if (values == null) {
                values = new FArray();
                cellValues.put(templateCell, values);
            }
            values.add(value);
        }

        /**
         * 获取单元格计算过的值
         *
         * @param templateCell 单元格
         * @return 需要获取的单元格的值
         */
        private Object getCellValue2(ColumnRow templateCell) {
            // The NotReadyError thrown here is caught by fillRowRange, which defers the cell until
            // getPage2 has filled the whole page, or by isExtendable.
            if (currentRow == -1) {
                throw new NotReadyError();
            }

            FArray values = (FArray) cellValues.get(templateCell);
            if (values == null || values.length() == 0) {
                return null;
            }
            
            // The index is relative to the page's first data row: with startRow 30 and currentRow
            // 32 it returns the third value stored on this page, or null if fewer exist. A
            // negative currentRow (-2) returns the whole list.
            if (currentRow - startRow >= 0) {
                return values.length() > currentRow - startRow ? values.elementAt(currentRow - startRow) : null;
            }
            else {
                return values;
            }
        }

        public Object getVariable(Object name, Calculator cal) {
            Object value = null;

            // The name $$fr_totalRowCount, in any letter case, yields totalRows.
            if (name instanceof String && "$$fr_totalRowCount".equalsIgnoreCase((String) name)) {
                return new Integer(totalRows);
            }
            else if (name instanceof ColumnRowRange) {
                // A range without an end is treated as its single starting cell; a range with both
                // ends is left unchanged and falls through to null.
                if (((ColumnRowRange) name).getTo() == null) {
					ColumnRowLiteral one = ((ColumnRowRange)name).getFrom();
                	name = (one == null ? null : one.getTargetColumnRow());
                }
            }
            else if (name instanceof CRAddress) {
                // A CRAddress yields the 1-based current data row, so data row 30 gives 31;
                // outside a block this is 0 or -1.
                value = new Integer(currentRow + 1);
            }

            if (name instanceof ColumnRow) {
                value = getCellValue2((ColumnRow) name);
            }

            if (value != null) {
                return value;
            }
            return null;
        }

        protected void clear() {
            // Unlike reset, this leaves currentRow unchanged; release2 uses it.
            if (cellValues != null) {
                cellValues.clear();
            }
            if (cellElements != null) {
                cellElements.clear();
            }
        }
    }
 }

    /**
     * 报表页集合
     */
    public class ReportPageSet extends PageSet {

        /**
         * 真实页面总数
         */
        private IntReference pageCount;

        /**
         * 上一次加载的行页序号
         */
        private int lastBlockIndex = -1;

        /**
         * 当前加载的报表页
         */
        private ResultECReport currentReport = null;

        /**
         * 分页构造工具
         */
        protected RowPager pager = null;


        /**
         * 传给RowPager.getPage2，决定是否填充重复的页眉页脚
         */
        protected boolean lazy = true;

        /**
         * 遍历用的子页集，释放时一并释放
         */
        private List subCases = new ArrayList(2);
        
        /**
         * 纸张设置
         */
        private PaperSetting paperSetting;

        /**
         * 按纸张宽度划分的列块
         */
        private List blocks = new ArrayList();
        
        /**
         * 纸张可打印高度
         */
        private long paperHeight;

        /**
         * @param paperSetting 纸张设置
         */
        private ReportPageSet(PaperSetting paperSetting) {
            // Stores only the paper setting; the column strips, paper height and pager are set up
            // by initLayout on the first getPage or size call.
            this.paperSetting = paperSetting;
        }


        /**
         *  按纸张宽度把列分块，并创建分页器
         */
        private void initLayout() {
            //获取纸张可打印的宽和高
        	UNIT[] paintAreaWidthAndHeight = PrintUtils.getPaperPaintWidthAndHeight(paperSetting, ReportUtils.getReportSettings(packee));
	        // Width and height are the printable area in FU; through the pager, the height later
	        // caps each page's total row height.
	        long currentPaperWidth = paintAreaWidthAndHeight[0].toFU();
	        paperHeight=paintAreaWidthAndHeight[1].toFU();
	        
            //获取每列的宽度
        	DynamicUnitList columnWidths = ReportHelper.getColumnWidthList(packee);
            
            //每块是一个列区间FT，宽度不超过纸张可打印宽度
            long currentPageWidth = 0;

            // Columns are packed greedily into strips (FT from, to exclusive): a column that would
            // overflow the paper width opens a new strip holding just itself. Example: widths 40,
            // 50 and 30 on a width of 100 give [0, 2) and [2, 3).
            FT block = new FT(0, 1);
            
            blocks.add(block);
            int colCount = packee.getColumnCount();
            for (int colIndex = 0; colIndex < colCount; colIndex++) {
                currentPageWidth += columnWidths.get(colIndex).toFU();

                if (currentPageWidth > currentPaperWidth) {
                    block = new FT(colIndex, colIndex + 1);
                    blocks.add(block);
                    currentPageWidth = columnWidths.get(colIndex).toFU();
                }
                else {
                    block.setTo(colIndex + 1);
                }
            }

            // Every row page is cut into the same strips, so the total is the pager's pages times
            // the strip count; 6 row pages and 2 strips give 12.
            pager = new RowPager(packee, parameters, isPreloaded(), paperHeight);
            pageCount = new IntReference(pager.totalPages * blocks.size());
        }


        /**
         * This value becomes the pager's pagingEnabled flag, which chooses the paged-query data
         * model; TraversalPageSet returns false.
         */
        protected boolean isPreloaded() {
            return true;
        }

        /**
         * 返回整张报表的第i页
         *
         * @return 返回第index页的reportPage
         */
        public ReportPage getPage(int index) {
            // index is 0-based and is converted to a 1-based page; pages run across every strip of
            // one row page before moving down. Example: with 3 strips, index 4 is page 5, row page
            // 4 / 3 = 1 (pager page 2), and strip 4 % 3 = 1, the second strip.
            int pageIndex = index + 1;
            if (pager == null) {
                initLayout();
            }
            if (!isValidPage(pageIndex)) {
                return null;
            }

            int blockShouldBeInPage = (pageIndex - 1) / blocks.size();
            // A row page is computed only when it differs from the last one loaded, so all strips
            // of one row page share its sheet.
            if (blockShouldBeInPage != lastBlockIndex) {
                loadBlock(blockShouldBeInPage + 1);
            }

            lastBlockIndex = blockShouldBeInPage;
            //异常
            if (currentReport == null) {
            	// A null sheet from getPage2 yields null; lastBlockIndex is already updated, so
            	// the same row page is not reloaded on the next call.
            	return null;
            }
            
            int currentHorizontalPage = ((pageIndex - 1) % blocks.size());
            // Each page shows every row of the loaded sheet but only the current strip's columns.
            ClippedECPage clippedPage = new ClippedECPage(
            		currentReport,
            		currentReport,
                    pageCount.getI(),
                    paperSetting,
                    new FT[] {new FT(0, currentReport.getRowCount())},
                    new FT[] {(FT)blocks.get(currentHorizontalPage)},
                    currentHorizontalPage,
                    lastBlockIndex);
            
            ReportPage reportPage = new ReportPage(currentReport, 1, 0, 0);
            reportPage.addClippedPage(clippedPage);
            reportPage.setCurrentPageNumber(pageIndex);

            return reportPage;
        }

        /**
         * 总页数可以直接算出
         *
         * @return true
         */
        public boolean sizePredictable() {
            return true;
        }

        /**
         * 真实的页面总数
         *
         * @return 页面总数
         */
        public int size() {
            if (pager == null) {
                initLayout();
            }
            return pageCount.getI();
        }

        /**
         * 页面不缓存
         *
         * @return false
         */
        public boolean pageCached() {
            return false;
        }

        /**
         * 返回用于遍历的子页集
         *
         * @return 遍历用的页集
         */
        public PageSet getTraversingCase() {
            // Each call creates a new forward-only set with lazy true and records it, so release
            // frees it as well.
            return createSubCase(true);
        }
        
        public PageSet createSubCase(boolean lazy) {
        	TraversalPageSet tps =  new TraversalPageSet(paperSetting, lazy);
        	subCases.add(tps);
        	return tps;
        }

        /**
         * 判定该页码自动分页后是否有效
         *
         * @param index 索引
         * @return 页码属于有效
         */
        private boolean isValidPage(int index) {
            if (index < 1 || index > pageCount.getI()) {
                return false;
            }
            return true;
        }

        /**
         * 释放后重新创建分页器
         */
        protected void rebuild() {
            // Reuses the strips and paper height from the earlier initLayout, so it needs a prior
            // getPage or size call. The pager is recreated from scratch and the cached row page is
            // dropped.
            this.release();
            pager = new RowPager(packee, parameters, isPreloaded(), paperHeight);
            pageCount = new IntReference(pager.totalPages * blocks.size());
            lastBlockIndex = -1;
            currentReport = null;
        }

        /**
         * 加载指定的行页
         *
         * @param blockIndex 行页序号，从1开始
         */
        private void loadBlock(int blockIndex) {
            // Passes lazy as needPageNumber, which decides whether repeated header and footer rows
            // are drawn.
            this.currentReport = pager.getPage2(blockIndex, lazy);
        }

        /**
         * 释放分页器和子页集
         */
        public void release() {
            // Releases the pager's namespace, cells and data model, then every sub-set created by
            // createSubCase.
            if (pager != null) {
                pager.release2();
                pager = null;
            }
            
            for (int i = 0; i < subCases.size(); i++) {
            	PageSet cs = (PageSet)subCases.get(i);
            	cs.release();
            }
        }
    }

    /**
     * 用于遍历目的，控制只能往前走
     */
    private class TraversalPageSet extends ReportPageSet {
        /**
         * The last requested page.
         */
        private int lastRequestedPage = -1;

        /**
         * Forward-only page set: isPreloaded is false, so its pager uses the non-paged layered
         * model, and lazy controls the repeated header and footer.
         */
        TraversalPageSet(PaperSetting paperSetting, boolean lazy) {
            super(paperSetting);
            
            this.lazy = lazy;
        }

        protected boolean isPreloaded() {
            return false;
        }		

        public PageSet getTraversingCase() {
            return this;
        }

        public ReportPage getPage(int index) {
            //向前翻页时重新构建
            if (index < 0) {
                // A negative index gives null. A request before the last one releases and rebuilds
                // the pager, then retries with the counter reset; other requests go straight to
                // ReportPageSet.getPage.
                return null;
            }
            else if ((index < lastRequestedPage)) {
                rebuild();
                lastRequestedPage = -1;
                return getPage(index);
            }

            lastRequestedPage = index;
            return super.getPage(index);
        }

        
        public void release() {
            // Releases only its own pager, since this set creates no sub-sets of its own.
            if (pager != null) {
                pager.release2();
                pager = null;
            }
        }
    }

    /**
     *  内部异常,代表需要的某个数据还没有取得
     */
    private static class NotReadyError extends Error{
    }

	/**
	 * Class objects used as calculator attribute keys, loaded lazily through classForName and
	 * shared by all instances.
	 */
	static Class reportClass;
	static Class columnRowClass;
	static Class tableDataSourceClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a NoClassDefFoundError carrying the original exception as
            // its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }


    /**
     * block信息
     */
    protected static class BlockInfo {
        // (0-based) 本块的第一行
        protected int startRow;

        // (0-based) 本块的最后一行
        protected int endRow;

        // 是否可以向下扩展
        protected boolean extended;

        // 本块所有的单元格
        protected AbstractSheetExecuter.ExpandCell[] cells;

        /**
         * Built by buildRowBlocks for each cell group. startRow and endRow are 0-based template
         * rows, and extended is true only for the first group that has an extendable cell.
         */
        private BlockInfo(AbstractSheetExecuter.ExpandCell[] cells, int startRow, int endRow, boolean extended) {
            this.cells = cells;
            this.startRow = startRow;
            this.endRow = endRow;
            this.extended = extended;
        }
    }       
}

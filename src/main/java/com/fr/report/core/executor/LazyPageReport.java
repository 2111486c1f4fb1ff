/*
 * Turns a template worksheet into a read-only, paged result report whose cells are produced lazily
 * on a background thread. The constructor splits the sheet's columns into page-wide column ranges.
 * The first read creates the result sheet and starts PageGeneratorThread, which runs
 * ExpandPageBuilder to expand data groups row by row into the sheet and append vertical page bands
 * to pageRanges. LazyPageSet maps a page index to one band and one column range, and blocks on
 * pageLock while the wanted band has not been built yet. The generator wakes a waiting reader when
 * it gets far enough ahead, and again when it finishes.
 */
package com.fr.report.core.executor;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.PaperSize;
import com.fr.base.Parameter;
import com.fr.base.core.FT;
import com.fr.base.core.list.FRCacheList;
import com.fr.base.core.list.IntList;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.unit.FU;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataColumn;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.GroupCachedDBDataModel;
import com.fr.data.impl.LayerDBDataModel;
import com.fr.report.AbstractECReport;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.ECReport;
import com.fr.report.FloatElement;
import com.fr.report.IntReference;
import com.fr.report.Margin;
import com.fr.report.PageECReport;
import com.fr.report.PageRWorkSheet;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.ResultCellElement;
import com.fr.report.TemplateCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.Group;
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
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Read-only view over the generated sheet: every read accessor goes through ensureWorkSheet, and
 * every mutator throws UnsupportedOperationException.
 */
public class LazyPageReport extends ActiveReport {
    private Map parameterMap;
    private ReportSettings reportSettings;

    /**
     * Set to true before the generator thread starts and back to false in finishGeneration; it is
     * read without a lock by size(), sizePredictable() and requestStop's polling loop, hence
     * volatile.
     */
    private volatile boolean generating = false;
    private PageRWorkSheet pageWorkSheet;
    /**
     * Each entry is an FT[] holding either the band's own row range, or the carried repeat-header
     * rows followed by the band's rows; the list is synchronized because the generator appends
     * while page readers call size() and get().
     */
    private List pageRanges = Collections.synchronizedList(new ArrayList());//page in row
    /**
     * Filled once in the constructor; a page is always one row band combined with one of these
     * column ranges.
     */
    private List columnRanges = new ArrayList();//page in column
    /**
     * Printable height in FU: paper height minus top and bottom margins, header height and footer
     * height; a band is closed once its summed row heights exceed it.
     */
    private long pageHeightLimit;
    private PageGeneratorThread generatorThread;
    private final Object generatingLock = new Object();

    private boolean pagesComplete = false;
    /**
     * Highest row band index requested so far by LazyPageSet; the generator compares its own
     * progress against this value.
     */
    private int maxRetrievedPage = 0;
    private final Object pageLock = new Object();
    /**
     * Guarded by pageLock; it is true while a page reader is blocked in pageLock.wait(), so
     * notifyAll is only issued when someone is waiting.
     */
    private boolean retrieverWaiting = false;

    private static final int minReadyPages = 200;
    /**
     * The generator only wakes a waiting reader once more than this many bands exist beyond
     * maxRetrievedPage.
     */
    private static final int flushThreshold = 100;

    private void wakeGenerator() {
    }

    private void yieldGenerator() {
    }

    public LazyPageReport(WorkSheet workSheet, Map parameterMap) {
        super(workSheet);

        this.parameterMap = parameterMap;
        reportSettings = ReportUtils.getReportSettings(workSheet);

        PaperSetting paperSetting = reportSettings.getPaperSetting();
        PaperSize paperSize = paperSetting.getPaperSize();
        Margin margin = paperSetting.getMargin();
        // Paper size and margins are converted to FU so they can be compared directly with column
        // widths and row heights.
        long width = paperSize.getWidth().toFU();
        long height = paperSize.getHeight().toFU();
        // An orientation value of 1 swaps width and height before any page limit is computed.
        if(paperSetting.getOrientation() == 1) {
            width = paperSize.getHeight().toFU();
            height = paperSize.getWidth().toFU();
        }

        // Printable width, used below to split the template columns into page-wide ranges.
        long totalWidth = width - margin.getLeft().toFU() - margin.getRight().toFU();
        pageHeightLimit = height - margin.getTop().toFU() - margin.getBottom().toFU()
                - reportSettings.getHeaderHeight().toFU() - reportSettings.getFooterHeight().toFU();

        DynamicUnitList columnWidthList = ReportHelper.getColumnWidthList(workSheet);
        long columnWidthCount = 0;
        // The first range is seeded as [0,1); with zero columns it stays that way.
        FT pageRange = new FT(0 ,1);
        columnRanges.add(pageRange);

        int columnCount = workSheet.getColumnCount();
        // Greedy split: for example, with a printable width of 100 and column widths 60, 50, 30,
        // column 0 gives [0,1); column 1 brings the sum to 110, opens [1,2) and resets the sum to
        // 50; column 2 brings it to 80 and widens the range to [1,3).
        for(int column = 0; column < columnCount; column++) {
            columnWidthCount += columnWidthList.get(column).toFU();
            // The column > 0 test keeps column 0 in the first range even when it is wider than the
            // page on its own.
            if(columnWidthCount > totalWidth && column > 0) {
                pageRange = new FT(column, column + 1);
                columnRanges.add(pageRange);
                columnWidthCount = columnWidthList.get(column).toFU();
            } else {
                pageRange.setTo(column + 1);
            }
        }
    }

    public ResultCellElement getResultCellElement(int columnIndex, int rowIndex) {
        // The cast relies on the generated sheet holding only result cells.
        return (ResultCellElement)ensureWorkSheet().getCellElement(columnIndex, rowIndex);
    }

    /**
     * Structural and content changes are rejected because the sheet content is owned by the
     * generator thread.
     */
    public void addCellElement(ResultCellElement resultCellElement) {
        throw new UnsupportedOperationException();
    }

    public void addCellElement(ResultCellElement resultCellElement, boolean replace) {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement fetchResultCell(int columnIndex, int rowIndex) {
        throw new UnsupportedOperationException();
    }

    public boolean removeCellElement(ResultCellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement lookupResultCell(int column, int row) {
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

    public Iterator cellIterator() {
        // Any read, including iteration, starts generation on first use; while generation runs, a
        // read may see only the rows produced so far.
        return ensureWorkSheet().cellIterator();
    }

    public Iterator floatIterator() {
        return ensureWorkSheet().floatIterator();
    }

    public PageSet generateReportPageSet(PaperSetting paperSetting) {
        // ALERT_INFO is an inherited constant; paperSetting may be null, and LazyPageSet then
        // falls back to the report's own paper setting.
        FRContext.getLogger().info(ALERT_INFO);
        return new LazyPageSet(paperSetting);
    }

    public CellElement getCellElement(int columnIndex, int rowIndex) {
        return ensureWorkSheet().getCellElement(columnIndex, rowIndex);
    }

    public Object getCellValue(int columnIndex, int rowIndex) {
        return ensureWorkSheet().getCellValue(columnIndex, rowIndex);
    }

    public Iterator getColumn(int columnIndex) {
        return ensureWorkSheet().getColumn(columnIndex);
    }

    public int getColumnCount() {
        return ensureWorkSheet().getColumnCount();
    }

    public FloatElement getFloatElement(String name) {
        return ensureWorkSheet().getFloatElement(name);
    }

    public Iterator getRow(int rowIndex) {
        return ensureWorkSheet().getRow(rowIndex);
    }

    public int getRowCount() {
        return ensureWorkSheet().getRowCount();
    }

    public void insertColumn(int columnIndex) {
        throw new UnsupportedOperationException();
    }

    public void insertRow(int rowIndex) {
        throw new UnsupportedOperationException();
    }

    public Iterator intersect(int columnIndex, int rowIndex, int intersectedColumnCount, int intersectedRowCount) {
        return ensureWorkSheet().intersect(columnIndex, rowIndex, intersectedColumnCount, intersectedRowCount);
    }

    public void merge(int columnIndex, int rowIndex, int columnSpan, int rowSpan) {
        throw new UnsupportedOperationException();
    }

    public void readXML(XMLableReader tagReader) {
        throw new UnsupportedOperationException();
    }

    public void removeAllCellElements() {
        throw new UnsupportedOperationException();
    }

    public void removeAllFloatElements() {
        throw new UnsupportedOperationException();
    }

    public boolean discardCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    public CellElement removeCellElement(int columnIndex, int rowIndex) {
        throw new UnsupportedOperationException();
    }

    public void removeColumn(int columnIndex) {
        throw new UnsupportedOperationException();
    }

    public FloatElement removeFloatElement(String name) {
        throw new UnsupportedOperationException();
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void removeRow(int rowIndex) {
        throw new UnsupportedOperationException();
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void recalculate(Report report, Map parameterMap) {
        throw new UnsupportedOperationException();
    }

    public void setCellValue(int columnIndex, int rowIndex, Object obj) {
        throw new UnsupportedOperationException();
    }

    public Map getParameterMap() {
        return parameterMap;
    }

    public void writeXML(XMLPrintWriter xmlPrintWriter) {
        throw new UnsupportedOperationException();
    }

    private ECReport ensureWorkSheet() {
        // Lazy creation: the result sheet copies read-only attributes and every column width from
        // the template (packee), and only then is the generator started against it.
        if(pageWorkSheet == null) {
            pageWorkSheet = new PageRWorkSheet();
            pageWorkSheet.setResultWorkBook(getResultWorkBook());
            packee.copyReadOnlyAttr(pageWorkSheet);
            for(int index = 0; index < packee.getColumnCount(); index ++) {
                pageWorkSheet.setColumnWidth(index, packee.getColumnWidth(index));
            }
            // generating is raised before start() so that size() already reports an unbounded page
            // count when the thread begins.
            generating = true;
            generatorThread = new PageGeneratorThread();
            generatorThread.start();
        }

        return pageWorkSheet;
    }

    /**
     * 获取负责生成页面的线程
     */
    public Thread getGeneratorThread() {
        // Stays null until the first read or page set triggers ensureWorkSheet.
        return generatorThread;
    }

    public void releaseCellCache() {
        // Releases the result sheet's cell cache only if generation was ever started.
        if(pageWorkSheet != null) {
            pageWorkSheet.releaseCellElementCache();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the cell cache when the report is collected, in case release() was never
        // called.
        releaseCellCache();
    }

    public int[] getColumnMappingArray() {
        throw new UnsupportedOperationException();
    }

    public int[] getRowMappingArray() {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement removeResultCellElement(int x, int y) {
        throw new UnsupportedOperationException();
    }

    public boolean isElementCaseReport() {
        // Always true for this report type.
        return true;
    }

    /**
     * 用于在工作线程生成报表页面
     */
    private class PageGeneratorThread extends Thread {
        /**
         * Written under generatingLock by requestStop; generateRows, handleGroup and addPageRange
         * poll it so expansion unwinds early.
         */
        private volatile boolean stopRequested = false;
        /**
         * Assigned inside run(), so it is null until the thread has actually started running.
         */
        private ExpandPageBuilder generator;

        public void run() {
            generator = new ExpandPageBuilder(packee, parameterMap);
            // The builder is registered with SynchronizedLiveDataModelUtils before any data is
            // expanded.
            SynchronizedLiveDataModelUtils.put(generator);
            try {
                // The finally block guarantees finishGeneration, so generating is cleared and a
                // blocked reader is woken even if generate throws.
                generator.generate();
            } finally {
                finishGeneration();
            }
        }

        public void requestStop() {
            // Does nothing if generation has already ended; otherwise it sets the flag and then
            // polls every 100 ms until finishGeneration clears generating.
            if(LazyPageReport.this.generating) {
                synchronized(generatingLock) {
                    stopRequested = true;
                    wakeGenerator();
                }

                while(LazyPageReport.this.generating) {
                    try {
                        sleep(100L);
                    } catch(InterruptedException exception) {
                        // An interrupt is only logged; the loop keeps polling until generation has
                        // ended.
                        FRContext.getLogger().error(exception.getMessage(), exception);
                    }
                }
            }
        }

        public void finishGeneration() {
            // Releases data models and cached values first, then clears generating, and only after
            // that notifies under pageLock; a reader that re-checks generating inside the lock
            // therefore either sees false or is already waiting when notifyAll runs.
            generator.releaseDataModels();
            generator.valueStore.clearValues();
            LazyPageReport.this.generating = false;
            //通知渲染
            synchronized(pageLock) {
                if(retrieverWaiting) {
                    FRContext.getLogger().info(Inter.getLocText("Finally") + ", " + Inter.getLocText("Layer-Wake_Up_Thread_For_Page_Retriever"));
                    pageLock.notifyAll();
                    retrieverWaiting = false;
                }
            }
        }
    }

    /**
     * 展开Grouper并生成页面
     */
    public class ExpandPageBuilder extends AbstractSheetExecuter {
        /**
         * The same object as pageWorkSheet; expanded cells and appended row heights are written
         * here.
         */
        private PageECReport pageReport;
        /**
         * Values of expanded cells keyed by template coordinates; it sits on the calculator's name
         * space stack so formulas that reference template cells see every value expanded so far.
         */
        private CellValueStore valueStore;
        /**
         * Height in FU of the band currently being filled, including any carried repeat-header
         * rows.
         */
        private long pageHeightSum = 0;
        /**
         * Generated rows that are repeated at the top of every following band; it is refreshed
         * from pendingRange at each page break.
         */
        private FT carryRange = null;
        /**
         * Generated rows that correspond to the template's repeatHeaderRange, collected while rows
         * are appended and not yet used as the carry.
         */
        private FT pendingRange = null;
        /**
         * Replaces valueStore on the calculator while hyperlink parameters and highlights are
         * evaluated; see CellValueNameSpace.
         */
        private CellValueNameSpace nameSpace = new CellValueNameSpace(null, null);

        private ExpandPageBuilder(WorkSheet workSheet, Map parameterMap) {
            super(workSheet, parameterMap);
            pageReport = pageWorkSheet;
            ((AbstractECReport)pageReport).block.cacheCellElement(4096, 2, true);
            // valueStore is pushed before any expansion, so the formulas evaluated in
            // createGroupIterator can already read earlier values.
            valueStore = new CellValueStore();
            calculator.pushNameSpace(valueStore);
        }

        private void addPageRange(FT range) {
            // Closes a band: it is stored together with the carried rows if there are any, so the
            // header prints above the band's own rows.
            if(carryRange != null) {
                pageRanges.add(new FT[]{carryRange, range});
            } else {
                pageRanges.add(new FT[]{range});
            }
            if(pendingRange != null) {
                // The carry is copied from pendingRange rather than shared with it, because
                // pendingRange keeps growing as more header rows appear.
                carryRange = new FT(pendingRange.getFrom(), pendingRange.getTo());
            }
            // The next band starts with the height of the carried rows; for example, two carried
            // rows of 20 FU each make pageHeightSum start at 40.
            pageHeightSum = 0;
            if (carryRange != null) {
                for(int row = carryRange.getFrom(); row < carryRange.getTo(); row++) {
                    pageHeightSum += pageReport.getRowHeight(row).toFU();
                }
            }
            //用于通知数据的准备
            if(!generatorThread.stopRequested && pageRanges.size() - maxRetrievedPage > flushThreshold) {
                synchronized(pageLock) {
                    if(retrieverWaiting) {
                        FRContext.getLogger().info(Inter.getLocText("Layer-Generated_Pages") + ":" + pageRanges.size());
                        FRContext.getLogger().info(Inter.getLocText("Layer-Wake_Up_Thread_For_Page_Retriever"));
                        pageLock.notifyAll();
                        retrieverWaiting = false;
                    }
                }
                yieldGenerator();
            }
        }

        /**
         * 生成页面
         */
        public void generate() {
            // Default parents are set and the cell grid is built before expansion; the page range
            // starts empty as [0,0).
            SheetUtils.calculateDefaultParent(sheet);
            buildCellGrid();
            FT firstRange = new FT(0, 0);
            generateFrom(firstRange);
            // generateRows advances this same FT in place, so after expansion it holds the
            // trailing, unfinished band, which is recorded only when it has rows.
            if(firstRange.to > firstRange.from) {
                addPageRange(firstRange);
            }
        }

        private void generateFrom(FT range) {
            List topCells = new ArrayList();
            // collectCells gathers the top-level expand cells; they start with the executer's own
            // data model, no parent indexes and no row offset.
            collectCells(topCells);
            generateLayer((ExpandCell[])topCells.toArray(new ExpandCell[topCells.size()]), dataModel, null, 0, range, null);
        }

        private int generateLayer(ExpandCell[] layerCells, DataModel dataModel, int[] indexes, int spanOffset, FT pageRange, List prevLayerCells) {
            // processGroups calls handleGroup on the listener for each group of layer cells, and
            // the listener accumulates the rows added.
            RowExpandListener generateListener = new RowExpandListener(dataModel, indexes, spanOffset, pageRange, prevLayerCells);
            processGroups(layerCells, generateListener);
            return generateListener.rowsGenerated;
        }

        public boolean isGrouped() {
            // True when a data column is set and its grouper is anything other than a
            // FunctionGrouper with divide mode 1; it chooses the data model type in
            // createDBDataModel.
            return dsColumn != null
                    && (!(dsColumn.getGrouper() instanceof FunctionGrouper)
                        || ((FunctionGrouper)dsColumn.getGrouper()).getDivideMode() != 1);
        }


        public String getGroupColumnName() {
            // Returns null when the data column is not grouped.
            return isGrouped() ? TableDataColumn.getColumnName(dsColumn.getColumn()) : null;
        }

        private Iterator createGroupIterator(ExpandCell cell, DataModel dataModel, int[] parentIndexes) {
            // When getColumnIndex returns a value below -1, the cell is expanded from its own
            // value instead of from a data model column.
            int columnIndex = cell.getColumnIndex(dataModel);
            if(columnIndex < -1) {
                Object formulaValue = cell.templateCell.getValue();
                if(formulaValue instanceof Formula) {
                    String formula = ((Formula)formulaValue).getContent();
                    try {
                        // substring(1) drops the first character of the formula content before it
                        // is evaluated.
                        formulaValue = calculator.evalValue(formula.substring(1));
                    } catch(Exception exception) {
                        // If evaluation fails, the error is logged and the Formula object itself
                        // remains the cell's value.
                        FRContext.getLogger().error(exception.getMessage(), exception);
                    }
                } else if(formulaValue instanceof DSColumn) {
                    // A data column that is not bound to a data model column is shown as an empty
                    // string.
                    formulaValue = "";
                }
                // The value is stored wrapped in CellValueHolder; later storeValue calls for the
                // same template cell then leave it untouched.
                valueStore.storeValue(cell.templateCell.getColumn(), cell.templateCell.getRow(), new CellValueHolder(formulaValue));
                // An array result on a cell whose expand direction is 0 yields one group per
                // element; any other value yields a single group. Groups carry empty index arrays,
                // so their children get no parent row indexes.
                if (formulaValue instanceof FArray && cell.templateCell.getCellExpandAttr() != null && cell.templateCell.getCellExpandAttr().getDirection() == 0) {
                    Group[] groupValues = new Group[((FArray)formulaValue).length()];
                    for(int l = 0, length = ((FArray)formulaValue).length(); l < length; l++) {
                        groupValues[l] = new Group(((FArray)formulaValue).elementAt(l), new int[0]);
                    }

                    return Arrays.asList(groupValues).iterator();
                } else {
                    return Arrays.asList(new Group[]{new Group(formulaValue, new int[0])}).iterator();
                }
            } else {
                // Data-bound cells take their groups from the DSColumn, filtered by the parent
                // group's row indexes.
                return ((DSColumn)cell.templateCell.getValue()).dataIterator(dataModel, columnIndex, parentIndexes, calculator);
            }
        }

        /**
         * The layer's cells are expanded side by side: each loop round takes the next group from
         * every iterator that still has values, writes one page cell per cell, and recurses into
         * its children. The return value is the total number of rows added below this layer.
         */
        private int generateRows(ExpandCell[] layerCells, DataModel dataModel, int crossOffset, int[] parentIndexes, int spanOffset, FT pageRange, List prevLayerCells) {
            int rowsGenerated = 0;
            Iterator[] groupIterators = new Iterator[layerCells.length];
            for(int index = 0; index < layerCells.length; index++) {
                groupIterators[index] = createGroupIterator(layerCells[index], dataModel, parentIndexes);
            }

            // Counts completed rounds; from the second round on, rows are shifted down by
            // crossOffset.
            int groupRowCounter = -1;
            int[] indexes;
            int rowsExpanded = 0; //当前组下面的展开行数
            // prevLayerCells is shared down the recursion; the entries below prevLayerSize belong
            // to ancestor layers and are kept.
            if(prevLayerCells == null) {
                prevLayerCells = new ArrayList();
            }
            int prevLayerSize = prevLayerCells.size();
            int[] parentRows = new int[0];
            // Stops when every iterator is exhausted or a stop was requested.
            while((indexes = collectActiveIterators(groupIterators)).length > 0 && !generatorThread.stopRequested) {
                int rowsExpandedByGroup = 0; //一组值下面的展开行数
                groupRowCounter ++;
                for(int i = 0; i < indexes.length; i++) {
                    int rowsExpandedByCell = 0; //一个cell扩展的行数
                    int index = indexes[i];
                    Group group = (Group)groupIterators[index].next();
                    ExpandCell layerCell = layerCells[index];

                    // Example: template row 3, spanOffset 10, crossOffset 2 gives row 13 in the
                    // first round and 15 in later rounds.
                    int parentCellRow = groupRowCounter > 0
                                ? layerCell.templateCell.getRow() + spanOffset + crossOffset
                                : layerCell.templateCell.getRow() + spanOffset;
                    int pageReportRowCount = pageReport.getRowCount();
                    // Number of rows the cell needs beyond the sheet's current row count; for
                    // example, row 13 with row span 2 on a 14-row sheet appends one row, at index
                    // 14.
                    int extraRows = parentCellRow + layerCell.templateCell.getRowSpan() - pageReportRowCount;
                    int[] extraRowSet = null;
                    if(extraRows > 0) { //下面要用到extraRowSet, 所以在这里定义
                        extraRowSet = new int[extraRows];
                        DynamicUnitList rowHeightList = ReportHelper.getRowHeightList(pageReport);
                        // Template row that matches the first appended row: template row + row
                        // span - extra rows, so row 3 with span 2 and one extra row maps to
                        // template row 4.
                        int rowMark = layerCell.templateCell.getRow() + layerCell.templateCell.getRowSpan() - extraRows;
                        for(int out = 0; out < extraRows; out++) {
                            int templateRowIndex = rowMark + out;
                            int mappedExtraRowIndex = pageReportRowCount + out;
                            // Each appended row takes its height from the matching template row.
                            long rowHeight = sheet.getRowHeight(templateRowIndex).toFU();
                            rowHeightList.insert(mappedExtraRowIndex);
                            rowHeightList.set(mappedExtraRowIndex, FU.getInstance(rowHeight));
                            extraRowSet[out] = mappedExtraRowIndex;
                            if(repeatHeaderRange != null) {
                                // The first template row of the repeat header either starts a new
                                // pendingRange or extends the current one when that range already
                                // reaches this row; later header rows extend it.
                                if(repeatHeaderRange.getFrom() == templateRowIndex) {
                                    if(pendingRange != null && pendingRange.getTo() >= mappedExtraRowIndex) {
                                        pendingRange.setTo(mappedExtraRowIndex + 1);
                                    } else {
                                        pendingRange = new FT(mappedExtraRowIndex, mappedExtraRowIndex + 1);
                                    }
                                } else if(repeatHeaderRange.getFrom() < templateRowIndex && repeatHeaderRange.getTo() > templateRowIndex) {
                                    pendingRange.setTo(mappedExtraRowIndex + 1);
                                }
                            }
                        }
                    }

                    PageCellElement pageCell = createPageCell(layerCell.templateCell, layerCell.templateCell.getColumn(), parentCellRow, layerCell.templateCell.getColumnSpan(), layerCell.templateCell.getRowSpan(), layerCell.templateCell.getValue());
                    Object groupValue = group.getValue();
                    pageCell.setValue(groupValue);
                    valueStore.storeValue(layerCell.templateCell.getColumn(), layerCell.templateCell.getRow(), groupValue);

                    applyHighlights(pageCell, pageReport);
                    applyNameHyperlinks(pageCell, prevLayerCells);

                    // Despite its name, this holds a row index at which a forced page break falls,
                    // or -1 when there is none.
                    int pageColumnIndex = -1;

                    CellPageAttr pageAttr = pageCell.getCellPageAttr();
                    if(pageAttr != null) {
                        if(pageAttr.isPageBeforeRow()) {
                            // A break before the row falls at the cell's own row; a break after it
                            // falls at the row following its span.
                            pageColumnIndex = pageCell.getRow();
                        } else if(pageAttr.isPageAfterRow()) {
                            pageColumnIndex = pageCell.getRow() + pageCell.getRowSpan();
                        }
                    }

                    //处理页码属性
                    if(pageColumnIndex > pageRange.from && (extraRowSet == null || extraRowSet[0] > pageColumnIndex)) {
                        addPageRange(new FT(pageRange.from, pageColumnIndex));
                        pageRange.setFrom(pageColumnIndex);
                        pageRange.setTo(pageColumnIndex);
                    }

                    if(extraRowSet != null) {
                        for(int j = 0; j < extraRowSet.length; j++) {
                            int extraRow = extraRowSet[j];
                            // Each appended row adds its height; for example, with a limit of
                            // 1000, a running sum of 950 and a row of 80, the sum reaches 1030 and
                            // the band is closed before this row.
                            long aRowHeight = pageReport.getRowHeight(extraRow).toFU();
                            pageHeightSum += aRowHeight;
                            if((pageColumnIndex == extraRow && pageColumnIndex > pageRange.from)
                                    || pageHeightSum > pageHeightLimit) {
                                // addPageRange resets pageHeightSum to the carried height, so the
                                // row's height is added again to count it in the new band, which
                                // starts as [row, row+1).
                                addPageRange(new FT(pageRange.from, pageRange.to));
                                pageRange.setFrom(extraRow);
                                pageRange.setTo(extraRow + 1);
                                pageHeightSum += aRowHeight;
                            } else {
                                pageRange.setTo(extraRow + 1);
                            }
                        }
                    }

                    // A break right after the last appended row closes the band exactly at the
                    // break.
                    if(pageColumnIndex > pageRange.from && extraRowSet != null
                            && extraRowSet[extraRowSet.length - 1] + 1 == pageColumnIndex) {
                        addPageRange(new FT(pageRange.from, pageColumnIndex));
                        pageRange.setFrom(pageColumnIndex);
                        pageRange.setTo(pageColumnIndex);
                    }

                    // The cell is added before its children are expanded, and re-added with
                    // replace once its row span has grown.
                    pageReport.addCellElement(pageCell);
                    rowsExpandedByCell += (groupRowCounter > 0 ? crossOffset : 0);

                    if(layerCell.children != null) {
                        // Bindings left by a previous sibling at this level are removed, so only
                        // this cell's ancestors and the cell itself stay visible to the children's
                        // hyperlink formulas.
                        if(prevLayerCells.size() > prevLayerSize) {
                            for(int l = prevLayerCells.size() - 1; l >= prevLayerSize; l--) {
                                prevLayerCells.remove(l);
                            }
                        }
                        prevLayerCells.add(new CellBinding(layerCell, pageCell));
                        // Children expand directly below this cell's current extent and are
                        // filtered by this group's row indexes.
                        int childRows = generateLayer((ExpandCell[])layerCell.children.toArray(new ExpandCell[layerCell.children.size()]),
                                dataModel, group.getArray(), spanOffset + rowsExpandedByCell, pageRange, prevLayerCells);
                        rowsExpandedByCell += childRows;
                        if(childRows > 0) {
                            // Example: a parent with row span 1 whose children added 4 rows ends
                            // with row span 5.
                            pageCell.setRowSpan(pageCell.getRowSpan() + childRows);
                            pageReport.addCellElement(pageCell, true);
                        }
                    }

                    // Cells in the same round sit side by side, so the round takes as many rows as
                    // its tallest cell.
                    rowsExpandedByGroup = Math.max(rowsExpandedByGroup, rowsExpandedByCell);
                    if(generatorThread.stopRequested) {
                        break;
                    }
                }
                // The next round starts below everything this round produced.
                spanOffset += rowsExpandedByGroup;
                rowsExpanded += rowsExpandedByGroup;
            }

            return rowsExpanded;
        }

        private PageCellElement createPageCell(TemplateCellElement templateCell, int column, int row, int columnSpan, int rowSpan, Object value) {
            // The page cell keeps the template cell for highlight lookup and copies its style, GUI
            // and page attributes.
            PageCellElement pageCell = new PageCellElement(column, row, columnSpan, rowSpan, value);
            pageCell.setTemplateElement(templateCell);
            pageCell.setStyle(templateCell.getStyle());
            pageCell.setCellGUIAttr(templateCell.getCellGUIAttr());
            pageCell.setCellPageAttr(templateCell.getCellPageAttr());
            try {
                // The hyperlink group is cloned for each page cell; a failed clone is ignored.
                pageCell.setNameHyperlinkGroup(templateCell.getNameHyperlinkGroup() == null
                        ? null : (NameJavaScriptGroup)templateCell.getNameHyperlinkGroup().clone());

            } catch(CloneNotSupportedException ignore) {
            }
            return pageCell;
        }

        /**
         * 判断各分组列下面是否还有行可读
         */
        private int[] collectActiveIterators(Iterator[] iterators) {
            // Returns, in ascending order, the indexes of the iterators that still have groups; an
            // empty array ends the expansion loop.
            IntList indexList = new IntList();
            for(int index = 0; index < iterators.length; index++) {
                if(iterators[index].hasNext()) {
                    indexList.add(index);
                }
            }

            return indexList.toArray();
        }

        /**
         * 创建DBDataModel
         * 需要根据实际情况来创建不同的实现类
         * @see com.fr.data.impl.GroupCachedDBDataModel
         */
        public DataModel createDBDataModel(DBTableData dbTableData, String parameterSQL) {
            // Grouped data columns get a GroupCachedDBDataModel keyed by the group column name;
            // all others get a LayerDBDataModel. A null table gives null.
            if (dbTableData == null) {
                return null;
            } else {
                AbstractDBDataModel dataModel;
                if(isGrouped()) {
                    dataModel = new GroupCachedDBDataModel(dbTableData.getDatabase(), parameterSQL, getGroupColumnName());
                } else {
                    dataModel = new LayerDBDataModel(dbTableData.getDatabase(), parameterSQL);
                }

                return dataModel;
            }
        }

        private void applyNameHyperlinks(CellElement ce, List prevLayerCells) {
            if (ce == null) {
                return;
            } else {
                // While the parameter formulas run, nameSpace replaces valueStore, so "$$$" gives
                // this cell's value and cell references give the bound ancestor values; valueStore
                // is pushed back afterwards.
                if(ce.getNameHyperlinkGroup() != null) {
                    ColumnRow columnRow = ColumnRow.valueOf(ce.getColumn(), ce.getRow());
                    calculator.setAttribute(ColumnRow.class, columnRow);
                    calculator.pushNameSpace(nameSpace);
                    calculator.removeNameSpace(valueStore);
                    NameJavaScriptGroup hlinkGroup = ce.getNameHyperlinkGroup();
                    for(int i = 0; i < hlinkGroup.size(); i++) {
                        Parameter[] parameters = hlinkGroup.getNameHyperlink(i).getJavaScript().getParameters();
                        if (!ArrayUtils.isEmpty(parameters)) {
                            for(int j = 0; j < parameters.length; j++) {
                                Object value = parameters[j].getValue();
                                if(value instanceof Formula) {
                                    // The name space is reset before each formula with the current
                                    // cell value and the bindings of the cell's ancestors.
                                    nameSpace.reset(ce.getValue(), prevLayerCells);
                                    Formula formula = (Formula)value;
                                    // The result is stored on the formula inside the cell's
                                    // hyperlink group.
                                    formula.setResult(ScriptUtils.executeNormalFormula(calculator, formula, columnRow));
                                }
                            }
                        }
                    }

                    calculator.removeNameSpace(nameSpace);
                    calculator.pushNameSpace(valueStore);
                }
            }
        }

        /**
         * 应用条件属性
         */
        private void applyHighlights(PageCellElement pageCell, Report report) {
            if (pageCell == null || report == null) {
                return;
            } else {
                // Highlights run with the calculator's Report attribute pointing at the result
                // sheet and ColumnRow at the generated position; the previous Report is restored
                // afterwards and valueStore is put back on the stack.
                HighlightGroup hlGroup = pageCell.getTemplateElement().getHighlightGroup();
                if(hlGroup != null) {
                    Report oldReport = (Report)calculator.getAttribute(Report.class);
                    calculator.setAttribute(Report.class, report);
                    calculator.setAttribute(ColumnRow.class,
                            ColumnRow.valueOf(pageCell.getColumn(), pageCell.getRow()));
                    calculator.pushNameSpace(nameSpace);
                    calculator.removeNameSpace(valueStore);
                    hlGroup.execute(pageCell, calculator);
                    calculator.setAttribute(Report.class, oldReport);
                    calculator.removeNameSpace(nameSpace);
                    calculator.pushNameSpace(valueStore);
                }
            }
        }

        /**
         * 展开行
         */
        private class RowExpandListener implements CellGroupHandler {
            /**
             * Running total over all groups handled so far; it also pushes each later group down
             * by the rows already produced.
             */
            private int rowsGenerated = 0;
            private DataModel dataModel;
            private int[] parentIndexes;
            private int spanOffset;
            private FT pageRange;
            private List prevLayerCells;

            RowExpandListener (DataModel dataModel, int[] parentIndexes, int spanOffset, FT pageRange, List prevLayerCells) {
                this.dataModel = dataModel;
                this.parentIndexes = parentIndexes;
                this.spanOffset = spanOffset;
                this.pageRange = pageRange;
                this.prevLayerCells = prevLayerCells;
            }

            public boolean handleGroup(ExpandCell expandCell, List layerCells, int depth) {
                // crossOffset is depth - spanRange.start + 1; for example, depth 4 with a span
                // starting at 3 gives 2.
                rowsGenerated += generateRows((ExpandCell[])layerCells.toArray(new ExpandCell[layerCells.size()]),
                        dataModel, depth - expandCell.spanRange.start + 1,
                        parentIndexes, spanOffset + rowsGenerated, pageRange, prevLayerCells);
                // The stop flag is passed back to processGroups as the return value.
                return generatorThread.stopRequested;
            }
        }
    }

    /**
     * Generated cell that remembers its template cell, which applyHighlights reads.
     */
    private static class PageCellElement extends DefaultPageCellElement {
        private TemplateCellElement templateElement;

        public PageCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
            super(column, row, columnSpan, rowSpan, value);
        }

        public TemplateCellElement getTemplateElement() {
            return templateElement;
        }

        public void setTemplateElement(TemplateCellElement templateElement) {
            this.templateElement = templateElement;
        }
    }

    /**
     * Marks a value stored for a statically expanded cell: storeValue never replaces or appends to
     * a holder, and intersect unwraps it.
     */
    private static class CellValueHolder {
        private Object value;

        public CellValueHolder(Object value) {
            setValue(value);
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue2() {
            return value;
        }
    }

    /**
     * Links a template expand cell to the cell generated for it in the current group, for lookups
     * in CellValueNameSpace.
     */
    private static class CellBinding {
        private AbstractSheetExecuter.ExpandCell definition;
        private CellElement element;

        private CellBinding(AbstractSheetExecuter.ExpandCell definition, CellElement element) {
            this.definition = definition;
            this.element = element;
        }
    }

    /**
     * Value grid indexed by template row and column; rows are allocated on first store, and
     * repeated values for one cell are collected into a list in generation order.
     */
    private class CellValueStore extends AbstractNameSpace implements ColumnRowRange.IntersectAction {
        private Object[][] cells;

        CellValueStore() {
            // One slot per template row; the column arrays are created on demand.
            cells = new Object[packee.getRowCount()][];
        }

        private void storeValue(int column, int row, Object value) {
            // Rows at or beyond the template's row count are ignored.
            if(cells.length > row) {
                Object[] rowOfCell = cells[row];
                if(rowOfCell == null) {
                    rowOfCell = new Object[packee.getColumnCount()];
                    cells[row] = rowOfCell;
                }
                // Example: storing 5, then 7, then 9 for one cell gives 5, then a list [5,7], then
                // [5,7,9].
                if(rowOfCell[column] != null) {
                    Object exists = rowOfCell[column];
                    if(exists instanceof CellValueHolder) {
                        ;
                    } else if(exists instanceof List) {
                        ((List)exists).add(value);
                    } else {
                        List cellList = new FRCacheList(2048, "V2D");
                        cellList.add(exists);
                        cellList.add(value);
                        rowOfCell[column] = cellList;
                    }
                } else {
                    rowOfCell[column] = value;
                }
            }
        }

        public Object getVariable(Object name, Calculator calculator) {
            // A single cell reference is widened into a range so that both forms resolve through
            // intersect.
            if(name instanceof ColumnRow) {
                name = ColumnRowRange.columnRow2Range((ColumnRow)name);
            }
            if(name instanceof ColumnRowRange) {
                return ((ColumnRowRange)name).resolve(calculator, this);
            } else {
                // Other names return null.
                return null;
            }
        }

        public Object intersect(Calculator calculator, int columnIndex, int rowIndex, int intersectedColumnCount, int intersectedRowCount) {
            // Flattens every value in the rectangle: arrays and lists are expanded and nulls
            // skipped. For example, A1 holding [5,7] and B1 holding 3 give an FArray of 5, 7, 3.
            List values = new ArrayList();
            for(int currentRowIndex = 0; currentRowIndex < intersectedRowCount; currentRowIndex++) {
                int cellRow = rowIndex + currentRowIndex;
                if(cells.length > cellRow) {
                    Object[] rowOfCell = cells[cellRow];
                    if(rowOfCell != null) {
                        int columnForEach = 0;
                        while(columnForEach < intersectedColumnCount) {
                            int cellColumn = columnIndex + columnForEach;
                            if(rowOfCell.length > cellColumn) {
                                Object cell = rowOfCell[cellColumn];
                                if(cell instanceof CellValueHolder) {
                                    cell =  ((CellValueHolder)cell).getValue2();
                                }
                                if(cell instanceof FArray) {
                                    values.addAll(((FArray)cell).toList());
                                } else if(cell instanceof List) {
                                    values.addAll((List)cell);
                                } else if(cell != null) {
                                    values.add(cell);
                                }
                            }
                            columnForEach++;
                        }
                    }
                }
            }
            Object value = null;
            // No values give Primitive.NULL, a single value is returned unwrapped, and more than
            // one becomes an FArray.
            if(values.size() == 0) {
                value = Primitive.NULL;
            } else if(values.size() == 1) {
                value = values.get(0);
            } else {
                value = new FArray(values);
            }

            return value == null ? Primitive.NULL : value;
        }

        public void clearValues() {
            // Only list entries are cleared; single values and holders stay in the grid.
            for(int row = 0; row < cells.length; row++) {
                if(cells[row] == null) {
                    continue;
                }
                for(int col = 0; col < cells[row].length; col++) {
                    Object cell = cells[row][col];
                    if(cell instanceof List) {
                        ((List)cell).clear();
                    }
                }
            }
        }
    }

    /**
     * Name space used while hyperlink parameters and highlights are evaluated; it answers "$$$"
     * and references to template cells bound in the current chain of ancestors.
     */
    private static class CellValueNameSpace extends AbstractNameSpace {
        private Object value;
        private List bindings;

        private CellValueNameSpace(Object value, List bindings) {
            this.value = value;
            this.bindings = bindings;
        }

        private void reset(Object value, List bindings) {
            this.value = value;
            this.bindings = bindings;
        }

        public Object getVariable(Object name, Calculator calculator) {
            if("$$$".equals(name)) {
                return value;
            } else {
                // A range with no end is reduced to its single target cell.
                if(name instanceof ColumnRowRange && ((ColumnRowRange)name).getTo() == null) {
                    ColumnRowLiteral to = ((ColumnRowRange)name).getFrom();
                    name = to == null ? null : to.getTargetColumnRow();
                }
                if(name instanceof ColumnRow && bindings != null) {
                    // Matching is by template coordinates, and the first matching binding wins.
                    for(int i = 0; i < bindings.size(); i++) {
                        CellBinding binding = (CellBinding)bindings.get(i);
                        if(((ColumnRow)name).getRow() == binding.definition.templateCell.getRow()
                            && ((ColumnRow)name).getColumn() == binding.definition.templateCell.getColumn()) {
                            return binding.element.getValue();
                        }
                    }
                }

                return null;
            }
        }
    }

    private class LazyPageSet extends PageSet {
        /**
         * Band and column-range indexes resolved by the last prepareRange call and read by
         * getPage.
         */
        private int rowIndex = -1;
        private int columnIndex = -1;
        /**
         * Passed to each ClippedECPage, then set to the requested index + 1.
         */
        private IntReference cursor = new IntReference();
        private boolean released = false;
        private PaperSetting paperSetting;

        /**
         * A null paper setting falls back to the report's own; constructing the set starts
         * generation.
         */
        LazyPageSet(PaperSetting paperSetting) {
            if(paperSetting == null) {
               this.paperSetting = reportSettings.getPaperSetting();
            } else {
                this.paperSetting = paperSetting;
            }
            //开始生成报表页面
            ensureWorkSheet();
        }

        public int size() {
            // While generation runs the page count is unknown, so Integer.MAX_VALUE is returned;
            // afterwards it is bands × column ranges, for example 30 × 2 = 60.
            return generating ? Integer.MAX_VALUE : pageRanges.size() * columnRanges.size();
        }

        public boolean sizePredictable() {
            return !generating;
        }

        public ReportPage getPage(int i) {
            // Negative indexes, and bands that are never produced, give null.
            if(i < 0) {
                return null;
            }
            //计算页码位置
            if(prepareRange(i)) {
                // With 3 column ranges, page 7 is band 7 / 3 = 2 and column range 7 % 3 = 1; the
                // band's FT[] includes any carried header rows.
                ClippedECPage clippedPage = new ClippedECPage(pageWorkSheet, pageWorkSheet, cursor.getI(),
                        paperSetting, (FT[])pageRanges.get(rowIndex),
                        new FT[]{(FT)columnRanges.get(columnIndex)}, columnIndex, rowIndex);
                cursor.setI(i + 1);
                ReportPage page = new ReportPage(pageWorkSheet, 1, 0, 0);
                page.addClippedPage(clippedPage);
                return page;
            }
            return null;
        }

        private boolean prepareRange(int pageIndex) {
            //计算页码范围
            rowIndex = pageIndex / columnRanges.size();
            maxRetrievedPage = Math.max(maxRetrievedPage, rowIndex);
            int pageLeft = pageRanges.size() - rowIndex;

            // When the requested band is not built yet, the caller blocks on pageLock until the
            // generator publishes more pages or finishes, then retries. If generation has already
            // ended and the band was still not built, false is returned.
            if(pageLeft <= 0 && !pagesComplete) { //生成的页面未到, 但页面生成还未结束, 需要等待生成
                // Generation ended after the first check: retry only if the band now exists;
                // otherwise return false.
                if(!generating) {
                    return pageRanges.size() > rowIndex && prepareRange(pageIndex);
                }

                try {
                    synchronized(pageLock) {
                        // generating is re-checked inside the lock, so the reader does not wait
                        // after finishGeneration has already cleared it and notified.
                        if(generating) {
                            FRContext.getLogger().info(Inter.getLocText("Layer-Waiting_For_Page_Number") + ":" + pageIndex);
                            retrieverWaiting = true;
                            pageLock.wait();
                        }
                    }
                } catch(InterruptedException exception) {
                    FRContext.getLogger().error(exception.getMessage(), exception);
                }
                return prepareRange(pageIndex);
            } else {
                if(pageLeft < minReadyPages && pagesComplete) {
                    wakeGenerator();
                }
            }
            // Reached only once the band exists.
            columnIndex = pageIndex % columnRanges.size();
            return true;
        }

        public void release() {
            // Runs once: stops the generator and waits for it to finish, then clears stored values
            // and the cell cache; later calls only keep released set.
            if(!released) {
                generatorThread.requestStop();
                generatorThread.generator.valueStore.clearValues();
                releaseCellCache();
            }
            released = true;
        }
    }
}

/*
 * Turns a WorkSheet template into a tree of expansion cells. The constructor derives the repeat
 * header and footer row ranges and builds a calculator holding the report, its workbook as data
 * source, the data model cache and the parameters. `buildCellGrid` creates one `ExpandCell` per
 * template cell in `cellGrid`, indexed by row and then column. Each cell's left and up parents are
 * built first and the new cell is linked as their child. `collectCells` then gathers the root
 * cells, loads the data model from the first root data column found, and widens each root's span
 * over its descendants. `processGroups` sorts cells by span start and hands each run of
 * overlapping spans to a `CellGroupHandler`.
 */
package com.fr.report.core.executor;

import com.fr.base.ColumnRow;
import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataColumn;
import com.fr.data.TableDataSource;
import com.fr.report.AbstractECReport;
import com.fr.report.AbstractElementCase;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;
import com.fr.report.TemplateCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.RecordGrouper;
import com.fr.report.core.ReportUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The abstract class to execute the report sheet.
 */
public abstract class AbstractSheetExecuter extends ReportDataModelProvider {
    protected TableData tableData = null;
    protected DataModel dataModel = null;
    protected DSColumn dsColumn = null;
    protected WorkSheet sheet;

    /**
     * Replaced in the constructor by the report's shrink-to-fit setting; mode 1 is checked in
     * `shrinkToFitCell`.
     */
    protected int shrinkMode = 3;

    protected ExpandCell[][] cellGrid; // r - c

    /* 是否在ReportPageAttr里面设置了重复表头表尾 */
    protected FT repeatHeaderRange = null;
    /**
     * Each range stays null unless the page attributes give a valid row interval.
     */
    protected FT repeatFooterRange = null;

    /**
     * Constructor.
     *
     */
    protected AbstractSheetExecuter(WorkSheet report, Map parameters) {
        super(parameters);

        sheet = report;

        ReportPageAttr cc = report.getReportPageAttr();
        if (cc != null) {
            int t0 = cc.getRepeatHeaderRowFrom();
            int t1 = cc.getRepeatHeaderRowTo();
            // A range needs a non-negative start no greater than its end, and is stored with the
            // end raised by one: rows 2 to 4 give `FT(2, 5)`.
            if (t1 >= t0 && t0 >= 0) {
                repeatHeaderRange = new FT(t0, t1 + 1);
            }
            t0 = cc.getRepeatFooterRowFrom();
            t1 = cc.getRepeatFooterRowTo();
            if (t1 >= t0 && t0 >= 0) {
                repeatFooterRange = new FT(t0, t1 + 1);
            }
        }

        calculator = Calculator.createCalculator();
        calculator.setAttribute(Report.class, report);
        calculator.setAttribute(TableDataSource.class, report.getTemplateWorkBook());
        calculator.setAttribute(CUR_LIVE_RS, dataModelCache);

        shrinkMode = ReportUtils.getReportSettings(report).getShrinkToFitMode();

        try {
            // Both page variables are bound to their own names as values; a failure here is only
            // logged and construction goes on.
            calculator.set("$$totalPage_number", "$$totalPage_number");
            calculator.set("$$page_number", "$$page_number");
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        // Parameters are pushed as a namespace after the attributes, so formulas evaluated later
        // can resolve them by name.
        calculator.pushNameSpace(CalculatorMapNameSpace.createFromMap(parameters));
    }

    /**
     * Build the CellGrid.
     */
    protected void buildCellGrid() {
        // The grid is as large as the sheet's row and column counts, and every cell is stored at
        // its own row and column.
        cellGrid = new ExpandCell[sheet.getRowCount()][sheet.getColumnCount()];
        // This list is the current recursion path through parent links, used to detect cycles.
        List list = new ArrayList();
        Iterator it = sheet.cellIterator();
        while (it.hasNext()) {
            createCell((TemplateCellElement) it.next(), list);
        }
    }

    /**
     * Create the expand into the box.
     */
    protected ExpandCell createCell(TemplateCellElement cell, List list) {
        if (cell == null || list == null) {
            return null;
        }

        // A cell that is already built is returned as is, so a parent shared by several children
        // exists only once.
        if ((cellGrid[cell.getRow()][cell.getColumn()]) != null) {
            return cellGrid[cell.getRow()][cell.getColumn()];
        }

        // Meeting a cell already on the path means a parent cycle: if A1's left parent is B1 and
        // B1's up parent is A1, the path [A1, B1] gets A1 appended and the exception reports it.
        if (list.contains(cell)) {
            list.add(cell);
            throw new DeathCycleException("Death cycle exists when calculate parent: " + list);
        }

        list.add(cell);
        TemplateCellElement temp;
        ColumnRow columnRow;
        CellExpandAttr ca = cell.getCellExpandAttr();
        ExpandCell parent1 = null;
        ExpandCell parent3 = null;

        // Parents are built before the cell itself; a null template element at the parent position
        // makes `createCell` return null, so the cell has no such parent.
        if ((columnRow = ca.getLeftParentColumnRow()) != null) {
            temp = sheet.getTemplateCellElement(columnRow.column, columnRow.row);
            parent1 = createCell(temp, list);
        }

        if ((columnRow = ca.getUpParentColumnRow()) != null) {
            temp = sheet.getTemplateCellElement(columnRow.column, columnRow.row);
            parent3 = createCell(temp, list);
        }

        TableDataColumn col = null;
        boolean grouped = false;
        Object value = cell.getValue();
        if (value instanceof DSColumn) {
            col = ((DSColumn) value).getColumn();
            RecordGrouper gr = ((DSColumn) value).getGrouper();
            if (gr instanceof FunctionGrouper) {
                // Only a `FunctionGrouper` whose divide mode is not 1 marks the cell as grouped;
                // any other grouper, or a non-data-column value, leaves it ungrouped.
                grouped = ((FunctionGrouper) gr).getDivideMode() != 1;
            }
        }


        ExpandCell ec = new ExpandCell(cell, parent1, parent3, col, grouped);
        cellGrid[cell.getRow()][cell.getColumn()] = ec;
        // The cell leaves the path once it is built, so another branch reaching it later finds it
        // in the grid instead of raising a false cycle.
        list.remove(cell);

        // A cell with both a left and an up parent ends up in both parents' child lists.
        if (parent1 != null) {
            if (parent1.children == null) {
                parent1.children = new ArrayList();
            }
            parent1.children.add(ec);
        }
        if (parent3 != null) {
            if (parent3.children == null) {
                parent3.children = new ArrayList();
            }
            parent3.children.add(ec);
        }

        return ec;
    }

    /**
     * Process the cell'sGroup.
     *
     */
    protected void processGroups(ExpandCell[] cells, CellGroupHandler t) {
        // The array is sorted in place by span start, which the run detection below relies on.
        sortCells(cells);

        int i = 0;
        while (i < cells.length) {
            List list = new ArrayList();
            ExpandCell cell = cells[i];
            // `gbv` is the furthest end of the current run. With spans [0,2], [1,5] and [6,7], the
            // first run holds the first two with `gbv` 5, and [6,7] starts the next run because 6
            // > 5.
            int gbv = cell.spanRange.end;
            ExpandCell next = cell;
            while (next.spanRange.start <= gbv) {
                gbv = Math.max(gbv, next.spanRange.end);
                list.add(next);
                i++;
                if (i >= cells.length) {
                    break;
                }
                next = cells[i];
            }
            // A handler returning true stops processing of the remaining runs.
            if (t.handleGroup(cell, list, gbv)) {
                break;
            }
        }
    }

    /**
     * Shrink the cell to fit.
     *
     */
    protected void shrinkToFitCell(CellElement cellElement, Report report) {
        if (cellElement == null || report == null) {
            return;
        }
        CellGUIAttr guiAttr = cellElement.getCellGUIAttr();
        if (guiAttr == null) {
            guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }

        // A cell shrinks to fit when its adjust mode is 1, or when the sheet's shrink mode is 1
        // and the cell's adjust mode is 3.
        if (((shrinkMode == 1) && (guiAttr.getAdjustMode() == 3)) ||
                (guiAttr.getAdjustMode() == 1)) {
            // Report types other than these two are left unchanged.
            if (report instanceof AbstractECReport) {
                ((AbstractECReport) report).block.shrinkTOFitRowHeightForCellElement(cellElement);
            } else if (report instanceof AbstractElementCase) {
                ((AbstractElementCase) report).shrinkTOFitRowHeightForCellElement(cellElement);
            }
        }
    }

    /**
     * 先把cells按照横向排序
     */
    protected void sortCells(ExpandCell[] array) {
        if (array == null) {
            return;
        }

        Arrays.sort(array, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Ascending by span start column; the subtraction cannot overflow for grid
                // coordinates.
                return ((ExpandCell) o1).spanRange.start - ((ExpandCell) o2).spanRange.start;
            }
        });
    }

    /**
     * Collect the cells that have no parent.
     *
     */
    protected void collectCells(List list) {
        if (list == null) {
            return;
        }
        // Roots are cells with neither a left nor an up parent, collected in row-major order.
        for (int i = 0; i < cellGrid.length; i++) {
            ExpandCell[] row = cellGrid[i];
            int len = row == null ? 0 : row.length;
            for (int j = 0; j < len; j++) {
                ExpandCell t = row[j];
                if (t == null) {
                    continue;
                }
                if (t.upParent == null && t.leftParent == null) {
                    list.add(t);
                    // Once `dataModel` is set, later data-column roots leave it unchanged, so the
                    // first such root in row-major order picks the data source.
                    if (dataModel == null) {
                        Object value = t.templateCell.getValue();
                        if (value instanceof DSColumn) {
                            dsColumn = ((DSColumn) value);
                            loadDataModel(dsColumn.getDSName());
                        }
                    }
                }
            }
        }

        int count = list.size();
        for (int i = 0; i < count; i++) {
            ExpandCell tempCell = (ExpandCell) list.get(i);
            // The return value is ignored: the call is made because it recursively unions each
            // descendant's span into the root's `spanRange`.
            tempCell.getSpanRange();
        }
    }

    /**
     * Drops the cell grid once the cells are no longer needed.
     */
    protected void releaseCells() {
        cellGrid = null;
    }

    protected void loadDataModel(String dsName) {
        dataModel = getDataModel(dsName);
    }

    /**
     * 基础树节点。
     */
    protected static class ExpandCell extends CellNodeBase {
        protected TableDataColumn dataColumn;
        /**
         * `Integer.MIN_VALUE` means not looked up yet; any result of -1 or more, including -1, is
         * cached.
         */
        protected int columnIndex = Integer.MIN_VALUE;
        /**
         * Starts as the cell's own merged area, inclusive on both ends, and is widened by
         * `getSpanRange`.
         */
        protected SpanRange spanRange;
        protected boolean grouped = false;

        // 保存原来的位置
        protected ColumnRow columnRow;

        /**
         * Constructor.
         *
         */
        protected ExpandCell(TemplateCellElement cc, ExpandCell left, ExpandCell top, TableDataColumn dc, boolean grouped) {
            super(cc, left, top);
            dataColumn = dc;
            this.grouped = grouped;
            this.columnRow = ColumnRow.valueOf(cc.getColumn(), cc.getRow());

            // A cell at column 2, row 3 spanning 2 columns and 1 row gets the range from (2,3) to
            // (3,3).
            this.spanRange = new SpanRange(cc.getColumn(), cc.getRow(),
                    cc.getColumn() + cc.getColumnSpan() - 1,
                    cc.getRow() + cc.getRowSpan() - 1);
        }

        /**
         * Get the index of the column
         */
        public int getColumnIndex(DataModel tableModel) {
            // Without a model or a data column the result is `Integer.MIN_VALUE` and nothing is
            // cached.
            if (tableModel == null || dataColumn == null) {
                return Integer.MIN_VALUE;
            }
            if (columnIndex >= -1) {
                return columnIndex;
            }
            columnIndex = dataColumn.getColumnIndex(tableModel, null);
            return columnIndex;
        }

        public SpanRange getSpanRange() {
            // Each child's span, already widened by its own descendants, is merged into this one,
            // so the root ends up covering its whole subtree.
            if (children != null) {
                int len = children.size();
                for (int i = 0; i < len; i++) {
                    ExpandCell child = (ExpandCell) children.get(i);
                    SpanRange cr = child.getSpanRange();
                    spanRange.union(cr);
                }
            }
            return spanRange;
        }
    }
}

/*
 * Stores a sheet's cells as a list of rows, where each row is an array of slots, and every slot
 * covered by a cell, including each slot of a merged cell, refers to that same cell. A cell's
 * anchor is its top-left slot, which is the one slot whose position equals the cell's own column
 * and row. Most iterators and all the shifting code act only on anchor slots, so that a merged
 * cell is visited or moved once. Inserting or removing a row or column moves the anchors first and
 * then changes the slot arrays. Removals go through a Proxy subclass that holds the row-specific
 * or column-specific rules.
 */
package com.fr.report;

import com.fr.base.core.list.FRCacheList;
import com.fr.report.core.ReportUtils;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * CellCase implement.
 * <p/>
 * 单元格按行存储, 每个格子都指向覆盖它的单元格.
 */
public class DefaultCellCase implements CellCase {

    // 每个元素是一行(Row)
    private List rowList;

    /**
     * Kept apart from the row widths, so rows may be shorter than it; add and insertColumn raise
     * it, removeColumn lowers it by one, and recalculation resets it to the widest non-empty row.
     */
    private int columnCount;

    /**
     * 构造函数
     * 默认有一行一列
     */
    public DefaultCellCase() {
        this(1, 1);
    }

    /**
     * 构造函数
     *
     * @param rowCount    初始行数
     * @param columnCount 初始列数
     */
    public DefaultCellCase(int rowCount, int columnCount) {
        // Each row starts with columnCount empty slots; a row count of 0 gives an empty list.
        rowList = new ArrayList(rowCount);
        for (int i = 0; i < rowCount; i++) {
            rowList.add(new Row(columnCount));
        }
        this.columnCount = columnCount;
    }

    public void toCache(int bufferSize, int cacheSize, boolean statisEnabled) {

        // Converting happens only once, so a second call does nothing.
        if (!(rowList instanceof FRCacheList)) {

            List tlist = rowList;

            rowList = new FRCacheList(bufferSize, cacheSize, "CE", statisEnabled);
            // The old list is emptied after the copy, so the same Row objects are reachable only
            // through the new list.
            rowList.addAll(tlist);
            tlist.clear();
        }
    }

    public void releaseCache() {

        // Only a cache-backed list is cleared; columnCount is left as it was, so the case then
        // reports zero rows and the old column count.
        if (rowList instanceof FRCacheList) {
            rowList.clear();
        }
    }

    /**
     * Cell iterator
     * Iterator iterates over all cells.
     *
     * @return Iterator of CellElement cells.
     */
    public Iterator cellIterator() {
        return new CellIterator();
    }

    /**
     * 返回与指定矩形区域相交的单元格.
     *
     * @param leftCol  Desired left Column of rectangle to search horizontally.
     * @param topRow   Desired top Row of rectangle to search vertically.
     * @param width    Complete width of rectangle.
     * @param height   Complete height of rectangle.
     * @return Iterator over cells intersecting with supplied rectangle.
     */
    public Iterator intersect(int leftCol, int topRow, int width, int height) {
        // A merged cell that only partly overlaps the rectangle is still returned, once, even when
        // its anchor lies outside.
        return new IntersectIterator(leftCol, topRow, width, height);
    }

    /**
     * getColumn
     * @param col int
     * @return Iterator
     */
    public Iterator getColumn(int col) {
        // Yields only cells anchored in this column; a merged cell that enters the column from the
        // left is skipped.
        return new ColumnIterator(col);
    }
    
    public Iterator getRow(int row) {
        // A row index outside the list gives an iterator with no elements.
        return new RowIterator(row);
    }

    /**
     * number of rows = number of grid rows.
     *
     * @return Number of rows in cell case.
     */
    public int getRowCount() {
        // This count can include trailing empty rows, because only recalculateRowCount trims them.
        return rowList.size();
    }

    /**
     * Count of columns.
     *
     * @return Number of columns in cell case.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * add cell.
     *
     * @param cell
     */
    public void add(Cell cell, boolean mergeRemove) {

        if (cell == null) {
            return;
        }

        int row = cell.getRow();
        int rowSpan = cell.getRowSpan();
        int col = cell.getColumn();
        int colSpan = cell.getColumnSpan();
        // A negative position or a span below 1 is ignored silently and changes nothing.
        if (row < 0 || rowSpan <= 0 || col < 0 || colSpan <= 0) {
            return;
        }

        if (mergeRemove) {
            //移除该区域内已有的单元格.
            for (int currRow = 0; currRow < rowSpan; currRow++) {
                for (int currCol = 0; currCol < colSpan; currCol++) {
                    // removeCell removes the whole cell that covers a slot, so a cell that only
                    // partly overlaps the new area is removed completely, along with its slots
                    // outside that area.
                    this.removeCell(col + currCol, row + currRow);
                }
            }
        }

        //在指定的范围内定位Cell单元格元素.
        __nailCellElement(cell);

        // For example, a cell at column 2 with a span of 3 raises columnCount to at least 5; the
        // row count grows inside __nailCellElement instead.
        columnCount = Math.max(columnCount, col + colSpan);
    }

    /**
     * get a cell.
     *
     * @param col
     * @param row
     * @return
     */
    public Cell get(int col, int row) {
        // Returns the covering cell, whose anchor can be elsewhere: with a 2x2 cell anchored at
        // (0,0), get(1,1) returns that cell.
        if (row < rowList.size() && row >= 0) {
            Row tRow = (Row) rowList.get(row);
            return tRow.getElement(col);
        }
        return null;
    }

    /**
     * remove a cell
     *
     * @param col Column do search.
     * @param row Row to search.
     * @return Cell existing at row/col. Null if cell does not exist.
     */
    public Cell removeCell(int col, int row) {
        Cell theCellNeedtoRemove = get(col, row);
        // Only slots that still refer to this cell are cleared; a false result means no cell
        // covered the slot.
        if (__liftCellElement(theCellNeedtoRemove)) {
            // 如果移除的cell是在colCount或rowCount列或行,那么colCount和rowCount需要重新计算。
            if (theCellNeedtoRemove.getColumn() + theCellNeedtoRemove.getColumnSpan() == columnCount) {
                // Only a cell whose right edge reaches columnCount can shrink it; for example, a
                // cell at column 3 with span 2 and columnCount 5 triggers the scan.
                recalculateColumnCount();
            }

            if (theCellNeedtoRemove.getRow() + theCellNeedtoRemove.getRowSpan() == rowList.size()) {
                // Only trailing empty rows are dropped, so removing a cell from a middle row
                // leaves the row count unchanged.
                recalculateRowCount();
            }

            return theCellNeedtoRemove;
        }

        return null;
    }

    public void clear() {
        // This resets columnCount to 0, whereas the no-argument constructor starts it at 1.
        rowList.clear();
        columnCount = 0;
    }

    /**
     * 在index处插入一列, 原有的列向右移动.
     *
     * @param index Index to insert a column.
     */
    public void insertColumn(int index) {
        int rsize = rowList.size();
        for (int r = 0; r < rsize; r++) {
            Row rowElem = (Row) rowList.get(r);
            // Scans right to left and moves only the anchors in this row, and only their column
            // numbers; the slot array itself is moved by insert below.
            for (int c = rowElem.width() - 1; c >= index; c--) {
                Cell c_left = rowElem.getElement(c);
                // 只移动以本格为起点的单元格
                if (c_left != null && c_left.getColumn() == c && c_left.getRow() == r) {
                    c_left.setColumn(c_left.getColumn() + 1);
                }
            }

            // The slot is read before the insert, because insert leaves the slot at index empty.
            Cell ncolElem = rowElem.getElement(index);
            // Rows no wider than index are not changed by insert, yet columnCount still grows
            // below.
            rowElem.insert(index);

            if (ncolElem != null) { // 跨过插入位置的单元格需要扩展列跨度
                // A cell that starts left of index and covers it spans across the new column. With
                // a cell at column 1 of span 2 and an insert at 2, its span becomes 3 and the new
                // slot 2 refers to it. A cell anchored at index was already moved to index+1
                // above, so it fails this test.
                if (ncolElem.getColumn() < index) {
                    if (ncolElem.getRow() == r) {
                        ncolElem.setColumnSpan(ncolElem.getColumnSpan() + 1);
                    }
                    rowElem.setElement(index, ncolElem);
                }
            }
        }
        // 插入完毕引起列数改变,需要修改相关参数
        columnCount++;
    }

    /**
     * Insert a row. Existing row at index will be pushed down.
     *
     * @param index Index to insert a row.
     */
    public void insertRow(int index) {

        // An index equal to the row count is allowed and appends an empty row.
        if (index > rowList.size()) {
            return;
        }

        // Runs bottom-up and changes only the anchors' row numbers; the rows move in the list when
        // the new row is added at the end.
        for (int deltaRow = rowList.size() - 1; deltaRow >= index; deltaRow--) { // 自下而上, 每行单元格的行号加一
            Row rowElem = (Row) rowList.get(deltaRow);

            int rowcount = rowElem.width();

            int c = 0;
            for (int rowExtentProp = rowcount; c < rowExtentProp; c++) {
                Cell cellElem = rowElem.getElement(c);
                if (cellElem != null && cellElem.getColumn() == c && cellElem.getRow() == deltaRow) {
                    cellElem.setRow(cellElem.getRow() + 1);
                }
            }
        }

        Row newRow = new Row(); //新行,默认空单元格

        if (index < rowList.size()) {
            Row templateRowElem = (Row) rowList.get(index);
            for (int c = 0, rowExtentProp = templateRowElem.width(); c < rowExtentProp; c++) {

                Cell cellElem = templateRowElem.getElement(c);
                // Cells anchored at index were moved down above and so fail this test; only cells
                // that come from a higher row and cover row index span across the new row.
                if (cellElem == null || cellElem.getRow() >= index) {
                    continue;
                }

                // The span grows only at the cell's first column, so a merged cell that is several
                // columns wide gains exactly one row. For example, a cell at row 0 with a row span
                // of 2, when a row is inserted at 1, ends with a span of 3, and the new row's slot
                // refers to it.
                if (cellElem.getColumn() == c) // 跨过插入位置的单元格只在其首列扩展行跨度
                {
                    cellElem.setRowSpan(cellElem.getRowSpan() + 1);
                }
                newRow.setElement(c, cellElem);
            }
        }
        // The row count grows here but columnCount does not change.
        rowList.add(index, newRow);
    }

    /**
     * 由列/行移除统一的处理过程
     *
     * @param index 移除索引
     * @param rp    REMOVE_ROW_PROXY REMOVE_COLUMN_PROXY
     * @return int 移除单元格个数
     */
    private static int removeColumnOrRow(int index, Proxy rp) {
        // An index outside the range removes nothing and returns the proxy's count, which is still
        // 0.
        if (!rp.interrupt(index)) {
            // Fixes up the cells in the removed line before the later lines shift their indexes
            // and the line is dropped.
            rp.processByIndex(index);

            // 调整其后单元格的索引并移除该行/列
            rp.processByLGIndex(index);
        }

        return rp.count;
    }

    /**
     * 删除某列的所有单元格
     *
     * @param column
     */
    public int removeColumn(int column) {
        // Returns how many cells were removed whole, not counting cells that only lost part of
        // their span.
        return removeColumnOrRow(column, new REMOVE_COLUMN_PROXY(this));
    }

    /**
     * 删除某行的所有单元格
     *
     * @param row
     */
    public int removeRow(int row) {
        return removeColumnOrRow(row, new REMOVE_ROW_PROXY(this));
    }

    /**
     * 重新计算行数和列数.
     */
    public void recalculate() {
        // Rows are trimmed first, so the column scan covers only the rows that remain.
        recalculateRowCount();
        recalculateColumnCount();
    }

    private void recalculateColumnCount() {

        int maxeCurrCol = 0;

        for (int i = 0, rowCount = rowList.size(); i < rowCount; i++) {
            Row currRow = (Row) rowList.get(i);
            // Trailing empty slots do not count, so a row [a, null, b, null] adds 3.
            maxeCurrCol = Math.max(maxeCurrCol, currRow.getNotNullWidth());
        }
        columnCount = maxeCurrCol;
    }

    private void recalculateRowCount() {

        // 去掉末尾的空行
        for (int r = rowList.size() - 1; r >= 0; r--) {
            // Stops at the first non-empty row from the bottom, so empty rows in the middle stay.
            Row row = (Row) rowList.get(r);
            if (row.getNotNullWidth() == 0) {
                rowList.remove(r);
            } else {
                break;
            }
        }
    }


    /**
     * Ensure capacity
     * 保证至少有size行
     */
    private void ensureCapacity(int size) {
        // Appends empty rows only; this never shrinks the list.
        while (size > rowList.size()) {
            rowList.add(new Row());
        }
    }

    /**
     * 在矩阵中定单元格, 将单元格覆盖的每个格子都指向该单元格.
     *
     * @param cell Cell to add.
     */
    public void __nailCellElement(Cell cell) {

        int currenRow = cell.getRow();
        int currenCol = cell.getColumn();

        //保证行数足够容纳cell.
        ensureCapacity(currenRow + cell.getRowSpan());

        //将cell的矩形区域内的每个格子都指向cell
        for (int realRow = 0, realRowLength = cell.getRowSpan(); realRow < realRowLength; realRow++) {

            // Safe to index because ensureCapacity above created enough rows to reach the cell's
            // bottom edge.
            Row rowElem = (Row) rowList.get(currenRow + realRow);

            for (int realCol = 0, realColLength = cell.getColumnSpan(); realCol < realColLength; realCol++) {

                // Overwrites whatever the slot held without lifting the cell that was there, so
                // other slots of that cell keep referring to it; add with mergeRemove removes
                // those cells first.
                rowElem.setElement(currenCol + realCol, cell);

            }
        }
    }

    /**
     * 在矩阵中去除指定单元格
     * 遍历整个cell区域，如果区域内的格子指向的是cell，则清除该格子里的cell元素
     *
     * @return true if cell is not null.
     */
    public boolean __liftCellElement(Cell cell) {

        // The return value tells whether a cell was given, not whether any slot was cleared.
        if (cell == null) {
            return false;
        }

        int currentRow = cell.getRow();
        int currentColumn = cell.getColumn();

        for (int realRow = 0, rowCount = cell.getRowSpan(); realRow < rowCount; realRow++) {

            // The cell's rows must already exist in rowList, because get throws on a missing
            // index.
            Row rowElemVector = (Row) rowList.get(currentRow + realRow);

            for (int realCol = 0, realColCount = cell.getColumnSpan(); realCol < realColCount; realCol++) {
                // The identity check leaves alone a slot that another cell has since taken over.
                if (rowElemVector.getElement(currentColumn + realCol) == cell) {
                    rowElemVector.setElement(currentColumn + realCol, null);
                }
            }
        }

        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies columnCount; rowList is then rebuilt so the copy shares no Row or
        // cell with this case.
        DefaultCellCase tmp = (DefaultCellCase) super.clone();

        tmp.rowList = new ArrayList(rowList.size());
        Iterator itr = this.cellIterator();
        while (itr.hasNext()) {
            // Re-nailing each cloned anchor cell recreates its slots; the copy's row count
            // therefore reaches only the lowest cell's bottom edge.
            tmp.__nailCellElement((CellElement) ((CellElement) itr.next()).clone());
        }

        return tmp;
    }

    // 遍历某一行的单元格
    private class RowIterator implements Iterator {
        private int row;
        /**
         * curColumn is the last slot scanned; lastColumn keeps the slot of the cell most recently
         * returned, which remove needs.
         */
        int curColumn = -1;
        int lastColumn = -1;
        int next_col = 0;
        Cell next;
        
        public RowIterator(int row){
            this.row = row;
            findNext();
        }
        
        public boolean hasNext() {
            return next != null;
        }
        
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            Cell this_next = next;
            findNext();
            return this_next;
        }
        
        public void remove() {
            removeCell(lastColumn, row);
        }
        
        private void findNext() {
            // Saved before moving on, so after next() lastColumn holds the column of the cell just
            // returned.
            lastColumn = curColumn;
            if(row < 0 || row >= rowList.size()){
                return;
            }
            
            Row thisRow = (Row)rowList.get(row);

            while(next_col < thisRow.width()) {
                Cell localCell = thisRow.getElement(next_col);
                curColumn = next_col;
                next_col++;
                // Only the anchor slot matches, so a merged cell is returned once and the slots it
                // covers in later columns are skipped.
                if(localCell != null && localCell.getColumn() == curColumn && localCell.getRow() == row){
                    next = localCell;
                    return;
                }
            }
            next = null;
        }
    }

    // 遍历某一列的单元格
    private class ColumnIterator implements Iterator {
        private int col;
        private int curRow;
        private int lastRow = -1;
        private int next_row;
        private Cell next = null;

        ColumnIterator(int col) {
            this.col = col;
            this.curRow = -1;
            this.next_row = 0;
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            Cell this_next = next;
            findNext();
            return this_next;
        }

        public void remove() {
            removeCell(col, lastRow);
        }

        private void findNext() {
            // lastRow takes curRow before the scan, so it names the row of the cell that next()
            // has just returned.
            lastRow = curRow;
            while (next_row < rowList.size()) {
                Row temp_rowElemVector = (Row) rowList.get(next_row);
                Cell temp = temp_rowElemVector.getElement(col);

                curRow = next_row;
                next_row++;

                if (temp != null && temp.getColumn() == col && temp.getRow() == curRow) {
                    next = temp;
                    return;
                }
            }
            next = null;
        }
    }

    // 遍历与指定区域相交的单元格
    private class IntersectIterator implements Iterator {
        private int columnFrom;
        private int columnTo;
        private int rowFrom;
        private int rowTo;
        private int thisrow;
        private int thiscol;
        private int nextrow;
        private int nextcol;
        Cell next = null;

        // columnTo和rowTo是闭区间
        private IntersectIterator(int leftCol, int topRow, int width, int height) {
            // The bounds are clipped to the grid and are inclusive: leftCol -1 with width 3 and
            // columnCount 10 gives columns 0 to 1.
            columnFrom = Math.max(leftCol, 0);
            columnTo = Math.min(leftCol + width - 1, columnCount - 1);
            rowFrom = Math.max(topRow, 0);
            rowTo = Math.min(topRow + height - 1, rowList.size() - 1);
            thisrow = -1;
            thiscol = -1;

            nextrow = rowFrom;
            // Starts one slot before columnFrom because findNext begins at nextcol + 1.
            nextcol = columnFrom - 1;

            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            Cell this_next = next;
            // Records the slot where the returned cell was found; remove passes it to removeCell,
            // which removes the covering cell there.
            thiscol = nextcol;
            thisrow = nextrow;
            findNext();
            return this_next;
        }

        public void remove() {
            removeCell(thiscol, thisrow);
        }
        
        // 单元格只在其与区域相交部分的左上角格子处返回一次
        private void findNext() {
            // j carries on from where the last match left off in the first row and restarts at
            // columnFrom for each later row.
            for (int i = nextrow, j = nextcol + 1; i <= rowTo && rowList.size() > i; i++) {
                Row rowVector = (Row) rowList.get(i);
                for (; j <= columnTo; j++) {
                    Cell temp = rowVector.getElement(j);
                    if (temp != null) {
                        // The range is passed with exclusive ends, so columnTo and rowTo are
                        // raised by one here.
                        Rectangle r = ReportUtils.intersection(
                                temp.getColumn(),
                                temp.getColumn() + temp.getColumnSpan(),
                                temp.getRow(),
                                temp.getRow() + temp.getRowSpan(),
                                columnFrom,
                                columnTo + 1,
                                rowFrom,
                                rowTo + 1);
                        if (r.width > 0 && r.height > 0) {
                            // The cell is returned only at the slot matching the x and y of the
                            // intersection, so a cell that covers many slots in the range is
                            // returned once, even when its anchor is outside the range.
                            if (r.x == j && r.y == i) {
                                nextrow = i;
                                nextcol = j;
                                next = temp;
                                return;
                            }
                        }
                    }
                }
                // After the first row, each row is scanned from the left edge of the range.
                j = columnFrom;
            }
            next = null;
        }
    }

    // 遍历所有单元格
    private class CellIterator implements Iterator {
        int thisrow;
        int thiscol;
        int nextrow;
        int nextcol;
        Cell next = null;

        CellIterator() {
            nextrow = 0;
            // Starting at -1 makes the first scan begin at column 0.
            nextcol = -1;
            thisrow = -1;
            thiscol = -1;
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            Cell this_next = next;
            thiscol = nextcol;
            thisrow = nextrow;
            findNext();
            return this_next;
        }

        public void remove() {
            removeCell(thiscol, thisrow);
        }

        private void findNext() {
            int j = nextcol + 1;
            for (int i = nextrow; i < rowList.size(); i++) {
                Row rowVector = (Row) rowList.get(i);
                // Uses the row's own width, since rows can be shorter than columnCount or longer
                // than it.
                for (; j < rowVector.width(); j++) {
                    Cell temp = rowVector.getElement(j);
                    // Anchor slots only, which gives row-major order with each cell once.
                    if (temp != null && temp.getColumn() == j && temp.getRow() == i) {
                        nextrow = i;
                        nextcol = j;
                        next = temp;
                        return;
                    }
                }
                // Every row after the row where the scan resumed is scanned from column 0.
                j = 0;
            }

            next = null;
        }
    }

    private static class Row implements Serializable, Cloneable {

		private static final long serialVersionUID = 4518514222514670793L;
		/**
		 * Stays null until a slot is first written, and its length is the row's width, which
		 * setElement and the removals can change.
		 */
		private Cell[] elementData = null;

        Row() {
        }

        Row(int size) {
            elementData = new Cell[size];
        }

        /**
         * Sets the cell at the specified <code>col</code>. Setting null shrinks trailing empty slots.
         */
        public void setElement(int col, Cell tCell) {

            // Writing past the end grows the array to exactly col + 1 slots.
            ensureCapacity(col + 1);

            elementData[col] = tCell;

            if (tCell == null) {
                // Storing null trims trailing empty slots, so width matches getNotNullWidth after
                // a removal.
                shrink_array();
            }
        }

        private void shrink_array() {
            int last_notnull = elementData.length - 1;

            for (; last_notnull >= 0; last_notnull--) {
                if (elementData[last_notnull] != null) {
                    break;
                }
            }

            // Reallocates only when there are trailing nulls; a row that is entirely empty becomes
            // a zero-length array, not null.
            if (last_notnull + 1 < this.width()) {

                Cell[] tdata = elementData;
                elementData = new CellElement[last_notnull + 1];
                System.arraycopy(tdata, 0, elementData, 0, elementData.length);
            }
        }

        /**
         * Inserts an empty slot at the specified <code>col</code>; does nothing if <code>col</code> is out of range.
         */
        public void insert(int col) {

            int w = this.width();

            // An index at or past the width leaves the row unchanged, which is why insertColumn
            // does nothing to short rows.
            if (col >= w || col < 0) {
                return;
            }

            ensureCapacity(w + 1);

            // Moves the slots from col to the end one place right into the slot gained above, then
            // empties col.
            System.arraycopy(elementData, col, elementData, col + 1, w - col);

            elementData[col] = null;
        }

        /**
         * Returns the component at the specified index.
         *
         * @param col the index of the component
         * @return the TCell at the specified index, or null if <code>col</code> is out of range
         */
        public Cell getElement(int col) {
            if (col >= this.width() || col < 0) {
                return null;
            }
            return elementData[col];
        }

        public void removeColumn(int col) {
            int w = this.width();

            if (col >= w || col < 0) {
                return;
            }

            Cell[] tdata = elementData;

            // For a width of 4 with col 1: slot 0 is copied, then slots 2 and 3 move to 1 and 2.
            elementData = new CellElement[w - 1];

            if (col > 0) {
                System.arraycopy(tdata, 0, elementData, 0, col);
            }

            System.arraycopy(tdata, col + 1, elementData, col, elementData.length - col);
        }

        /**
         * Returns the number of slots in this row.
         */
        public int width() {
            return elementData == null ? 0 : elementData.length;
        }

        // 去掉末尾空格子后的宽度
        public int getNotNullWidth() {

            if (elementData == null) {
                return 0;
            }

            for (int i = elementData.length - 1; i >= 0; i--) {
                if (elementData[i] != null) {
                    return i + 1;
                }
            }

            return 0;
        }

        public String toString() {
            return new StringBuffer().append("size:").append(this.width()).toString();
        }

        /**
         * Increases the capacity of this row, if necessary, to ensure that it can hold at least the number of components
         * specified by the minimum capacity argument.
         *
         * @param minCapacity the desired minimum capacity
         */
        private void ensureCapacity(int minCapacity) {

            if (elementData == null) {
                // Growth is to exactly minCapacity, with no extra headroom.
                elementData = new CellElement[minCapacity];
                return;
            }

            if (minCapacity > elementData.length) {

                Cell[] tdata = elementData;

                elementData = new CellElement[minCapacity];

                System.arraycopy(tdata, 0, elementData, 0, tdata.length);
            }
        }
    }

    private static class REMOVE_ROW_PROXY extends Proxy {
        public REMOVE_ROW_PROXY(DefaultCellCase test) {
            super(test);
        }

        public boolean interrupt(int index) {
            // Out of range means any row index outside the current list.
            return index < 0 || index >= target.rowList.size();
        }

        public void processByIndex(int index) {
            Row rowVector = (Row) target.rowList.get(index);

            int width = rowVector.width();
            for (int i = 0; i < width; i++) {
                Cell cell = rowVector.getElement(i);

                // The column is passed as the index and the removed row as the step, so
                // processCell tests anchors at (i, index).
                this.processCell(cell, i, index);
            }

        }

        public boolean isSpanLargerThan1(Cell tCell) {
            return tCell.getRowSpan() > 1;
        }

        public void modCellOnSpanLargerThan1(Cell tCell) {
            // A cell anchored in the removed row that spans more rows is moved down one and
            // shortened; processByLGIndex then moves it back to the same row number.
            tCell.setRow(tCell.getRow() + 1);
            tCell.setRowSpan(tCell.getRowSpan() - 1);
        }

        public boolean isCrossCurrentIndex(Cell tCell, int index, int step) {
            // Matches cells anchored above the removed row, at their first column only, so each
            // loses one row of span once.
            return tCell.getRow() < step && tCell.getColumn() == index;
        }

        public void decreaseSpan(Cell tCell) {
            tCell.setRowSpan(tCell.getRowSpan() - 1);
        }

        public void processByLGIndex(int index) {
            //行索引递补
            for (int j = index + 1, cs = target.rowList.size(); j < cs; j++) {
                Row rowVector = (Row) target.rowList.get(j);
                for (int k = 0, ks = rowVector.width(); k < ks; k++) {
                    Cell temp = rowVector.getElement(k);
                    if (temp != null && temp.getColumn() == k && temp.getRow() == j) {

                        // Anchors below the removed row move up one before the row is dropped from
                        // the list.
                        temp.setRow(temp.getRow() - 1);

                    }
                }
            }

            // Dropping the Row also drops the slots of cells that crossed it; those cells already
            // had their spans reduced.
            target.rowList.remove(index);
        }
    }

    // 移除列
    private static class REMOVE_COLUMN_PROXY extends Proxy {

        public REMOVE_COLUMN_PROXY(DefaultCellCase test) {
            super(test);
        }

        public boolean interrupt(int index) {
            // Tested against columnCount, not against any row's width.
            return index < 0 || index >= target.columnCount;
        }

        public void processByIndex(int index) {
            for (int i = 0, cs = target.rowList.size(); i < cs; i++) {
                Cell cell = ((Row) target.rowList.get(i)).getElement(index);

                // Every row is visited at the removed column, and processCell receives that column
                // as the index and the row as the step.
                this.processCell(cell, index, i);
            }

        }

        public boolean isSpanLargerThan1(Cell tCell) {
            return tCell.getColumnSpan() > 1;
        }

        public void modCellOnSpanLargerThan1(Cell tCell) {
            // A wide cell anchored in the removed column moves one column right and loses one
            // column of span; processByLGIndex then moves its anchor back.
            tCell.setColumn(tCell.getColumn() + 1);
            tCell.setColumnSpan(tCell.getColumnSpan() - 1);
        }

        public boolean isCrossCurrentIndex(Cell tCell, int index, int step) {
            // Matches cells anchored left of the removed column, only in their anchor row, so each
            // is narrowed once.
            return tCell.getColumn() < index && tCell.getRow() == step;
        }

        public void decreaseSpan(Cell tCell) {
            tCell.setColumnSpan(tCell.getColumnSpan() - 1);
        }

        public void processByLGIndex(int index) {
            //列单元格递补
            for (int j = 0, cs = target.rowList.size(); j < cs; j++) {
                Row rowVector = (Row) target.rowList.get(j);
                for (int k = index + 1, ks = rowVector.width(); k < ks; k++) {
                    Cell temp = rowVector.getElement(k);
                    if (temp != null && temp.getColumn() == k && temp.getRow() == j) {

                        // Only the anchors move here; each row's slot array is shortened in the
                        // next loop.
                        temp.setColumn(temp.getColumn() - 1);

                    }
                }
            }

            // 数组缩减
            for (int ii = 0, cs = target.rowList.size(); ii < cs; ii++) {
                ((Row) target.rowList.get(ii)).removeColumn(index);
            }

            // 尺寸调整
            target.columnCount--;
        }
    }

    private abstract static class Proxy implements Serializable {
        /**
         * The case whose rows and column count the proxy changes in place.
         */
        protected DefaultCellCase target;
        /**
         * Counts only cells removed whole; cells whose span was only reduced are not counted.
         */
        protected int count = 0; // 移除单元格的个数

        protected Proxy(DefaultCellCase target) {
            this.target = target;
        }

        // 索引越界时返回true
        protected abstract boolean interrupt(int index);

        //由索引的遍历的操作
        protected abstract void processByIndex(int index);

        //根据索引对于各种情况的处理, 若单元格被整体移除则计数
        protected void processCell(Cell tCell, int index, int step) {
            // 空则返回
            if (tCell == null) {
                return;
            }

            // 主元素
            if (tCell.getColumn() == index && tCell.getRow() == step) {
                // The anchor cell is lifted first, so re-nailing with the smaller span leaves no
                // slot in the removed line referring to it.
                target.__liftCellElement(tCell);
                if (this.isSpanLargerThan1(tCell)) {
                    //跨多行/列时缩小跨度后重新定位
                    this.modCellOnSpanLargerThan1(tCell);
                    target.__nailCellElement(tCell);
                } else {
                    //单元格被整体移除
                    count++;
                }
            }
            // 跨过当前索引的单元格缩小跨度.
            else if (this.isCrossCurrentIndex(tCell, index, step)) {
                // Only the span changes; the cell's slot in the removed line is discarded when
                // that row or column is dropped.
                this.decreaseSpan(tCell);
            }
        }

        protected abstract boolean isSpanLargerThan1(Cell tCell);

        protected abstract void modCellOnSpanLargerThan1(Cell tCell);

        //是否跨过当前索引
        protected abstract boolean isCrossCurrentIndex(Cell tCell, int index, int step);

        protected abstract void decreaseSpan(Cell tCell);

        //由剩余的索引操作
        protected abstract void processByLGIndex(int index);
    }

}

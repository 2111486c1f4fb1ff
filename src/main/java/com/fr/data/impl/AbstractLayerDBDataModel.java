/*
 * Gives row-by-row access to a database query while keeping only the most recently read row in
 * memory. hasRow maps a requested index through the subclass and answers from the held row when it
 * matches. Otherwise it drives iterateResultSet with a listener that advances currentRowIndex
 * along the open cursor until the target row, then stops with the cursor still open. A request for
 * an earlier row first runs a subclass hook before iterating. The row count comes from a separate
 * count query.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableDataException;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.ResultSet;
import java.sql.Statement;

public abstract class AbstractLayerDBDataModel extends AbstractDBDataModel {
    private String rowCountQuery = null;    //用于得到rowCount的sql

    //临时的， 所有这个currentRowValue得加同步关键字
    private transient Object[] currentRowValue = null;    //上一次通过行索引得到的行值数组
    /**
     * Cursor position of the row held in currentRowValue; -1 before any row has been read.
     */
    private transient int currentRowIndex = -1;        //上一次得到的行索引;
    private LayerIterateResultSetListener iListener = new LayerIterateResultSetListener();

    public AbstractLayerDBDataModel(Connection database, String sql) {
        super(database, sql);
    }


    protected void initRowValueStatus() {
        currentRowIndex = -1;
        currentRowValue = null;
    }


    /**
     * 获取rowIndex行, columnIndex列的值
     *
     * @param rowIndex    行索引
     * @param columnIndex 列索引
     * @return 数据值
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        // Null when the row does not exist.
        return this.hasRow(rowIndex) ? this.currentRowValue[columnIndex] : null;
    }

    /**
     * 获取行数
     *
     * @return 行数
     */
    public int getRowCount() throws TableDataException {
        return this.shortcutGetRowCount();
    }

    /*判断是否存在rowIndex行, 存在时该行的值放在currentRowValue中*/
    public boolean hasRow(int rowIndex) throws TableDataException {
        // Example: with row 4 held, a request that maps to 4 returns true at once. One that maps
        // to 2 is below 4, so the subclass action runs and iteration follows. One that maps to 7
        // iterates forward, unless every row has already been checked, in which case it returns
        // false.
        int realRow = this.hasRow_rowIndex2Get(rowIndex);
        if (rowIndex < 0) {
            return false;
        } else if (realRow == this.currentRowIndex) {
            return true;
        } else if (this.hasRow_3rd_condition(realRow)) {
            this.hasRow_3rd_condition_action(rowIndex);
        } else if (this.isCheckRowOver()) {
            return false;
        }

        try {
            this.iterateResultSet(this.iListener);
        } catch (Exception e) {
            dealWithException(e, rowIndex);
        }

        // Set by the listener: true when the target row was reached or the subclass declared a
        // last row.
        return iListener.returnValue;
    }

    /**
     * 行索引转换
     *
     * @param rowIndex
     * @return
     */
    protected abstract int hasRow_rowIndex2Get(int rowIndex);

    /**
     * 第3种方式
     *
     * @param trueRowIndex
     * @return
     */
    protected boolean hasRow_3rd_condition(int trueRowIndex) {
        return trueRowIndex < this.currentRowIndex;
    }

    /**
     * 第3种方式的动作
     *
     * @param rowIndex
     * @throws TableDataException
     */
    protected abstract void hasRow_3rd_condition_action(int rowIndex) throws TableDataException;

    /**
     * 自定义是否是最后一行了
     *
     * @param currentRowIndex
     * @return
     */
    protected abstract boolean hasRow_isLastRow(int currentRowIndex);

    /**
     * 遍历结束之后
     *
     * @param currentRowIndex
     */
    protected abstract void hasRow_after_iterate_resultset(int currentRowIndex);


    /**
     * 获得行数
     *
     * @return
     */
    protected int shortcutGetRowCount() {
        if (this.shortcutRowCount == -1) {
            long startTime = System.currentTimeMillis();
            String rowCountSQL = this.rowCountQuery;
            // A stored procedure has no count SQL the dialect can build, so without an explicit
            // count query the row count fails at once.
            if (rowCountSQL == null && DBUtils.isProcedure(this.sql)) {
                this.shortcutRowCount = Integer.MIN_VALUE;
                // 不能自动拼出count语句时, 明确提醒无法获取行数
                FRContext.getLogger().error(Inter.getLocText("DBTableData_Not_Get_RowCount"));
                throw new RuntimeException(Inter.getLocText("DBTableData_Not_Get_RowCount"));
            }
            java.sql.Connection conn = null;
            try {
                conn = this.database.createConnection();
                if (this.dialect == null) {
                    this.dialect = DialectFactory.generateDialect(conn);
                }
                if (rowCountSQL == null) {
                    rowCountSQL = this.dialect.getCountSql(this.sql);
                }

                //服务器端打印SQL;
                FRContext.getLogger().info("RowCount SQL:\n" + rowCountSQL);

                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(rowCountSQL);
                rs.next();
                this.shortcutRowCount = rs.getInt(1);
                rs.close();
                stmt.close();
            } catch (Exception e) {
                // The failure marker stays cached, so later calls return Integer.MIN_VALUE instead
                // of retrying.
                this.shortcutRowCount = Integer.MIN_VALUE;
                FRContext.getLogger().error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            } finally {
                DBUtils.closeConnection(conn);
            }
            long endTime = System.currentTimeMillis();
            // Elapsed time is logged in whole seconds by integer division, so 1500 ms prints as 1
            // s.
            FRContext.getLogger().info("RowCount costs " + (endTime - startTime) / 1000 + " s.");
        }
        return this.shortcutRowCount;
    }

    /**
     * 捕获错误
     *
     * @param e
     */
    protected void dealWithException(Exception e, int rowIndex)
            throws TableDataException {
        try {
            releaseConnection();
        } catch (Exception e2) {
        }
        // Marking all rows checked makes later requests beyond the held row return false instead
        // of re-running the failed query.
        setCheckRowOverState(true);
        throw new TableDataException(
                e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + rowIndex, e);
    }


    /**
     * 遍历到目标行时取出该行的值
     */
    private class LayerIterateResultSetListener extends TarRowIndexIterateResultSetListener {
        private boolean returnValue = false;

        protected void init() {
            returnValue = false;
        }

        /**
         * Called for each cursor row. Rows before the target are skipped without reading their
         * values; from the target on, a fresh row array is allocated. Example: starting at -1 with
         * target 2, rows 0 and 1 are skipped and row 2 is read.
         */
        protected boolean beforeGetValuesbyRowIndex(int columnCount) {
            currentRowIndex++;
            if (currentRowIndex >= getTarRowIndex()) {
                currentRowValue = new Object[columnCount];
                return true;
            }
            return false;
        }

        protected void afterGetValueByColumnRowIndex(Object obj, int col) throws TableDataException {
            currentRowValue[col] = obj;
        }

        protected void exceptionOnGetValueByColumnRowIndex(int col) {
            currentRowValue[col] = null;
        }

        /**
         * Stopping after the first row that is read keeps the cursor open just past it, ready for
         * the next forward request.
         */
        protected boolean afterGetValuesByRowIndex() throws TableDataException {
            returnValue = true;
            return true;
        }

        /**
         * The subclass hook runs only when the cursor ran out before the target row was reached.
         */
        protected void afterIterator() {
            if (!returnValue) {
                hasRow_after_iterate_resultset(currentRowIndex);
            }
        }

        protected boolean checkLastAndBreak() {
            if (hasRow_isLastRow(currentRowIndex)) {
                returnValue = true;
                return true;
            }
            return false;
        }
    }

}

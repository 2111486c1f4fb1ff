/*
 * Lazily copies a database result set into a disk-backed memory-mapped table, reading only as far
 * as the row a caller asks for. hasRow first checks the cached row count. Otherwise it hands the
 * target index to the inner listener and runs iterateResultSet. The listener appends each column
 * value to the table and counts rows until it passes the target. getValueAt and getRowCount both
 * go through hasRow, so reads grow the cache. The public methods are synchronized because they
 * share the mapped table and the single listener.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.list.MappedByteBufferTable;
import com.fr.data.TableDataException;

import java.sql.SQLException;

/**
 * 结果集缓存到时磁盘上的在此类中实现.
 * 为可能出现的超大结果集提供了解决方案,将结果集直接缓存到磁盘上.
 */
public final class DiskCacheDBDataModel extends AbstractDBDataModel {
    /**
     * 也可以缓存结果集到硬盘上. 使用内存映射的缓存机制.
     */
    private transient MappedByteBufferTable mappedByteBuffer_table = null;

    /**
     * One listener instance serves every hasRow call; only its target index changes between calls.
     */
    private DiskCacheIterateResultSetListener iListener;

    /**
     * 构造函数,使用连接和查询语句
     *
     * @param con 数据库连接
     * @param sql 查询SQL
     */
    public DiskCacheDBDataModel(Connection con, String sql) {
        super(con, sql);

        iListener = new DiskCacheIterateResultSetListener();
    }

    protected void initRowValueStatus() {
        try {
            // If construction fails, the error is only logged and the field stays null.
            mappedByteBuffer_table = new MappedByteBufferTable(getColumnCount()); // 内存映射的缓存机制
        } catch (TableDataException tde) {
            FRContext.getLogger().error(tde.getMessage(), tde);
        }
    }

    /**
     * 判断是否拥有指定的行,这是控制全局遍历的函数. 可以由此来控制取得全部的条目.
     *
     * @param rowIndex 所要操作的行索引号,索引从0开始.
     * @return 是否有指定行
     * @throws TableDataException 表格数据模型异常.
     */
    public synchronized boolean hasRow(int rowIndex) throws TableDataException {
        // Rows 0 to rowCount-1 are already stored, so with 5 cached rows, indexes 0 to 4 are
        // answered without touching the result set.
        if (mappedByteBuffer_table != null && mappedByteBuffer_table.columnCount() > 0 && mappedByteBuffer_table.rowCount() > rowIndex) {
            // 已有缓存，那么所需要的首先要在缓存中找,有则返回有.
            return true;
        }
        // Once the result set is exhausted, or an earlier read failed, no further rows can arrive.
        if (this.isCheckRowOver()) {
            // 如果到了最后,并且找不到记录,那么就返回false.
            return false;
        }
        // 没有找到,那么只能靠结果集去新找啦.
        try {
            iListener.setTarRowIndex(rowIndex);// 遍历结果集直到目标行
            this.iterateResultSet(iListener);
        } catch (Exception e) {
            // 出错时先释放连接
            try {
                this.releaseConnection();
            } catch (Exception e2) {
                FRContext.getLogger().error("Error happens while releaseConnection");
            }

            // Marks the model as finished, so later calls return false instead of rerunning the
            // failed query.
            setCheckRowOverState(true);
            throw new TableDataException(e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + rowIndex, e);
        }

        // cur_rowcount is the total number of cached rows. With a target of 7 it stops at 8, which
        // is greater than 7, so the result is true. If the result set ends after 6 rows, it is
        // false.
        return iListener.cur_rowcount > rowIndex;
    }

    /**
     * 获取表中指定位置的数据
     *
     * @param rowIndex    行索引，从0开始.
     * @param columnIndex 列索引,从0开始.
     * @return 指定位置的数据
     * @throws TableDataException 表格数据模型异常
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex)
            throws TableDataException {
        // hasRow这个函数调用了iterateResultSet,会将直到所需行的记录缓存.
        return hasRow(rowIndex) ? mappedByteBuffer_table.getValueAt(columnIndex,
                rowIndex)
                : null;
    }

    /**
     * 获取表的总行数
     *
     * @return 总行数
     * @throws TableDataException 表格数据模型异常
     */
    public synchronized int getRowCount() throws TableDataException {
        if (mappedByteBuffer_table == null || mappedByteBuffer_table.rowCount() == 0) {
            // An empty cache is filled by targeting Integer.MAX_VALUE, which keeps iterating until
            // the result set runs out.
            hasRow(Integer.MAX_VALUE);
        }

        // 在获得总行数的时候就遍历完了资源.
        return mappedByteBuffer_table.rowCount();
    }

    /**
     * 释放掉表格数据源用过的资源.
     *
     * @throws java.sql.SQLException SQL异常
     */
    public synchronized void release() throws SQLException {
        if (mappedByteBuffer_table != null) {
            // Drops the cached rows before the base class releases its own resources.
            mappedByteBuffer_table.clear();
        }
        super.release();
    }
    
    private class DiskCacheIterateResultSetListener extends TarRowIndexIterateResultSetListener {
        private int cur_rowcount;  //当前行号（包括已操作的所有行）
        
        protected  void init(){
            
            // Starts the count at the rows already cached, so a later call continues numbering
            // after an earlier partial read.
            cur_rowcount = mappedByteBuffer_table.rowCount();
        }
        
        protected boolean beforeGetValuesbyRowIndex(int index){
            
            // Every row is fetched; none are skipped.
            return true;
        }

        /**
         * 将取得的值加入缓存. 
         */
        protected void afterGetValueByColumnRowIndex(Object valueAt, int columnIndex) throws TableDataException {
            // Values are appended column by column, so the table relies on the iteration order of
            // columns within each row.
            mappedByteBuffer_table.addValueAt(columnIndex, valueAt);
        }

        /**
         * 某列的数据获取时出错的处理
         * @param columnIndex 获取数据失败的（列）索引
         */
         protected void exceptionOnGetValueByColumnRowIndex(int columnIndex){
             
             // A null placeholder keeps that column in step with the others when one value fails
             // to load.
             mappedByteBuffer_table.addValueAt(columnIndex, null);            
         }
         
         /**
          *  当前行索引比较和计数
          */
         protected boolean afterGetValuesByRowIndex() throws TableDataException{
             
             // Counts the finished row and signals a stop once the count exceeds the target. For
             // example, a target of 3 stops after the fourth row, when the count reaches 4.
             return ++cur_rowcount > getTarRowIndex();
         }
         
         
         protected void afterIterator(){
             
         }

    }
}

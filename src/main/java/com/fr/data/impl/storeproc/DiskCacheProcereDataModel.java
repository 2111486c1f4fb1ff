/*
 * Stores a stored procedure's result rows, taken from the parent's row list, in a disk-backed
 * MappedByteBufferTable. Reads are served from that table whenever it has columns and enough rows;
 * otherwise they fall back to the row list.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.core.list.MappedByteBufferTable;
import com.fr.data.TableDataException;

/**
 * 对存储过程结果进行Disk缓存的查询结果集
 */
public class DiskCacheProcereDataModel extends ProcedureDataModel {

    /**
     * Filled once by cacheDataInit and emptied by release.
     */
    private transient MappedByteBufferTable mappedByteBuffer_table;//Disk缓冲

    public DiskCacheProcereDataModel(StoreProcedureParameter spp, int columnCount, String[] ColumnNames) {
       super(spp, columnCount, ColumnNames);  
    }

    /**
     * 数据加载，将数据加载到Disk缓冲
     */
    @Override
    protected void cacheDataInit() {
        // Runs inside the superclass constructor, after spp and columnCount are set. It loads
        // column by column: with 2 columns and 3 rows, column 0 gets rows 0–2, then column 1 gets
        // rows 0–2.
        int cc = getColumnCount();
        int rc = getRow_list().size();
        this.mappedByteBuffer_table = new MappedByteBufferTable(cc);
        for (int i = 0; i < cc; i++) {
            for (int j = 0; j < rc; j++) {
                this.mappedByteBuffer_table.addValueAt(i, ((Object[]) getRow_list().get(j))[i]);
            }
        }
    }

    /**
     *
     * 判断数据中是否有索引为row的行数据。
     * @param row 行下标
     * @return 是否存在
     * @throws com.fr.data.TableDataException 数据访问异常
     */
    @Override
    public synchronized boolean hasRow(int row) throws TableDataException {
        // A table with zero columns is treated as unusable, and the row list decides instead.
        if (this.mappedByteBuffer_table != null && this.mappedByteBuffer_table.columnCount() > 0) {
            if (this.mappedByteBuffer_table.rowCount() > row) {
                return true;
            }
        }
        return super.hasRow(row);
    }

    /**
     *
     * 返回行数。
     * @return 行 数量
     * @throws com.fr.data.TableDataException 数据访问异常
     */
    @Override
    public synchronized int getRowCount() throws TableDataException {
        this.hasRow(Integer.MAX_VALUE);
        // The count comes from the disk table, which holds the same number of rows as the row list
        // it was loaded from.
        return this.mappedByteBuffer_table.rowCount();
    }

    @Override
    public synchronized Object getValueAt(int row, int column) throws TableDataException {
         // The table is addressed column first, so row and column are swapped in this call.
         return hasRow(row) ?   this.mappedByteBuffer_table.getValueAt(column, row) : null;
    }
  
    /**
     *
     * 释放TableData所占用的资源(视情况情决定是否执行本方法).
     * 比如关闭占打开的文件等.
     * 释放后，不应再使用
     *
     */
    @Override
    public synchronized void release() throws Exception{
       // Clears the disk table, then super.release clears the shared row list as well.
       if (this.mappedByteBuffer_table != null) {
            this.mappedByteBuffer_table.clear();
        }
        super.release();
    }
}

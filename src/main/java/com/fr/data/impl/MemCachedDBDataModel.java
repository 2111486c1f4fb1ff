/*
 * Caches every fetched row in an ArrayList so rows can be read in any order, with list index equal
 * to row index; the public methods synchronize on the model, so callers share the list one at a
 * time.
 */
package com.fr.data.impl;

import com.fr.data.TableDataException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 把所有行数据缓存在内存中的数据模型。
 */

public class MemCachedDBDataModel extends AbstractCacheDBDataModel {
    private static final long serialVersionUID = 1L;

    public MemCachedDBDataModel(Connection connection, String query) {
        super(connection, query);
    }

    public synchronized int getRowCount() throws TableDataException {
        hasRow(Integer.MAX_VALUE); // 一次读完所有行

        return row_list.size();
    }

    public synchronized Object getValueAt(int row, int column) throws TableDataException {
        return hasRow(row) ? ((Object[]) row_list.get(row))[column] : null;
    }

    protected boolean hasRow_alreadyCachedData(int row) throws TableDataException {
        // A row counts as cached once the list has grown past its index.
        return row_list != null && row_list.size() > row;
    }

    protected void initRowValueStatus() {
        row_list = new ArrayList();
    }

    public synchronized void release() throws SQLException {
        if (row_list != null) {
            row_list.clear();
        }
        
        super.release();
    }
}

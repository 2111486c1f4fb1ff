/*
 * Caches query rows for a database table model but keeps only a window that begins at
 * current_group_start_index, so row_list holds the rows from that index on. The parent class
 * drives reading through hasRow and calls the hasRow_ hooks. hasRow_g watches the key value to
 * move next_group_start_index, and once a boundary has passed it drops earlier rows and slides the
 * window forward. Callers use absolute row indexes, and getValueAt subtracts the window start to
 * find the cached entry. Asking for a row before the window releases the connection and replays
 * the query from row 0.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.FRCacheList;
import com.fr.data.TableDataException;

import java.sql.SQLException;

/**
 * 按分组缓存行数据的数据模型。<br>
 * 这里一定要针对分组进行缓存，重复数据不要重复缓存。<br>
 */

public final class GroupCachedDBDataModel extends AbstractCacheDBDataModel {
    private static final long serialVersionUID = 1L;
    
    /**
     * Absolute index of the first row held in row_list; the entry at list position p is absolute
     * row p plus this value.
     */
    private transient int current_group_start_index = 0;
    /**
     * Absolute index where the most recently started key group begins; when it moves past
     * current_group_start_index, the next qualifying hasRow_g call trims the window.
     */
    private transient int next_group_start_index = 0;

    // 作为分组基准的列索引，按key_column_name查找
    private int key_column_index = -2;
    private String key_column_name;
    private transient Object last_key_value;
    private static final int UNINITIALED_KEY_COLUMN_INDEX = -2;
    private static final int FINDLESS_KEY_COLUMN_INDEX = -1;

    public GroupCachedDBDataModel(Connection connection, String sql, String gc) {
        super(connection, sql);
        this.key_column_name = gc;
    }
    
    public int getRowCount() throws TableDataException {
        // A negative shortcut count means the total is unknown, so every row is read and the count
        // is the window start plus the rows still cached, e.g. start 120 with 30 cached rows gives
        // 150.
        int o_rcount = shortcutGetRowCount();
        if (o_rcount < 0) {
            hasRow(Integer.MAX_VALUE);
            return current_group_start_index + row_list.size();
        }
        return o_rcount;
    }
    
    public Object getValueAt(int row, int column) throws TableDataException {
        return hasRow(row) ? ((Object[]) row_list.get(row - current_group_start_index))[column] : null;
    }

    protected boolean hasRow_validateRowIndex(int row) {
        return row >= 0;
    }

    protected boolean hasRow_alreadyCachedData(int row) throws TableDataException {
        if (row < current_group_start_index) {
            try {
                releaseConnection();
            } catch (Exception e) {
                throw new TableDataException(e.getMessage(), e);
            }
            // 需要回溯时，丢弃之前的分组缓存，从头再读一遍。
            row_list.clear();
            // A fresh exception object acts as the previous key, so the first key compared after
            // the rewind counts as a new group.
            last_key_value = new TableDataException("我是个异常，你敢和我一样？");
            current_group_start_index = 0;
            next_group_start_index = 0;

            // After the reset the window starts at 0, so this call reads forward from the start
            // instead of rewinding again.
            return hasRow(row);
        }
        return row >= current_group_start_index && 
        (row_list != null && row_list.size() + current_group_start_index > row);
    }
    
    protected void hasRow_g(int row, Object key_value) throws TableDataException {
        // The key column is looked up once by case-insensitive name; when several columns match
        // the last one wins, and a blank name or no match leaves the index at -1.
        if(key_column_index == UNINITIALED_KEY_COLUMN_INDEX) {
            key_column_index = FINDLESS_KEY_COLUMN_INDEX;
            if(StringUtils.isNotBlank(key_column_name)) {
                for (int c_i = 0; c_i < getColumnCount(); c_i++) {
                    if (getColumnName(c_i) != null && key_column_name.equalsIgnoreCase(getColumnName(c_i))) {
                        key_column_index = c_i;
                    }
                }
            } 
        }
        
        if(row == key_column_index) {
            // A group boundary was passed earlier, so earlier rows are dropped; only the last
            // cached row is kept, and it becomes the first entry of the new window.
            if(current_group_start_index < next_group_start_index) {
                Object obj = row_list.get(row_list.size() - 1);
                row_list.clear();
                row_list.add(obj);
                current_group_start_index = next_group_start_index;
            }
            
            if(!ComparatorUtils.equals(key_value, last_key_value)) {
                // On a key change the boundary moves forward by the number of rows currently
                // cached.
                next_group_start_index += row_list.size();
                last_key_value = key_value;
            }
        }
    }

    protected void initRowValueStatus() {
        row_list = new FRCacheList(5000,"GCA");
        last_key_value = new TableDataException("Error, notice please!");
        current_group_start_index = 0;
        next_group_start_index = 0;
    }
    
    public void release() throws SQLException {
        if(super.row_list != null)  {
            super.row_list.clear();
        }
        super.release();
    }
}

/*
 * Exposes a stored procedure's result, kept as a list of Object[] rows inside
 * StoreProcedureParameter, as a DataModel. Subclasses decide in cacheDataInit how the rows are
 * cached, and the other read methods work on that row list.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.DataModel;
import com.fr.data.TableDataException;

import java.util.List;

public abstract class ProcedureDataModel implements DataModel {
    private StoreProcedureParameter spp;
    private int columnCount;
    private String[] columnNames;
    
     public ProcedureDataModel(StoreProcedureParameter spp, int columnCount, String[] ColumnNames){
        this.spp = spp;
        this.columnCount = columnCount;
        this.columnNames = ColumnNames;
        // Called last so overrides can already use getRow_list and getColumnCount; it runs before
        // any subclass constructor body.
        cacheDataInit(); 
    }
    /**
     * 数据加载
     */
    protected abstract void cacheDataInit();
    
    protected List getRow_list() {
        return spp.getRow_list();
    }
    public int getColumnCount() {
        return columnCount;
    }

    public StoreProcedureParameter getSpp() {
        return spp;
    } 

    public String[] getColumnName() {
        return columnNames;
    }
    

    public synchronized String getColumnName(int index) throws TableDataException {    
          int cc = getColumnCount();
          String[] colname =  getColumnName();
        // Indexes at or past the column count give null, for example index 3 with 3 columns.
        return  index < cc ? colname[index] : null;
    }

    public synchronized boolean hasRow(int row) throws TableDataException {
        // A null row list means no rows. With 5 rows, row 4 is true and row 5 is false.
        return getRow_list() != null && getRow_list().size() > row;
    }

    public synchronized int getRowCount() throws TableDataException {
        return getRow_list().size();
    }

    public synchronized Object getValueAt(int row, int column) throws TableDataException {
        // An absent row gives null; the column index is not checked against the row's length.
        return hasRow(row) ? ((Object[]) getRow_list().get(row))[column] : null;
    }

    public synchronized void release() throws Exception {
         if (getRow_list() != null) {
            // Clears the row list held by the parameter object, so every model reading that list
            // loses its rows.
            this.getRow_list().clear();
        }
    }
    
}

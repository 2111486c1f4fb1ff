/*
 * Read-only view of another TableDataSource. Name iteration and lookups pass through to the
 * wrapped source, while adding, renaming, removing, clearing and reading XML all throw
 * UnsupportedOperationException.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;

import java.util.Iterator;

/**
 * 重写除get用于数据集操作的方法均抛出异常
 * 使返回对象不可操作
 *
 */
public class XMLOPTableDataSource extends AbstractTableDataSource {
    private TableDataSource source;

    public XMLOPTableDataSource(TableDataSource source){
        this.source=source;
    }

    public Iterator getTableDataNameIterator() {
        return source.getTableDataNameIterator();
    }

    public TableData getTableData(String tableDataName) {
        return source.getTableData(tableDataName);
    }

    public void putTableData(String tableDataName, TableData tableData) {
        throw new UnsupportedOperationException();
    }

    public boolean renameTableData(String oldTableDataName, String newTableDataName) {
        throw new UnsupportedOperationException();
    }

    public void removeTableData(String tableDataName) {
        throw new UnsupportedOperationException();
    }

    public void clearAllTableData() {
        throw new UnsupportedOperationException();
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException();
    }

     /**
      * The clone wraps a clone of the wrapped source, not the same instance, so changes to one
      * copy's source do not reach the other through this reference.
      */
     public Object clone() throws CloneNotSupportedException {
        XMLOPTableDataSource td = (XMLOPTableDataSource)super.clone();
        if(this.source!=null){
            td.source=(TableDataSource)this.source.clone();
        }
        return td;
    }
}

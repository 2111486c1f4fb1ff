/*
 * Wraps a column-name array and a row array as table data whose data model reads them directly,
 * with no query or parameters involved.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.AbstractDataModel;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.script.Calculator;

public class ArrayTableData extends AbstractParameterTableData {
    private String[] columnNames;
    private Object[][] rowData;

    /**
     * Built on the first createDataModel call and reused afterwards; the calculator is never
     * consulted.
     */
    private transient DataModel dataModel = null;

    public ArrayTableData(String[] columnNames, Object[][] rowData) {
        this.columnNames = columnNames;
        this.rowData = rowData;
    }

    /**
     * 是否相等
     *
     * @param obj 要比较的对象
     * @return 如果相等返回true,否则返回false
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ArrayTableData))
            return false;
        return super.equals(obj) &&
                ComparatorUtils.equals(this.columnNames, ((ArrayTableData) obj).columnNames) &&
                ComparatorUtils.equals(this.rowData, ((ArrayTableData) obj).rowData);
    }

    /**
     * 创建DataModel
     *
     * @param calculator 计算者
     * @return DataModel
     */
    public DataModel createDataModel(Calculator calculator) {
        if (this.dataModel == null) {
            this.dataModel = new ArrayResultSet();
        }
        return this.dataModel;
    }

    //临时用的
    private class ArrayResultSet extends AbstractDataModel {
        /**
         * 获取列数
         *
         * @return 列数
         */
        public int getColumnCount() {
            // The column count comes from the names alone; for getValueAt to work, each rowData
            // row needs at least that many entries.
            return ArrayTableData.this.columnNames.length;
        }

        /**
         * 获取列名
         *
         * @param columnIndex 索引
         * @return 列名
         */
        public String getColumnName(int columnIndex) {
            return ArrayTableData.this.columnNames[columnIndex];
        }

        /**
         * 获取行数
         *
         * @return 行数
         */
        public int getRowCount() {
            // Reads the arrays held by the outer object on each call, so changes made to those
            // arrays through their original references show up here.
            return ArrayTableData.this.rowData.length;
        }

        /**
         * 获取单个值
         *
         * @param rowIndex    行
         * @param columnIndex 列
         * @return 对应的数据
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            return ArrayTableData.this.rowData[rowIndex][columnIndex];
        }

        /**
         * 销毁本DataModel
         */
        public void release() throws Exception {
        }
    }
}

/*
 * Holds a row mapping and a column mapping as int arrays. It reads them from XML child nodes and
 * writes them back as comma-separated text under the tags OIRowIntList and OIColumnIntList. Both
 * arrays start as null, and a null array is skipped on write. The setters store the given array
 * reference and the getters return that same reference, so changes made through either side are
 * shared with this object.
 */
package com.fr.report;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

/**
 * 行列映射的属性
 */
public class ColumnRowMappingArray {
    /**
     * Null means no mapping has been set or read.
     */
    private int[] rowMappingArray = null;
    private int[] columnMappingArray = null;

    public ColumnRowMappingArray() {
    }

    /**
     * 获得行的所有映射关系
     *
     * @return the result
     */
    public int[] getRowMappingArray() {
        return rowMappingArray;
    }

    /**
     * 设置行的所有映射关系
     *
     * @param rowMappingArray 行映射关系
     */
    public void setRowMappingArray(int[] rowMappingArray) {
        this.rowMappingArray = rowMappingArray;
    }

    /**
     * 获得列的所有映射关系
     *
     * @return the result
     */
    public int[] getColumnMappingArray() {
        return columnMappingArray;
    }

    /**
     * 设置列的所有映射关系
     *
     * @param columnMappingArray 列映射关系
     */
    public void setColumnMappingArray(int[] columnMappingArray) {
        this.columnMappingArray = columnMappingArray;
    }

    /**
     * 解析XML的所有映射关系
     *
     * @param reader xml reader
     */
    public void readColumnRowMappingXML(XMLableReader reader) {
        // Only child nodes are handled. Any other tag name is ignored, which leaves both arrays
        // unchanged.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "OIRowIntList")) {
                readRowMapping(reader);
            } else if (ComparatorUtils.equals(tagName, "OIColumnIntList")) {
                readColumnMapping(reader);
            }
        }
    }

    private void readRowMapping(XMLableReader reader) {
        String ss = reader.getElementValue();
        if (ss != null) {
            // A missing element value keeps whatever array was already held. A present value
            // always replaces it with a new array.
            String[] rowSplit = Utils.splitString(ss, ',');
            rowMappingArray = new int[rowSplit.length];
            for (int i = 0; i < rowSplit.length; i++) {
                // Empty pieces are skipped and stay 0. For example, pieces "3", "", "5" give {3,
                // 0, 5}. Non-numeric text such as " 4" makes Integer.parseInt throw
                // NumberFormatException.
                if (rowSplit[i] != null && rowSplit[i].length() > 0) {
                    rowMappingArray[i] = Integer.parseInt(rowSplit[i]);
                }
            }
        }
    }

    private void readColumnMapping(XMLableReader reader) {
        String ss = reader.getElementValue();
        if (ss != null) {
            String[] columnSplit = Utils.splitString(ss, ',');
            columnMappingArray = new int[columnSplit.length];
            for (int i = 0; i < columnSplit.length; i++) {
                // Same rule as for rows: empty pieces leave 0 at that index.
                if (columnSplit[i] != null && columnSplit[i].length() > 0) {
                    columnMappingArray[i] = Integer.parseInt(columnSplit[i]);
                }
            }
        }
    }

    /**
     * 写出行列映射关系
     *
     * @param writer xml writer
     */
    public void writeColumnRowMappings(XMLPrintWriter writer) {
        // The row list is written before the column list. Reading dispatches on tag name, so it
        // does not depend on this order.
        if (rowMappingArray != null) {
            writeRowMapping(writer);
        }
        if (columnMappingArray != null) {
            writeColumnMapping(writer);
        }
    }

    private void writeColumnMapping(XMLPrintWriter writer) {
        writer.startTAG("OIColumnIntList");
        int columnLength = columnMappingArray.length;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < columnLength; i++) {
            // A comma goes before every element except the first. For example, {3, 0, 5} is
            // written as "3,0,5", and an empty array is written as empty text.
            if (i != 0) {
                sb.append(',');
            }
            sb.append(columnMappingArray[i]);
        }
        // end closes the tag opened by startTAG, so the text node sits inside it.
        writer.textNode(sb.toString());
        writer.end();
    }

    private void writeRowMapping(XMLPrintWriter writer) {
        writer.startTAG("OIRowIntList");
        int rowLength = rowMappingArray.length;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < rowLength; i++) {
            // Same joining rule as for columns.
            if (i != 0) {
                sb.append(',');
            }
            sb.append(rowMappingArray[i]);
        }

        writer.textNode(sb.toString());
        writer.end();
    }
}

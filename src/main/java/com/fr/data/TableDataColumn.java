/*
 * Names a column of a DataModel either by text or by a number, and resolves it to the model's
 * zero-based column index. Two private subclasses carry the two forms. A name is matched against
 * the model's column names; it may start with = to be computed by the calculator, or be written #n
 * to mean number n. A number n is read as one-based and maps to index n - 1. Each instance caches
 * its resolved index in realColumnIndex after the first lookup, so later calls ignore the model
 * passed in. Static helpers create columns, test first or last position, and read and write the
 * XML attributes.
 */
package com.fr.data;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.Utils;

import java.io.Serializable;

/**
 *  TableDataColumn
 */
public abstract class TableDataColumn implements Serializable, Cloneable {
    /**
     * 缓存的实际列号
     */
    protected transient Integer realColumnIndex = null;
    
    /**
     *  TableDataColumn
     */
    private TableDataColumn() {
    }
    
    /**
     *  Create column
     * @param columnName 列名
     * 
     * @return  new ColumnName
     */
    public static TableDataColumn createColumn(String columnName) {
        return new ColumnName(columnName);
    }
    
    /**
     *  create Column
     * @param columnIndex 列索引
     * 
     * @return  new ColumnIndex
     */
    public static TableDataColumn createColumn(int columnIndex) {
        // The number is kept as given and only shifted when resolved, so createColumn(1) refers to
        // index 0.
        return new ColumnIndex(columnIndex);
    }
    
    /**
     *  get column index
     * @param dataModel 数据包
     * @param calculator 计算器
     * 
     * @return  column Index
     */
    public abstract int getColumnIndex(DataModel dataModel, Calculator calculator);
    
    /**
     * @param dataColumn 数据列
     * 
     * @return dataColumn=null? null:dataColumn>>typeof:ColumName dataColumn().getColumnName() : dataColumn.toString()
     */
    public static String getColumnName(TableDataColumn dataColumn){
    	// A named column comes back as written. A numbered column falls back to toString, giving
    	// for example "#3" for createColumn(3).
    	if(dataColumn == null){
    		return null;
    	}
    	if(dataColumn instanceof TableDataColumn.ColumnName){
    		return ((TableDataColumn.ColumnName)dataColumn).getName();
    	}    	
    	return dataColumn.toString();
    }
    
    /**
     * 判断dataColumn是否是第一列
     * @param dataColumn 数据列
     * @param dataModel 数据包
     * 
     * @return 是返回true,否则false
     */
    public static boolean isFirstColumn(TableDataColumn dataColumn, DataModel dataModel){
        try {
			// A missing or empty model has no first column. A model error is logged and answered
			// as false.
			if (dataModel == null || dataModel.getColumnCount() <= 0) {
				return false;
			}

			if (dataColumn instanceof TableDataColumn.ColumnIndex) {
				// A stored index of 1 counts as first, matching the 1-based ColumnIndex.getColumnIndex.
				return ((TableDataColumn.ColumnIndex) dataColumn).getIndex() == 1;
			} else if (dataColumn instanceof TableDataColumn.ColumnName) {
				return ComparatorUtils.tableDataColumnNameEquals(
						((TableDataColumn.ColumnName) dataColumn).getName(),
						dataModel.getColumnName(0));
			}
        } catch(TableDataException e){
        	FRContext.getLogger().error(e.getMessage(), e);
        	return false;
        }

        return false;
    }
    
    /**
     * 判断dataColumnIndex是否是最后一列
     * @param dataColumn 数据列
     * @param dataModel 数据包
     * 
     * @return 是返回true,否则false
     */
    public static boolean isLastColumn(TableDataColumn dataColumn, DataModel dataModel){
    	if(dataModel == null){
    		return false;
    	}
    	// If getColumnCount fails, the count stays zero, and the next check answers false.
    	int columnCount = 0;
    	try {
			columnCount = dataModel.getColumnCount();
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
    	if (columnCount <= 0) {
    		return false;
    	}
    	
    	if(dataColumn instanceof TableDataColumn.ColumnIndex){
    		// The stored index is compared with count, so the stored index is read as 1-based
    		// here.
    		return ((TableDataColumn.ColumnIndex)dataColumn).getIndex() == columnCount;
    	} else if(dataColumn instanceof TableDataColumn.ColumnName){
    		try {
				// The name is compared with the last column, at index columnCount - 1. A failure
				// reading that name is logged and falls through to false.
				return ComparatorUtils.tableDataColumnNameEquals(((TableDataColumn.ColumnName)dataColumn).getName(), dataModel.getColumnName(columnCount - 1));
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
    	}
    	
    	return false;
    }
    
    /**
     * clone a TableDataColumn;
     * @return 克隆出的对象
     */
    public Object clone() throws CloneNotSupportedException{
        // Shallow copy: the cached realColumnIndex is copied too, so a clone made after resolving
        // keeps the same index without looking it up again.
        return super.clone();
    }
    
    /**
     * 
     * @param reader xml可读器
     * 
     * @return 
     */
    public static TableDataColumn readXML(XMLableReader reader) {
        // Attributes are tried in the order columnName, ci, columnIndex, and the first present one
        // wins; none present gives null. ci holds the one-based number as writeXML stores it,
        // while columnIndex is zero-based and gets 1 added, so columnIndex=2 and ci=3 name the
        // same column. A non-numeric value makes parseInt throw.
        String columnName = reader.getAttrAsString("columnName", null);
        if (columnName != null) {
            return TableDataColumn.createColumn(columnName);
        }
        String ci = reader.getAttrAsString("ci", null);
        if (ci != null) {
            return TableDataColumn.createColumn(Integer.parseInt(ci));
        }
        String columnIndex = reader.getAttrAsString("columnIndex", null);
        if (columnIndex != null) {
            //功能相同,换个写法
            return TableDataColumn.createColumn(Integer.parseInt(columnIndex) + 1);
        }
        return null;
    }
    
    /**
     * 
     * @param writer xml写入器
     * @param column 字段
     */
    public static void writeXML(XMLPrintWriter writer, TableDataColumn column) {
        // Numbers are written as ci with the stored one-based value, so reading them back needs no
        // shift; null or any other object writes nothing.
        if (column instanceof ColumnIndex) {
            writer.attr("ci", ((ColumnIndex)column).index);
        } else if (column instanceof ColumnName) {
            writer.attr("columnName", ((ColumnName)column).name);
        }
    }
    
    /**
     * column name
     */
    private static class ColumnName extends TableDataColumn {
        private String name;
        
        /**
         * ColumnName
         * @param name 列名
         */
        public ColumnName(String name) {
            this.name = name;
        }
        
        /**
         *  get Name
         * @return  名字
         */
        public String getName() {
            return this.name;
        }
        
        /**
         *  get Column Index
         * @param dataModel 数据包
         * @param calculator 计算器
         * 
         * @return  column index
         */
        public int getColumnIndex(DataModel dataModel, Calculator calculator) {
            // The whole resolution runs only while nothing is cached.
            if (this.realColumnIndex == null) {
                // For "=expr" the text after = is evaluated. A Number result is resolved as a
                // one-based column number, anything else as a column name, through a new column
                // object. That index is returned at once and never cached, so the expression is
                // evaluated again on every call. An evaluation error is logged, and resolution
                // goes on with the raw "=..." text as a plain name.
                if (this.name.startsWith("=")) {  //计算出列号或者列名
                    try {
                        Object v = calculator.evalValue(this.name.substring(1));
                        if (v instanceof Number) {  //计算出来的是数字, 当作列号处理
                            return TableDataColumn.createColumn(((Number)v).intValue()).getColumnIndex(dataModel, calculator);
                        } else {  //计算出来的是字符串, 当作列名处理
                            return TableDataColumn.createColumn(Utils.objectToString(v)).getColumnIndex(dataModel, calculator);
                        }
                    } catch (UtilEvalError e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }

                // MIN_VALUE marks "not found". It is stored before searching so a failed lookup is
                // cached and not retried.
                this.realColumnIndex = new Integer(Integer.MIN_VALUE);

                //根据name查找列号
                if (!this.name.matches("^#\\d+$")) {
                    int columnCount = 0;
                    try {
                        columnCount = dataModel.getColumnCount();
                    } catch(TableDataException e){
                    	FRContext.getLogger().error(e.getMessage(), e);
                    }
                    for (int i = 0; i < columnCount; i++) {
                    	try {
                    		if (ComparatorUtils.tableDataColumnNameEquals(this.name, dataModel.getColumnName(i))) {
                    			realColumnIndex = new Integer(i);
                                break;
                            }
                        }catch(TableDataException e){
                        	FRContext.getLogger().error(e.getMessage(), e);
                        }
                    }
                    
                    if (realColumnIndex.compareTo(new Integer(Integer.MIN_VALUE)) == 0) {
                        FRContext.getLogger().error(new StringBuffer().append(Inter.getLocText("not-found")).append(Inter.getLocText("DataColumn")).append(" ").append(this.name).toString());
                    }
                } else {
                    // "#n" is read as the one-based column number n: for example, "#3" resolves to
                    // index 2 when the model has at least three columns. Digits beyond the int
                    // range make parseInt throw.
                    this.realColumnIndex = new Integer(TableDataColumn.createColumn(Integer.parseInt(this.name.substring(1))).getColumnIndex(dataModel, calculator));
                }
            }
            
            return this.realColumnIndex;
        }
       
        /**
         *  equals
         * @param o object
         * 
         * @return  (o instanceof TableDataColumn.ColumnName) && ((TableDataColumn.ColumnName)o).name.equals(this.name)
         */
        public boolean equals(Object o) {
            // Equality and hash use the exact name text, and names are assumed non-null. A name
            // column never equals a number column, even when both resolve to the same index.
            return (o instanceof TableDataColumn.ColumnName) && ((TableDataColumn.ColumnName)o).name.equals(this.name);
        }
        
        /**
         *  hash code
         * @return  name.hashCode()
         */
        public int hashCode() {
            return this.name.hashCode();
        }
        
        /**
         *  toString
         * @return  to string
         */
        public String toString() {
            return this.name;
        }
    }
    
    /**
     * column index
     */
    private static class ColumnIndex extends TableDataColumn {
        private int index;
        
        /**
         *  col
         * @param index 索引
         */
        public ColumnIndex(int index) {
            this.index = index;
        }
        
        /**
         *  get index
         * @return  index
         */
        public int getIndex() {
            return this.index;
        }
        
        /**
         *  get Column Index
         * @param dataModel 数据包
         * @param calculator 计算器
         * 
         * @return  column index
         */
        public int getColumnIndex(DataModel dataModel, Calculator calculator) {
            // Only numbers from 0 to the column count are mapped, each to number - 1: for example
            // 1 gives index 0 and the column count gives the last index. Anything outside that
            // range, or a failing column count (which is logged), leaves MIN_VALUE cached.
            if (this.realColumnIndex == null) {
                this.realColumnIndex = new Integer(Integer.MIN_VALUE);
                try{
                	if(this.index >= 0 && this.index <= dataModel.getColumnCount()) {
                		this.realColumnIndex = new Integer(this.index - 1);
                	}
                }catch(TableDataException e){
                	FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            return this.realColumnIndex;
        }
        
        /**
         *  equals
         * @param o object
         * 
         * @return  (o instanceof TableDataColumn.ColumnIndex) && ((TableDataColumn.ColumnIndex)o).index == this.index
         */
        public boolean equals(Object o) {
            // Equality and hash use the stored number, not the resolved index.
            return (o instanceof TableDataColumn.ColumnIndex) && ((TableDataColumn.ColumnIndex)o).index == this.index;
        }
        
        /**
         *  hashcode
         * @return  index
         */
        public int hashCode() {
            return this.index;
        }
        
        /**
         *  toString
         * @return  to string
         */
        public String toString() {
            // Prints "#n", the form a name column reads as a column number, so getColumnName's
            // text for a number column resolves to the same column when used as a name.
            return new StringBuffer().append("#").append(this.index).toString();
        }
    }
}

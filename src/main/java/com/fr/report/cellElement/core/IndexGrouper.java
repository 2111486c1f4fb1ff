/*
 * Picks a single record: group returns exactly one group holding the index-th entry of rows and
 * that row's value in the given column. Column -1 is the exception and is handed to RecordGrouper,
 * which groups by row numbers. The index is the only state and is stored as the index attribute of
 * an Attr tag.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

/**
 * 基于索引号的分组方式
 *
 */
public class IndexGrouper extends RecordGrouper {  
	
	//第n条记录
	private int index;

	public IndexGrouper(){
	}
	
	/**
	 * 索引号
	 * @return 索引
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 指定索引号
	 * @param index 索引号
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 分组
	 * @param model 数据模型
	 * @param columnIndex 列索引
	 * @param rows 行
	 * @param calculator 脚本运行器
	 * @return 执行后的组
	 */
	public Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) {
        if(columnIndex == -1){
            return super.group(model, columnIndex, rows, calculator);
        }
        
    	if(rows == null) {
    		//null代表全部
	        try {
                rows = IntList.range(model.getRowCount());
            } catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(),e); 
            }
    	}
    	//根据索引号取一条记录
    	Object value = null;
        int row = 0;
        // index counts positions in rows, not model rows: with rows {5, 8, 9} and index 1 the
        // group is row 8. An index outside 0..rows.length-1 leaves row 0 and a null value, which
        // Group stores as Primitive.NULL.
        if(index >=0 && index < rows.length) {
        	row = rows[index];
            try {
				value = model.getValueAt(row, columnIndex);
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(),e);				
			}
        }
        
        return new Group[]{new Group(value, new int[]{row})};
    }

    /**
     * 从XMLableReader里面读取出IndexGrouper的属性。
     * @see XMLableReader
     * @param reader XMLableReader。
     */
    public void readXML(XMLableReader reader) {
        // A missing index attribute keeps the current index; a non-numeric one makes
        // Integer.parseInt throw NumberFormatException.
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
        	String indexTemp = reader.getAttrAsString("index", null);
            if (indexTemp != null) {
            	setIndex(Integer.parseInt(indexTemp));
            }
        }
    }

    /**
     * 将IndexGrouper的属性写入XMLPrintWriter,并生成XML
     * @see XMLPrintWriter
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("Attr")
        .attr("index", index)
        .end();
    }
}

package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 
 * 记录分组
 * 
 */
public abstract class RecordGrouper implements XMLable {    
    public static final String XML_TAG = "RG";
    
    public RecordGrouper() {
    }

    /**
     * 获得一个数据模型的分组 
     * @param model 数据模型
     * @param columnIndex 列索引基本0；-1代表按行号分组
     * @param rows 行号数组， 基本0索引
     * @param cal 脚本运行器
     * @return Group[]
     */
    public Group[] group(DataModel model, int columnIndex, int[] rows, Calculator cal) {   
        // rows null means every row of the model. If the count cannot be read, rows stays null and
        // the -1 branch would throw.
        if(rows == null) {
            try {
                //null代表全部
                rows = IntList.range(model.getRowCount());
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(),e);
            }
        }

        // Column -1 groups by row number: one group per row, valued at rows[i]+1. For example,
        // rows {0,4} give 1:[0] and 5:[4].
        if(columnIndex == -1){
            Group[] groups = new Group[rows.length];
            for(int i=0; i<rows.length; i++){
                groups[i] = new Group(new Integer(rows[i]+1), new int[]{rows[i]});
            }
            return groups;
        }
        // The base class cannot group by a column's values and returns no groups for any column
        // other than -1.
        return new Group[0];
    }
    
    /**
     * 获得一个iterator
     * @param model model
     * @param columnIndex columnIndex
     * @param rows rows
     * @param cal cal
     * @return iterator
     */
    public Iterator groupIterator(DataModel model, int columnIndex, int[] rows, Calculator cal){
        // The default iterator builds all groups at once. Subclasses override it to produce groups
        // lazily.
        return Arrays.asList(group(model, columnIndex, rows, cal)).iterator();
    }
    
    /**
     * 读取
     * @param reader Reader
     */
    public void readXML(XMLableReader reader){
    }
    
    /**
     * 写出XML
     * @param writer Writer
     */
    public void writeXML(XMLPrintWriter writer){       
    }
    
    public Object clone() throws CloneNotSupportedException {    	
        return super.clone();
    }



}

/*
 * Turns every listed row into its own group, valued at that row's cell in the given column. For
 * column -1 the value is the 1-based row number, handled by RecordGrouper in group and by
 * MonoIterator in groupIterator. group builds the whole array at once, while MonoIterator always
 * holds the next group ready and builds each following one only as the previous one is taken.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

import java.util.Iterator;

/**
 * 把每一行当成一组.
 *
 */
public class MonoGrouper extends RecordGrouper {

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

        // Groups line up one to one with rows. A row whose value cannot be read is logged and
        // leaves a null entry at its position in the array.
        Group[] groups = new Group[rows.length];
        for(int i=0; i<rows.length; i++){
            int row = rows[i];
            try {
				groups[i] = new Group(model.getValueAt(row, columnIndex), new int[]{row});
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(),e);
			}
        }

        return groups;
    }
    
    public Iterator groupIterator(DataModel model, int columnIndex, int[] rows, Calculator calculator){
        return new MonoIterator(model, columnIndex, rows);    
    }

    private static class MonoIterator implements Iterator{
        private DataModel data;
        //为-1时代表行号，其他代表对应列的值
        private int columnIndex;
        //需要处理的所有行号， 当为null时， 代表所有行
        private int[] rows;
        
        private int nextArrayIndex = -1;
        private int nextTableDataIndex = -1;
        
        private Group nextGroup;
    
        MonoIterator(DataModel data, int columnIndex, int[] rows){
            this.data = data;
            this.columnIndex = columnIndex;
            this.rows = rows;
            
            // Finds the first group at construction, so hasNext only has to check nextGroup and
            // next can return it while finding the one after.
            findNext();
        }
    
        private void findNext() {
            // With rows null the model row counts up from 0 until data.hasRow fails. With an
            // array, running past its end sets the row to -1, which the check below treats as the
            // end. A read error also ends iteration.
            if(rows == null){
                nextTableDataIndex++;
            } else {
                nextArrayIndex++;
                if(nextArrayIndex >= rows.length){
                    nextTableDataIndex = -1;
                } else {
                    nextTableDataIndex = rows[nextArrayIndex];
                }
            }

            try {
                if(nextTableDataIndex >= 0 && data.hasRow(nextTableDataIndex)){
                    if(columnIndex == -1)
                        nextGroup = new Group(new Integer(nextTableDataIndex + 1), new int[]{nextTableDataIndex});
                    else
                        nextGroup = new Group(data.getValueAt(nextTableDataIndex, columnIndex), new int[]{nextTableDataIndex});
                } else{
                    nextGroup = null;
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(),e);
                nextGroup = null;
            }
        }
    
        public boolean hasNext() {
            return nextGroup != null;
        }
    
        /**
         * Past the end nextGroup is null, so next returns null and findNext stays at the end.
         */
        public Object next() {
            Group cur = nextGroup;
            
            findNext();
            
            return cur;
        }
    
        public void remove() {
            throw new UnsupportedOperationException();        
        }
        
    }
}

package com.fr.base.write;

import com.fr.base.ColumnRow;
import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;

import java.util.List;

/**
 * Writable to a database
 * 
 */
public interface DBWritable {
	
	/**
	 * Append to the database
	 * 
	 * @param cr The cell newInsert
	 * @param jumpVlidate If need to jump the Validate
	 * @param requireCurrentSelect The selected rect
	 * @return if change the cr and then return the cr
	 * if not change any, still null
	 */
	ColumnRow appendData(ColumnRow cr, boolean jumpVlidate, int requireCurrentSelect)
								throws WriteException;
	
	/**
	 * same as #appendData(ColumnRow, boolean, int), but only do the appendData process
	 */
	ColumnRow simpleAppendData(ColumnRow cr, boolean jumpVlidate, int requireCurrentSelect)
								throws WriteException;
	
    /**
     * same as #deleteData(ColumnRow), but only do simpleDelete 
     * 
     */
    void simpleDeleteData(ColumnRow cr) throws WriteException;
    
	/**
     * Delete Data
     * 
     * @param cr
     * @throws WriteException
     */
    void deleteData(ColumnRow cr) throws WriteException;
    
    /**
     * implements the undone action
     * 
     * @throws WriteException
     */
    void unDeleteData(ColumnRow cr) throws WriteException;

	/**
	 * Each returned verifier reports its kind through ValueVerifier.getType as SUCCESS, ERROR or
	 * WARNING.
	 */
	ValueVerifier[] checkValueVerifiers();

	/**
	 * 获取拓展后点击添加或删除时,有改变的所有ColumnRow<br>
	 * 如果一次选了多行进行添加或删除操作，能处理的行数是选中的所有行，并返回所有选中行的结合
     *
     *
	 * @param currentSelectedColumnRows 选中的即将操作的行或者列
	 * @param currentStart 当前的起始点
	 * @return ColumnRow的列表
	 */
    public List getExtendedColumnRowList(ColumnRow[] currentSelectedColumnRows,
                                         ColumnRow currentStart);
	
	/**
	 * 获取点击添加或删除时,有改变的所有ColumnRow
     *
     *
	 * @param currentSelectedColumnRow 选中的即将操作的行或者列
	 * @param currentStart 当前的起始点
	 * @param cal 计算器
	 * @param action 要执行的动作
	 * @return int
	 */
	public int setCurrentColumnRow(ColumnRow[] currentSelectedColumnRow,
								   ColumnRow currentStart, Calculator cal, Action action) throws Exception;
	
	/**
	 * run may throw any Exception. setCurrentColumnRow declares Exception as well, so its callers
	 * must handle it.
	 */
	interface Action {
		public void run(int i, Calculator cal) throws Exception;
	}

	public Object resolveColumnRowRange(ColumnRowRange range, ColumnRow currentStart);

}

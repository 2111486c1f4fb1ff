/*
 * Splits the rows of a data model into groups by one column's value, in one of three modes: equal
 * values anywhere go together, equal values go together only while consecutive, or each row is its
 * own group. Each row's value is read by current_v. When the grouper is custom and has formula
 * text, current_v replaces the value with that formula's result, evaluated with the row index and
 * raw value placed in a SingleRowNameSpace that group keeps pushed on the calculator for the whole
 * call. groupIterator yields groups lazily instead: LIST_MODE uses MonoGrouper's iterator and
 * every other mode uses ContinuumIterator. Mode, custom flag and formula text are saved by
 * writeXML and restored by readXML.
 */
package com.fr.report.cellElement.core;

import com.fr.base.EBaseModuleResolverFactory;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.SingleRowNameSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  * 系统默认的分组方法
  *
  */
public class FunctionGrouper extends RecordGrouper {
    /**
	 * 一般的分组内容一样的分到一组， 此模式适合单纯的分组。
	 */
    public final static int GROUPING_MODE = 0;
	/**
	 * 列表（不分组） 每条记录都占为一组.
	 */
    public final static int LIST_MODE = 1;
    /**
	 * 连续分组， 连续的记录中相同分到一组.
     */
    public final static int CONTINUUM_MODE = 2;    
	
	//分组样式
	private int divideMode = GROUPING_MODE ;
	//是否自定义.
	private boolean isCustom = false ;
	//公式内容.只有自定义的时候可能有效
	private String formulaContent = null ;
	
    public FunctionGrouper() {
    }
    
    /**
     * 是否自定义
     * @return 是否自定义
     */
    public boolean isCustom() {
		return isCustom;
	}

    /**
     * 是否自定义
     * @param custom  是否自定义
     */
	public void setCustom(boolean custom) {
		this.isCustom = custom;
	}

	/**
	 * 分组的模式 
	 * @see #CONTINUUM_MODE
	 * @see #LIST_MODE
	 * @see #GROUPING_MODE
	 * @return divideMode
	 */
	public int getDivideMode() {
		return divideMode;
	}

	/**
	 * 指定分组的模式 
	 * @see #CONTINUUM_MODE
	 * @see #LIST_MODE
	 * @see #GROUPING_MODE
	 * @param divideMode divideMode
	 */
	public void setDivideMode(int divideMode) {
		this.divideMode = divideMode;
	}

	/**
	 * 自定义的公式内容
	 * @return formulaContent
	 */
	public String getFormulaContent() {
		return formulaContent;
	}

	/**
	 * 指定自定义的公式内容
	 * @param formulaContent 公式内容
	 */
	public void setFormulaContent(String formulaContent) {
		this.formulaContent = formulaContent;
	}

	/**
     * 数据模型的所有纪录按照columnIndex这列的值得不同分成n组, 每组的值相等. 
     * @param model    数据集
     * @param columnIndex  针对哪列
     * @param rows 基于模型索引的行号数组， null代表全部
     * @param calculator     脚本运行器
     * @return    所有可能的组
     */
    public Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) {
        // Column -1 means grouping by row number, which RecordGrouper.group handles by making one
        // group per row valued at its 1-based row number, so none of the modes below apply.
        if(columnIndex == -1){
            return super.group(model, columnIndex, rows, calculator);
        }
        
    	// A null rows array stands for every row of the model, from 0 to getRowCount()-1.
    	if(rows == null) {
    		//null代表全部
	        try {
                rows = IntList.range(model.getRowCount());
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(),e);
            }
    	}

        // One namespace object is reused for every row: current_v overwrites its row index and
        // current value before each formula evaluation, and removeNameSpace takes it off again
        // after grouping, so the push and the removal must stay paired.
        SingleRowNameSpace nameSpace = new SingleRowNameSpace(model, -1, null);
        calculator.pushNameSpace(nameSpace);
	    
        Group[] groups ;
        if(divideMode == GROUPING_MODE) {
            // m finds a value's row list quickly, while l and indexl keep values and row lists in
            // parallel, in order of first appearance; e.g. values A, B, A on rows 0, 1, 2 give
            // groups A:[0,2] then B:[1]. A null value is a valid HashMap key and becomes
            // Primitive.NULL inside Group.
            Map m = new HashMap();
            List l = new ArrayList();
            List indexl = new ArrayList();//保存原有的索引
            for(int i = 0; i < rows.length; i++) {
            	int row = rows[i];

                Object v = current_v(model, row, columnIndex, nameSpace, calculator);

                IntList rl = (IntList)m.get(v);
            	
                if(rl == null){
                    rl = new IntList();
                    rl.add(row);
                    l.add(v);
                    indexl.add(rl);
                    m.put(v, rl);
                } else
                    rl.add(row);
            }

            groups = new Group[l.size()];
            for(int i=0,len=l.size(); i<len; i++) 
                groups[i] = new Group(l.get(i), ((IntList)indexl.get(i)).toArray());
        }else if(divideMode == CONTINUUM_MODE){
            List list = new ArrayList();

            // Starts a run with the first row and closes it whenever the next value differs by
            // ComparatorUtils.equals; e.g. values A, A, B, A give A:[0,1], B:[2], A:[3]. An empty
            // rows array yields no groups.
            if (rows.length > 0) {
                int firstRow = rows[0];
                Object v = current_v(model, firstRow, columnIndex, nameSpace, calculator);
                IntList rl = new IntList();
                rl.add(firstRow);
                for (int i = 1; i < rows.length; i++) {
                    int row = rows[i];
                    Object tempValue = current_v(model, row, columnIndex, nameSpace, calculator);
                    if (ComparatorUtils.equals(v, tempValue)) {
                        rl.add(row);
                    } else {
                        //存储分组
                        list.add(new Group(v, rl.toArray()));
                        v = tempValue;
                        rl = new IntList();
                        rl.add(row);
                    }
                }
                //存储最后一组
                list.add(new Group(v, rl.toArray()));
            }
            
            groups = (Group[])list.toArray(new Group[list.size()]);
        }else{
            // Any mode other than GROUPING_MODE or CONTINUUM_MODE lands here, LIST_MODE included,
            // and gives one single-row group per entry of rows, in the given order.
            List list = new ArrayList();
            for(int i=0; i<rows.length; i++) {
            	Object v = current_v(model, rows[i], columnIndex, nameSpace, calculator);
                list.add(new Group(v, new int[]{rows[i]}));
            }
            groups = (Group[])list.toArray(new Group[list.size()]);
        }

        calculator.removeNameSpace(nameSpace);

        return groups;
    }
    
    /**
     * Unlike group, no namespace is pushed here. LIST_MODE delegates to a new MonoGrouper, and all
     * other modes, GROUPING_MODE included, get ContinuumIterator, which joins only consecutive
     * equal values read directly from the model.
     */
    public Iterator groupIterator(DataModel model, int columnIndex, int[] rows, Calculator calculator){
        if(divideMode == LIST_MODE){
            return new MonoGrouper().groupIterator(model, columnIndex, rows, calculator);
        } else {
            return new ContinuumIterator(model, columnIndex, rows, calculator);
        }
    }

    /**
     * A read error is logged and leaves v null. The formula text is parsed into a new Formula on
     * each call and evaluated against the calculator, so its result, not the raw cell value,
     * becomes the grouping key.
     */
    private Object current_v(DataModel model, int row, int columnIndex, SingleRowNameSpace nameSpace, Calculator calculator){
    	Object v = null;
		try {
			v = model.getValueAt(row, columnIndex);
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(),e);
		}
		//自定义的，则计算公式
		if(isCustom && formulaContent != null){
			//向nameSpace推数据， 以便执行函数
			nameSpace.setRowIndex(row);
			nameSpace.setCurrentValue(v);
			Formula formula = new Formula(formulaContent);
			v = EBaseModuleResolverFactory.scriptExcute(calculator, formula, null);			
		}
		return v;
    }

    /**
     * 从XMLableReader里面读取出FunctionGrouper，构造一个FunctionGroup并读取相
     * 关的属性。
     * @see XMLableReader
     * @param reader XMLableReader。
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled. A missing divideMode or isCustom attribute falls back to
        // GROUPING_MODE or false, and the text of FC becomes the formula content as it stands.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr".equals(tagName)) {
            	this.setDivideMode(reader.getAttrAsInt("divideMode", GROUPING_MODE));
            } else if ("Custom".equals(tagName)) {
                this.setCustom(reader.getAttrAsBoolean("isCustom", false));
            } else if ("FC".equals(tagName)) {
                this.formulaContent =  reader.getElementValue();
            }
        }
    }

    /**
     * 将FunctionGroup的属性写入XMLPrintWriter,并生成XML
     * @see XMLPrintWriter
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
    	// Only values that differ from the defaults are written, and readXML restores those
    	// defaults when the Attr or Custom tag is missing. FC is written whenever formula text
    	// exists, even when isCustom is false.
    	if (this.divideMode != GROUPING_MODE) {
        	writer.startTAG("Attr").attr("divideMode", this.divideMode).end();
        }
    	
    	if(this.isCustom) {
            writer.startTAG("Custom").attr("isCustom", this.isCustom).end();
        }
    	
        if(this.formulaContent!=null){
            writer.startTAG("FC").textNode(formulaContent).end();
        }
    }    
    
	/**
	 * Iterator that yields one group per run of consecutive rows with equal values, working out
	 * each group only when hasNext or next first needs it.
	 */
	private static class ContinuumIterator implements Iterator{
        private DataModel data;
        private int columnIndex;
        private int[] rows;
        private Calculator calculator;
        
        /**
         * nextArrayIndex is the position in rows and nextTableDataIndex the model row it points
         * at. Both start at -1 so the first advance reaches position 0 or row 0.
         */
        private int nextArrayIndex = -1;
        private int nextTableDataIndex = -1;
        
        private Group nextGroup;
        
        /**
         * current_group_index counts the groups already found and need_group_index is the group
         * the caller is waiting for. Starting at -1 and 0 means the first hasNext or next finds
         * group 0, and a repeated hasNext finds nothing more.
         */
        private int current_group_index = -1;
        private int need_group_index = 0;
    
        ContinuumIterator(DataModel data, int columnIndex, int[] rows, Calculator calculator){
            this.data = data;
            this.columnIndex = columnIndex;
            this.rows = rows;
            this.calculator = calculator;
        }

        /**
         * 前进到下一行， 超出rows范围时nextTableDataIndex为-1
         */
        private void nextRowIndex() {
            // With rows null the model row simply counts up, and getObject ends iteration at the
            // first row the model does not have. With an array, running past its end sets the row
            // to -1.
            if (rows == null) {
                nextTableDataIndex++;
            } else {
                nextArrayIndex++;
                if (nextArrayIndex >= rows.length) {
                    nextTableDataIndex = -1;
                } else {
                    nextTableDataIndex = rows[nextArrayIndex];
                }
            }
        }
        
        /**
         * 当超出data范围返回Primitive.NULL
         * @return Object
         */
        private Object getObject(int rowIndex){
        	try {
                // Primitive.NULL serves as the end marker for findNext, returned for -1, for a row
                // the model lacks, or after a read error. Column -1 yields the 1-based row number,
                // e.g. row 4 gives 5.
                if(rowIndex < 0 || !data.hasRow(rowIndex)){
                    return Primitive.NULL;
                }
                if (columnIndex == -1) {
                    return new Integer(rowIndex + 1);
                } else {
    				return data.getValueAt(rowIndex, columnIndex);
                }
    		} catch (TableDataException e) {
    			FRContext.getLogger().error(e.getMessage(),e);
                return Primitive.NULL;
    		}
        }
        
        /**
         * Reads the row after the previous group, then keeps adding following rows while their
         * value is equal. The scan stops on a different value or when the row number does not
         * grow, so rows given out of ascending order start a new group. E.g. with rows null and
         * values A, A, B: rows 0 and 1 join, row 2 stops the loop, and the indexes go back to row
         * 1 so the next call begins at row 2.
         */
        private void findNext() {
            nextRowIndex();
            
            Object tempValue = getObject(nextTableDataIndex);
            if(ComparatorUtils.equals(tempValue, Primitive.NULL)){
            	//下一个不存在
            	nextGroup = null;
            	return;
            }
            
            IntList gl = new IntList();
            gl.add(nextTableDataIndex);
    
            int temp = nextTableDataIndex;
            int tempArrayIndex = nextArrayIndex;
            nextRowIndex();
            while(nextTableDataIndex > temp && ComparatorUtils.equals(getObject(nextTableDataIndex), tempValue)) {
                gl.add(nextTableDataIndex);
    
                temp = nextTableDataIndex;
                tempArrayIndex = nextArrayIndex;
                nextRowIndex();
            }
    
            //已经跳过一个值了，重新设回         
            nextTableDataIndex = temp;
            nextArrayIndex = tempArrayIndex;
            
            nextGroup = new Group(tempValue, gl.toArray());
        }
    
        /**
         * Finds the pending group if it has not been found yet. Calling this again without next
         * does not advance, since current_group_index already equals need_group_index.
         */
        public boolean hasNext() {
            while (current_group_index < need_group_index) {
                findNext();
                current_group_index++;
            }

            return nextGroup != null;
        }
    
        /**
         * Finds the pending group if hasNext did not, then raises need_group_index so the next
         * call to either method moves on. Past the end it returns null.
         */
        public Object next() {
            while (current_group_index < need_group_index) {
                findNext();
                current_group_index++;
            }

            need_group_index++;
            
            return nextGroup;
        }
    
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
    }
}

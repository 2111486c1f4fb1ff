/*
 * Describes one data column of a report cell: a dataset name, a column, a row filter, a grouper
 * and optional sort, selection and result formulas. It turns rows of a DataModel into groups in
 * one of two ways. dealwith_condition_group_sort_select_result builds the full Group array in
 * stages: filter, group, sort, select, then result. dataIterator instead wraps the grouper's lazy
 * iterator and applies the condition and selection one group at a time. The same settings also
 * drive the cell's painted label, a deep clone and XML reading and writing.
 */
package com.fr.report.cellElement.core;

import com.fr.base.AbstractPainter;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataColumn;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.RowsDataModel;
import com.fr.data.util.function.DataFunction;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.script.Calculator;
import com.fr.script.SingleRowNameSpace;
import com.fr.script.core.parser.UtilEvalError;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * DSColumn is as a Model for Gobang's DSCellElement.
 *  
 * It contains more detailed information which are used to describe the model of 
 * DSCellElement. For example : group, select, complex.
 */
public class DSColumn extends AbstractPainter
{
	/**
	 * Dataset name printed before the dot in toString; readXML fills it from the dbName or dsName
	 * attribute.
	 */
	private String      dsName; //整个数据列对应的表名		
	private TableDataColumn column;
	/**
	 * Within this class the flag only adds "(R)" to the label and is stored as a Complex
	 * attribute.
	 */
	private boolean     reselect       = false;//是否在二次选出记录
	private Condition condition;
	/**
	 * Stays null until getGrouper creates a default; clearAdvanced sets it back to null.
	 */
	private RecordGrouper grouper; //分类表达式
	
	/* 高级数据分析 */
	private Parameter[] parameters;//参数
	/**
	 * 0 turns sorting off, 1 sorts ascending, and any other nonzero value reverses the comparison.
	 */
	private int order      = 0;//排序
	/**
	 * When set, groups are sorted by this formula's value per group instead of by the group value
	 * itself.
	 */
	private String sortFormula = null; //排序公式      
	/**
	 * When null, sort keys are compared with ComparatorUtils.compare.
	 */
	private Comparator sortComparator = null; //排序比较大小的规则
	/**
	 * When null, every group is kept; otherwise its type picks first N, last N, odd, even or
	 * listed positions.
	 */
	private SelectCount selectCount = null; //选择 
	/**
	 * Formula whose value replaces each group's value; null, blank or "$$$" (with or without a
	 * leading "=") means no replacement.
	 */
	private String result   = null; // 结果处理

	public String getDSName()
	{
		return dsName;
	}
	
	/**
	 * 表名
	 */
	public void setDSName(String dsName)
	{
		this.dsName = dsName;
	}
	
	public Parameter[] getParameters()
	{
		// Gives callers an empty array rather than null, so they can loop without a null check.
		return parameters == null ? (new Parameter[0]) : parameters;
	}
	
	public void setParameters(Parameter[] parameters)
	{
		this.parameters = parameters;
	}

	
	/**
	 * 列名
	 */
    public String getColumnName()
    {
        return TableDataColumn.getColumnName(this.column);
    }
    
    /**
     * 列名
     */
    public void setColumnName(String columnName)
    {
        // Replaces the whole column object, so any other settings held by the old column are lost.
        this.column = TableDataColumn.createColumn(columnName);
    }
	
	public TableDataColumn getColumn() {
		return this.column;
	}
	
	public void setColumn(TableDataColumn column) {
		this.column = column;
	}
	
	/**
	 * 数据列过滤条件
	 * @return
	 */
	public Condition getCondition()
	{
		return condition;
	}

	/**
	 * 数据列过滤条件
	 * @param condition
	 */
	public void setCondition(Condition condition)
	{
		this.condition = condition;
	}

	
	public RecordGrouper getGrouper()
	{
		// Lazily installs a FunctionGrouper, so this getter never returns null. toString, clone
		// and writeXML read the field directly and can still see null.
		if(this.grouper == null)
		{
			this.grouper = new FunctionGrouper();
		}
		return this.grouper;
	}
	
	public void setGrouper(RecordGrouper grouper)
	{
		this.grouper = grouper;
	}

	/**
	 * 排序方式
	 * @return
	 */
	public int getOrder(){
		return order;
	}
	
	/**
	 * 排序方式
	 * @param order
	 */
	public void setOrder(int order){
		this.order = order;
	}
	
	/**
	 * 排序表达式公式
	 * @return
	 */
	public String getSortFormula(){
		return sortFormula;
	}
	
	/**
	 * 排序表达式公式
	 * @param sortFormula
	 */
	public void setSortFormula(String sortFormula){
		this.sortFormula = sortFormula;
	}
   
	/**
	 * 排序比较大小的方法
	 * @return
	 */
	public Comparator getSortComparator() {
		return sortComparator;
	}
  
	/**
	 * 排序比较大小的方法
	 * @param sortComparator
	 */
	public void setSortComparator(Comparator sortComparator) {
		this.sortComparator = sortComparator;
	}

	public boolean isReselect() {
		return reselect;
	}
  
	public void setReselect(boolean reselect) {
		this.reselect = reselect;
	}

	/**
	 * 选择
	 * @return
	 */
	public SelectCount getSelectCount() {
		return selectCount;
	}

	/**
	 * 选择
	 * @param selectCount
	 */
	public void setSelectCount(SelectCount selectCount) {
		this.selectCount = selectCount;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * 清除高级设置
	 */
	public void clearAdvanced(){
		// Resets only the advanced settings; dsName, column, condition, parameters and reselect
		// are kept.
		this.grouper = null;
		this.order      = 0;
		this.sortFormula = null;
		this.sortComparator = null;
		this.selectCount = null;
		this.result = null;
	}
	
	/**
	 * 依据Gobang的基本信息算法返回 数据列数据	 
	 * @param resultSet  数据集ResultSet
	 * @param loadCol    装载的列
	 * @param rows       在ResultSet中物理值,如为NULL表示所有
	 * @param calculator
	 * @return
	 */
	public Iterator dataIterator(DataModel resultSet,  int loadCol, int[] rows, Calculator calculator)
	{
		// No stages run here: the grouper yields groups lazily and DataIterator applies the
		// condition to each group's value and the selection by position as they are pulled.
		Iterator groupIterator = this.getGrouper().groupIterator(resultSet, loadCol, rows, calculator);
		
		return new DataIterator(groupIterator, resultSet, calculator);		
	}
	
	/**
	 * 数据列的基本信息与高级分组信息算法 返回Group[],包括:过滤条件,分组逻辑
	 * @param resultSet  数据集ResultSet
	 * @param loadCol    装载的列
	 * @param rows       在ResultSet中物理值,如为NULL表示所有
	 * @param calculator
	 * @return
	 */
	public Group[] dealwith_condition_group_sort_select_result(DataModel resultSet, int loadCol, int[] rows, Calculator calculator)
	{

		//条件过滤
	    int[] filter;
	    // The stage order matters. Sorting runs before selecting, so "first 3" means the first 3
	    // after sorting. The result formula runs last, so sort and select still see the grouped
	    // values. With no condition, rows passes straight through, including null for all rows.
	    if(this.getCondition() == null){
	        filter = rows;
	    }else{//筛选出符合条件的所有记录(过滤条件)
	        // The condition returns the indices of the rows that pass, and only those rows reach
	        // the grouper.
	        filter = this.getCondition().evalTableData(resultSet, rows, loadCol, calculator);
	    }	    

	    //分组(分组逻辑)
	    Group[] groupArray = this.getGrouper().group(resultSet, loadCol, filter, calculator);

	    //排序(排序方式)
	    groupArray = this.dealwith_sort(groupArray, resultSet, calculator);
		       
	    //选择(选择)
		groupArray = this.dealwith_select(groupArray, calculator);
		
		//计算结果
		groupArray = this.dealwith_result(groupArray, resultSet, calculator);
		
		return groupArray;
	}
	
    //排序
	private Group[] dealwith_sort(Group[] groupArray, DataModel resultSet, Calculator calculator){
		// Order 0 returns the same array untouched, with no sort keys evaluated.
		if(order == 0){
			return groupArray;
		}
		
		// Each group is paired with its sort key. Arrays.sort on objects is a stable merge sort,
		// so groups with equal keys keep their grouping order.
		GroupComparable[] compValueArray = new GroupComparable[groupArray.length];
		
		for(int i = 0; i < compValueArray.length; i++) {
		    Group g = groupArray[i];
			Object  comp = null;			
			// Without a formula the key is the group's own value.
			if(sortFormula == null){//按照分组值排序
				comp = g.getValue();
			}else{//按照公式运算结果排序
			    //在计算公式时,支持按组别排序的属性	    
		        calculator.setAttribute(rowsDataModelClass != null ? rowsDataModelClass : (rowsDataModelClass = loadClass("com.fr.data.impl.RowsDataModel")), new RowsDataModel(resultSet, g.getArray()));			

		        // The formula sees the group's first row and the group value through this name
		        // space, or row -1 when the group has no rows. The RowsDataModel attribute set
		        // just before gives it all of the group's rows.
		        SingleRowNameSpace rns = new SingleRowNameSpace(resultSet, (g.getArray() != null && g.getArray().length <= 0)? -1: g.getArray()[0], g.getValue());
		        calculator.pushNameSpace(rns);

				// Stripping writes back to the field, so later calls and writeXML see the formula
				// without its "=".
				if(sortFormula.startsWith("=")){
					sortFormula = sortFormula.substring(1);
				}
				
				// If evaluation fails, the error is logged and the key stays null; sorting still
				// goes on for every group.
				try {
    				comp = calculator.evalValue(sortFormula);
                } catch (UtilEvalError e) {
                	String msg = "error happens at " + "DSColumn.sort" + "\n"
	    					   + "formula expression is " + sortFormula + "\n"
	    					   + "error message is " + e.getMessage();
	    			FRContext.getLogger().error(msg, e);
                }
    				
                // Name space and attribute are removed after each group, so the next group's
                // formula does not see this group's rows.
                calculator.removeNameSpace(rns);

                calculator.removeAttribute(rowsDataModelClass != null ? rowsDataModelClass : (rowsDataModelClass = loadClass("com.fr.data.impl.RowsDataModel")));
			}
			compValueArray[i] = new GroupComparable(g, comp);
		}
		
		// Example: keys [3, 1, 2] give order [1, 2, 3] when order is 1, and [3, 2, 1] for any
		// other nonzero order.
		Arrays.sort(compValueArray, new GroupComparableComparator(sortComparator, order));
		
		// The sorted groups are written back into the caller's array, which is also the returned
		// one.
		for(int i = 0; i < compValueArray.length; i++){
			groupArray[i] = compValueArray[i].group;
		}
		
		return groupArray;
	}
	
	/**
	 * Holds a group beside its precomputed sort key, so each formula is evaluated once per group
	 * rather than once per comparison.
	 */
	private static final class GroupComparable
	{
		private  Group group;
		private  Object  comparable;
		public GroupComparable(Group group, Object comp)
		{
			this.group = group;
			this.comparable = comp;
		}
	}
		
	/**
	 * Compares the precomputed keys of two GroupComparable objects, using the given comparator if
	 * one is set.
	 */
	private static final class GroupComparableComparator implements Comparator
	{
		private Comparator comparator = null;
		private int order = 1; //排序的方式默认为升序
		public GroupComparableComparator(Comparator comparator, int order){
			this.comparator = comparator;
			this.order = order;
		}
		
		public int compare(Object obj1, Object obj2)
		{
			if(obj1 instanceof GroupComparable && obj2 instanceof GroupComparable){
				GroupComparable one = (GroupComparable)obj1;
				GroupComparable other = (GroupComparable)obj2;
				int rst = comparator == null ? ComparatorUtils.compare(one.comparable, other.comparable) : comparator.compare(one.comparable, other.comparable);
				// Only order 1 keeps the natural direction; any other value negates the result.
				return order == 1 ? rst : 0 - rst;
			}
			// Objects that are not GroupComparable compare as equal.
			return 0;
		}
	}

	//选择
	private Group[] dealwith_select(Group[] groupArray, Calculator calculator){
		if(selectCount == null){
			return groupArray;
		}	
		
		//转化成int
		String formulaCount = selectCount.getFormulaCount();
		
		// -1 means "no limit". It stays -1 when the count formula is blank or fails to evaluate.
		int count = -1;
		
		if(StringUtils.isNotBlank(formulaCount)){
			try {
			    count = Integer.parseInt(calculator.evalValue(formulaCount).toString());
            } catch (UtilEvalError e) {
            	String msg = "error happens at " + "calculating DSColumn" + ", SelectCount's formula" + "\n"
	    					   + "formula expression is " + formulaCount + "\n"
	    					   + "error message is " + e.getMessage();
	    			FRContext.getLogger().error(msg, e);
            }
		}
		
		Group[] retGroupArray = null;
		
		switch(selectCount.getType()){
		  case 1:
			  // Type 1 keeps the first count groups. Example: 5 groups with count 3 keep indices
			  // 0, 1 and 2; count -1 keeps all 5.
			  int len = count < 0 ? groupArray.length : Math.min(count, groupArray.length);
			  retGroupArray = new Group[len];
			  System.arraycopy(groupArray, 0, retGroupArray, 0, retGroupArray.length);			  
			  break;
		  case 2:
			  len = count < 0 ? groupArray.length : Math.min(count, groupArray.length);
			  retGroupArray = new Group[len];
			  // Type 2 keeps the last count groups. Example: 5 groups with count 3 start at index
			  // 5 - 3 = 2 and keep 2, 3 and 4.
			  System.arraycopy(groupArray, groupArray.length - len, retGroupArray, 0, retGroupArray.length);
			  break;
		  case 3:
			  // Type 3 keeps the 1st, 3rd, 5th and so on. Example: 5 groups give 5/2 + 5%2 = 3
			  // slots, filled from indices 0, 2 and 4.
			  retGroupArray = new Group[groupArray.length / 2 + groupArray.length % 2];
			  for(int i = 0, j = 0; i < retGroupArray.length; i++, j += 2) {
				  retGroupArray[i] = groupArray[j];
			  }
			  break;
		  case 4:
			  // Type 4 keeps the 2nd, 4th and so on. Example: 5 groups give 5/2 = 2 slots, filled
			  // from indices 1 and 3.
			  retGroupArray = new Group[groupArray.length / 2];
			  for(int i = 0, j = 1; i < retGroupArray.length; i++, j += 2) {
				  retGroupArray[i] = groupArray[j];
			  }
			  break;
		  default:
			  // Any other type uses the serial: a comma-separated list of 1-based positions, which
			  // may itself be a formula starting with "=".
			  String serial = selectCount.getSerial();
			  if(StringUtils.isNotBlank(serial)){
			      if(serial.startsWith("=")){
			          try {
                        serial = calculator.evalValue(serial.substring(1)).toString();
                    } catch (UtilEvalError e) {
                        FRContext.getLogger().error(e.getMessage(),e);
                    }
                }
			  }
			  // Example: serial "3,1,9" with 5 groups keeps indices 2 and then 0, in that order.
			  // Position 9 is out of range and dropped, and a repeated position adds that group
			  // again.
			  int[] intArray = IntList.toIntArrayDecimal(serial, ',');
	    			
	    	  if(intArray != null && intArray.length > 0) {
	    		  List list = new ArrayList();
	    				
	    		  for(int i = 0; i < intArray.length; i++) {
	    			  int k = intArray[i] - 1;
	    			  if(k < groupArray.length && k >= 0) {//以减法1为索引,则组数索引从1开始
	    				  list.add(groupArray[k]);
	    			  }
	    		  }
	    		  retGroupArray = new Group[list.size()];
	    		  list.toArray(retGroupArray);
	    				
	    	  } else {
	    		  // When the serial yields no numbers, every group is kept.
	    		  retGroupArray = groupArray;
	    	  }
			  break;
		}

		return retGroupArray;
	}
	
	//处理结果
	private Group[] dealwith_result(Group[] groupArray, DataModel resultSet, Calculator calculator){
		// Each group's value is overwritten in place with the result formula's value, evaluated
		// for that group.
		if(shouldCCGroupByResult()){
    		for(int i = 0; i < groupArray.length; i++){
    			ccGroupByResult(groupArray[i], resultSet, calculator);
    		}
		}
		return groupArray;
	}
    
    //是否计算
	private boolean shouldCCGroupByResult(){
		if(this.result == null){
			return false;
		}
		// The "=" is stripped only for this check; ccGroupByResult evaluates the stored text as it
		// is.
		String tmpFormula = this.result.startsWith("=") ? result.substring(1) : this.result;
		return ("$$$".equals(tmpFormula) || StringUtils.isBlank(tmpFormula)) ? false : true;
	}

    //公式运算
	private void ccGroupByResult(Group g, DataModel resultSet, Calculator calculator) {
	    SingleRowNameSpace rns = null;	    
	    // A name space for the group's first row is pushed only when the group has rows and a data
	    // model exists. Otherwise the formula runs in the calculator's current name spaces.
	    if(g.getArray() != null && g.getArray().length > 0 && resultSet != null){
	        rns = new SingleRowNameSpace(resultSet, g.getArray()[0], g.getValue());
	        calculator.pushNameSpace(rns);}
		
    	try {
    	    // If evaluation fails, the error is logged and the group keeps its old value.
    	    Object rst = calculator.evalValue(result);
    	    g.setValue(rst);
    	} catch (UtilEvalError e){
    		String msg = "error happens at " + "calculate formula" + "\n"
			   + "formula expression is " + this.result + "\n"
			   + "error message is " + e.getMessage();
			FRContext.getLogger().error(msg, e);
    	    
    	}
    	// Only a name space that was pushed is removed, which leaves the calculator's stack as it
    	// was found.
    	if(rns != null){
            calculator.removeNameSpace(rns);
        }
	}
	
	/**
	 * Lazy form of the pipeline without the sort. Each hasNext call pulls groups from the source
	 * until one passes and stores it in curGroup, and next returns it. Callers must call hasNext
	 * exactly once before each next, because every hasNext call consumes source groups.
	 */
	private class DataIterator implements Iterator
	{
		private transient	Group curGroup = null;
		private Iterator	groupIterator;		
		private Calculator	calculator;
		
		/**
		 * 1-based position of the last group pulled from the source. It counts groups that are
		 * later rejected.
		 */
		private int next_count = 0;//next的次数
		/**
		 * select_count of -1 means no limit, as in dealwith_select.
		 */
		private int select_count = -1, 
		            select_serial[];
		private IntList selectList;
		
		private DataModel resultSet;
		
		DataIterator(Iterator groupIterator,DataModel resultSet, Calculator calculator){			
			this.groupIterator	= groupIterator;		
			this.resultSet = resultSet;
			this.calculator	= calculator;
			
			// The count and serial formulas are evaluated once, when the iterator is made, not
			// once per group.
			if(selectCount != null){			
                String formulaCount = selectCount.getFormulaCount();
        		if(StringUtils.isNotBlank(formulaCount)){
        			try {
        			    select_count = Integer.parseInt(calculator.evalValue(formulaCount).toString());
                    } catch (UtilEvalError e) {
                    	String msg = "error happens at " + "calculating DSColumn" + ", SelectCount's formula" + "\n"
			    					   + "formula expression is " + formulaCount + "\n"
			    					   + "error message is " + e.getMessage();
			    	    FRContext.getLogger().error(msg, e);                    
                    }
        		}                
                String serial = selectCount.getSerial();
                if(StringUtils.isNotBlank(serial)){
                    if(serial.startsWith("=")){
                        try {
                            serial = calculator.evalValue(serial.substring(1)).toString();
                        } catch (UtilEvalError e) {
                            FRContext.getLogger().error(e.getMessage(), e);
                        }
                    }
                }
                
                select_serial = IntList.toIntArrayDecimal(serial, ',');             
                
                selectList = new IntList();
                // select_serial may be null when no serial is set; the loop then adds nothing.
                for(int i = 0; select_serial != null && i < select_serial.length; i++){
                    selectList.add(select_serial[i]);
                }        
			}
		}
		
		public boolean hasNext()
		{
			// Keeps pulling until a group is accepted; a rejected group leaves curGroup null and
			// the loop goes on.
			while(groupIterator.hasNext()) {
                next_count++;
				curGroup	=	(Group)groupIterator.next();
                
                // Here the condition is tested against the group's value through condition.eval,
                // not against its rows.
                if(selectCount == null){
				    if(condition == null) {
					   return true;
				    } else {
					   if(condition.eval(curGroup.getValue(), calculator)) {
						   return true;
					   } else {
					      curGroup	= null;
				       }
				    }
                }else{                    
                    switch (selectCount.getType()) {
	                    case 1:
	                        // Type 1 accepts positions 1 to select_count. Example: with count 2,
	                        // positions 1 and 2 may pass and later groups are pulled and rejected
	                        // until the source runs out.
	                        if(select_count < 0 || next_count <= select_count){
	                            if(condition == null) {
	                               return true;
	                            } else {
	                               if(condition.eval(curGroup.getValue(), calculator)) {
	                                   return true;
	                               } else {
	                                  curGroup	= null;
	                               }
	                            }
	                        }else{
	                            curGroup = null;
	                        }
	                        break;
	                    // Type 2 has no position test in this iterator; only the condition
	                    // decides.
	                    case 2:
	                        if(condition == null) {
	                            return true;
	                        } else {
	                            if(condition.eval(curGroup.getValue(), calculator)) {
	                                return true;
	                            } else {
	                                curGroup	= null;
	                            }
	                        }
	                        break;
	                    case 3:
	                        // Position is counted before the condition, so a group that fails the
	                        // condition still uses its odd slot. Example: positions 1, 3 and 5 are
	                        // candidates.
	                        if(next_count % 2 == 1){
	                            if(condition == null) {
	                                   return true;
	                             } else {
	                                   if(condition.eval(curGroup.getValue(), calculator)) {
	                                       return true;
	                                   } else {
	                                      curGroup	= null;
	                                   }
	                             }
	                        } else{
	                            curGroup = null;
	                        }
	                        break;
	                    case 4:
	                        // Type 4 treats positions 2, 4, 6 and so on as candidates, with the
	                        // condition checked afterwards.
	                        if(next_count % 2 == 0){
	                            if(condition == null) {
	                                   return true;
	                            } else {
	                                   if(condition.eval(curGroup.getValue(), calculator)) {
	                                       return true;
	                                   } else {
	                                      curGroup	= null;
	                                   }
	                            }
	                        }else{
	                            curGroup = null;
	                        }
	                        break;
	                    default:
	                        if(selectList != null){
	                            // Matches the 1-based pulled position against the serial. Example:
	                            // serial "2,4" accepts only the 2nd and 4th groups pulled.
	                            if(selectList.contain(next_count)){
	                                if(condition == null) {
	                                    return true;
	                                } else {
	                                    if(condition.eval(curGroup.getValue(), calculator)) {
	                                        return true;
	                                    } else {
	                                        curGroup	= null;
	                                    }
	                                }
	                            }else{
	                                curGroup = null;
	                            }
	                        }else{
	                            if(condition == null) {
                                    return true;
                                } else {
                                    if(condition.eval(curGroup.getValue(), calculator)) {
                                        return true;
                                    } else {
                                        curGroup	= null;
                                    }
                                }
	                        }
                    } 
                }				
			}
			// The source is used up; curGroup keeps whatever the last loop pass left, possibly
			// null.
			return false;
		}
		
		public Object next()
		{
		    // The result formula runs on every next call, so calling next twice for one group
		    // evaluates it twice on the already replaced value.
		    if(DSColumn.this.shouldCCGroupByResult()){
                ccGroupByResult(curGroup, this.resultSet, this.calculator);	    
		    }
			return curGroup;
		}
		
		public void remove()
		{
			// Removal is not supported; the source groups cannot be changed through this iterator.
			throw new UnsupportedOperationException();
		}

	}
	
	/**
	 * 绘制字符串
	 */
	public void paint(Graphics g, int x, int y, int width, Style dynaStyle)
	{
		// Assumes a Graphics2D and paints the text from toString in the given style and width.
		Graphics2D g2d	=	(Graphics2D)g;
		Style.paintCellStyleString(g2d, x, y, this.toString(), dynaStyle, width);
	}
	
	/**
	 * 输出字符串
	 */
	public String toString()
	{
		// Builds the label as dsName, then ".", then "(R)" when reselect is set, then the
		// grouper's form. Example: dataset "ds1" with a MonoGrouper gives "ds1.S(" plus the
		// column's string form plus ")". A null dsName prints "null".
		StringBuffer sb	=	new StringBuffer();
		sb.append(dsName).append('.');
		if(reselect)
		    sb.append("(R)");
		
		// Reads the field, not getGrouper, so a grouper that was never created falls to the G(...)
		// branch.
		if(grouper instanceof FunctionGrouper && ((FunctionGrouper)grouper).getDivideMode() == 1)
		{
			sb.append("S(");
			sb.append(column);
			sb.append(')');
			
		} else if(grouper instanceof MonoGrouper) {
			sb.append("S(");
			sb.append(column);
			sb.append(')');
			
		} else if(grouper instanceof SummaryGrouper){
			DataFunction function	=	((SummaryGrouper)grouper).getFunction();
			sb.append(DataUtils.getFunctionDisplayName(function)).append('(');	
			sb.append(column);
			sb.append(')');
			
		} else if (grouper instanceof IndexGrouper) {
			sb.append(column);
		
		} else {
			sb.append('G');
			sb.append('(');
			sb.append(column);
			sb.append(')');
		}			
		return sb.toString();
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies fields shallowly; the mutable parts are then cloned one by one.
		// sortComparator stays shared, and the strings need no copy.
		DSColumn d	=	(DSColumn)super.clone();
		if(this.column != null){
		    d.column = (TableDataColumn)this.column.clone();
		}
		if(condition != null){
			d.condition	=	(Condition)condition.clone();
		}
		if(grouper != null) {
			d.grouper = (RecordGrouper)grouper.clone();
		}
		if(selectCount != null){
			d.selectCount   = (SelectCount)selectCount.clone();
		}
		
		if(parameters != null) {
			d.parameters = new Parameter[parameters.length];
			for(int i = 0; i < parameters.length; i++) {
				d.parameters[i] = (Parameter)parameters[i].clone();
			}
		}
		
		return d;
	}
		
	public void readXML(XMLableReader reader) {
		// Only child nodes are handled. Each tag fills one part of the column, so tags may arrive
		// in any order.
		if(reader.isChildNode()) {
			String tagName = reader.getTagName();
			
			if("Attributes".equals(tagName)) {
			    String dbName;
			    // dbName is the older attribute name. When both are present, dsName is read second
			    // and wins.
			    if((dbName = reader.getAttrAsString("dbName", null)) != null){//兼容老版本
			        this.setDSName(dbName);
			    }
			    
				String dsName;	
				if((dsName = reader.getAttrAsString("dsName", null)) != null) {
					// The older "table.column" form is split on '.'. Exactly two parts take the
					// first as the name. Any other count keeps the whole string.
					String[] strs = dsName.split("\\.");
					
					/*格式以dsName.columName的存储,改为分别存.*/
					if(strs.length == 2){
					    setDSName(strs[0]);
					    // When there is no separate columnName attribute, the second part of
					    // "table.column" becomes the column and TableDataColumn.readXML is
					    // skipped. Otherwise the column is read from the tag.
					    if(StringUtils.isEmpty(reader.getAttrAsString("columnName", null))){
                            this.column = TableDataColumn.createColumn(strs[1]);
					        return;
					    }
					}else{
					    setDSName(dsName);
					}					
				}									
    			this.column = (TableDataColumn)TableDataColumn.readXML(reader);
    			
			} else if("Condition".equals(tagName)) {// 条件
				condition = DataXMLUtils.readXMLCondition(reader);

			} else if(tagName.equals("Complex")) { // 客户端高级用到的
				// Missing attributes default to 0 and false, which matches writeXML leaving them
				// out in those cases.
				this.setOrder(reader.getAttrAsInt("order", 0));
				this.setReselect(reader.getAttrAsBoolean("reselect", false));

			
			} else if("Result".equals(tagName)) {
                            result = reader.getElementValue();
                        
			} else if("SortFormula".equals(tagName)) {                            
			    sortFormula = reader.getElementValue();
                            // 没有文本值时从子节点的公式对象读取
                            if(sortFormula == null){
                                reader.readXMLObject(new XMLReadable(){
                                    public void readXML(XMLableReader reader) {
                                        if(reader.isChildNode()) {
                                            String tagName = reader.getTagName();
                                            // A Formula child gives its content; any other object
                                            // is stored as its string form.
                                            if("Object".equals(tagName) || "O".equals(tagName)) {        				
                                                Object obj = BaseXMLUtils.readObject(reader);
                                                if(obj instanceof Formula){
                                                    sortFormula = ((Formula)obj).getContent();
                                                }else{
                                                    sortFormula = obj + "";
                                                }        				
                                            }
                                        }
                                    }
                                });
                            }
			} else if("Comparator".equals(tagName)) {
				sortComparator = DataXMLUtils.readXMLComparator(reader);
				
			} else if("SelectCount".equals(tagName)) {
				// SelectCount reads its own attributes and children from this tag.
				selectCount = new SelectCount();
				reader.readXMLObject(selectCount);
			} else if("RG".equals(tagName)) { // 分组
				// "RG" and "GC" both produce the grouper; whichever tag comes last wins.
				grouper = ReportXMLUtils.readXMLRecordGrouper(reader);
				
			} else if("Parameters".equals(tagName)) {// 参数
				final List tmpParameterList = new ArrayList();
				
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if("Parameter".equals(reader.getTagName())) {
							Parameter tmpPara = BaseXMLUtils.readParameter(reader);
							tmpParameterList.add(tmpPara);
						}
					}
				});
				
				// An empty Parameters tag leaves the field as it was, possibly null, which
				// getParameters reports as an empty array.
				if(tmpParameterList.size() > 0) {
					parameters = new Parameter[tmpParameterList.size()];
					tmpParameterList.toArray(parameters);
				}
				
			} else if("Object".equals(tagName) || "O".equals(tagName)) {
				// A bare object child is taken as the result formula, stored as its content.
				Object obj = BaseXMLUtils.readObject(reader);
				result = ((Formula)obj).getContent();
				
			} else if("GC".equals(tagName)) {
				grouper = ReportXMLUtils.readXMLRecordGrouper(reader);
				
			}

		}
	}
	
	public void writeXML(XMLPrintWriter writer)
	{
		// The Attributes and Complex tags are always written, even when Complex has no attributes.
		writer.startTAG("Attributes").attr("dsName", this.getDSName());
		TableDataColumn.writeXML(writer, this.column);
		writer.end();
        
		//写自由条件
		DataXMLUtils.writeXMLCondition(writer, condition);
		
		writer.startTAG("Complex");
		if(getOrder() != 0){
            writer.attr("order", getOrder());
        }
		if(isReselect()){
		    writer.attr("reselect", "true");
		}
		writer.end();
		
		// A grouper never created is not written, so reading back leaves it null until getGrouper
		// supplies the default.
		if(grouper != null) {
		    BaseXMLUtils.writeXMLable(writer, grouper, "RG");
		}
		// A null or empty sort formula is left out, which matches a null field after reading.
		if(sortFormula != null && sortFormula.length() > 0){
            writer.startTAG("SortFormula").textNode(sortFormula).end();
        }
	           
		// Only comparators that can write themselves are saved; otherwise a reloaded column sorts
		// with ComparatorUtils.
		if(sortComparator instanceof XMLable){
			DataXMLUtils.writeXMLComparator(writer, sortComparator);
		}		
	
		//写选择
		if(selectCount != null){
            selectCount.writeXML(writer);
        }

		// An empty result string is still written; shouldCCGroupByResult treats it as blank when
		// read back.
		if(this.result != null){
            writer.startTAG("Result").textNode(result).end();
        }
	
		BaseXMLUtils.writeParameters(writer, parameters);
	}

    /**
     * Cached Class object, loaded on first use by dealwith_sort and used as the calculator
     * attribute key for a group's rows.
     */
    static Class rowsDataModelClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the original as its cause,
     * and rethrow lets any Throwable leave without a throws clause.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is unchecked and erased at run time, so the given Throwable is thrown
     * unchanged. The RuntimeException return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Base class for resolving dataset formula functions. resolveDatasetFunction maps the lower-cased
 * function name to one of the abstract resolvers, then unwraps single results. Subclasses supply
 * the data, and two shared helpers work on it. One filters row indexes by evaluating a boolean
 * expression per row. The other turns a value expression into one value per row, either by reading
 * a matching column directly or by evaluating the expression per row. Both move a
 * SingleRowNameSpace cursor that the caller must push onto the calculator beforehand.
 */
package com.fr.data.util.function;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.script.Calculator;
import com.fr.script.GroupResultSequenceNameSpace;
import com.fr.script.SingleRowNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.DatasetFunctionCall;
import com.fr.script.core.parser.InterpreterError;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.UtilEvalError;

import java.util.Arrays;

/**
 * 数据集函数的解析基类
 */
public abstract class DataSetFunction {

	/**
	 * 功能: 处理数据集常见函数
	 * @param dfc
	 *	<br>
	 *	用途:	
	 *		调用该方法获取当前执行操作代表的函数执行结果
	 *	参数: 	
	 * 		dfc 函数节点对象
	 * <p>
	 */
	public Object resolveDatasetFunction(DatasetFunctionCall dfc) {
		// Matching ignores case, so SELECT and select behave alike.
		String func_name = dfc.getFnName().toLowerCase();
		Object result = null;
		if("select".equals(func_name)) {
			result = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');
		}else if("selectfirst".equals(func_name)){
			result = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');
		}else if("group".equals(func_name)) {
			result = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'G');
		}else if("xselect".equals(func_name)) {
			result = resolveXFunction(dfc.getSourceName(), dfc.getArguments(), 'S');
		}else if("xselectfirst".equals(func_name)) {
			result = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');
		}else if("xgroup".equals(func_name)) {
			result = resolveXFunction(dfc.getSourceName(), dfc.getArguments(), 'G');
		}else if("colcount".equals(func_name)) {
			// These branches return directly and skip the unwrapping below.
			return resolveColumnCount(dfc.getSourceName(), dfc.getArguments());
		}else if("colname".equals(func_name)) {
			return resolveColumnName(dfc.getSourceName(), dfc.getArguments());
		}else if("column".equals(func_name)) {
			result = resolveColumn(dfc.getSourceName(), dfc.getArguments());
		}else if("value".equals(func_name)) {
			return resolveValue(dfc.getSourceName(), dfc.getArguments());
		} else {
        	// An unknown name is logged and yields null.
        	FRContext.getLogger().error("not supported function name: " + func_name);
			return null;
		}
		// The "first" variants return element 0, or null when the array is empty. The others
		// collapse a one-element array to that element, so a select over one row gives a scalar
		// and one over [1, 2] gives the FArray.
		if(result instanceof FArray){
			FArray fa = (FArray)result;
			if(func_name.endsWith("selectfirst")){
				return fa.length() > 0 ? fa.elementAt(0) : null;
			}else{
				return fa.length() == 1 ? fa.elementAt(0) : fa;
			}
		}
		return result;
	}
	
	public abstract Object resolveFunction(String sourceName, Node[] args, char op);
	
	public abstract Object resolveXFunction(String sourceName, Node[] args, char op);

	public abstract Object resolveColumnCount(String sourceName, Node[] args);
	
	public abstract Object resolveColumnName(String sourceName, Node[] args);
	
	public abstract Object resolveColumn(String sourceName, Node[] args);
	
	/**
	 * 用途: 求表格内单元格的值
	 * 参数: 	
	 * 		sourceName 数据集名
	 * 		args       参数数组
	 * @return 单元格的值
	 */
	public abstract Object resolveValue(String sourceName, Node[] args);
	
	/**
	 * 功能：通过表达式对数据集中内容进行过滤
	 * @param filter 过滤表达式
	 * @param rows 待过滤的行号
	 * @param rowspace 行名字空间
	 * @param c 计算器
	 * @return 满足条件的行号
	 */
	protected int[] fn_source_filter(Node filter, int[] rows, 
			SingleRowNameSpace rowspace, Calculator c) {

		// A null filter returns the same array with all rows. A row is kept only when its result
		// is Boolean.TRUE; errors are logged and that row is dropped. Surviving rows keep their
		// order.
		if(filter != null){
			IntList source_list = new IntList();
			for(int i = 0; i < rows.length; i++){
				int row_index = rows[i];
				rowspace.setRowIndex(row_index);

				try {
					Object rst = c.evalValue(filter);
					if(Boolean.TRUE.equals(rst)){
						source_list.add(row_index);
					}
				} catch (UtilEvalError e) {
					String text = "error happens at calculate formula\n" +
					"formula expression is " + filter + 
					"\nerror message is " + e.getMessage();
					FRContext.getLogger().error(text, e);
					continue;
				}
			}
			rows = source_list.toArray();
		}
		return rows;
	}
	
	/**
	 * 功能：对过滤后的数据表固定列的值进行返回
	 * @return 根据表达式获取结果:
	 *  a. 表达式文本与数据表中的列名匹配: 获取到这个列的原始值
	 *  b. 表达式计算结果与列名匹配: 获取到这个列的原始值
	 *  c. 否则当成计算公式一行一行的计算
	 */
	protected Object[] fn_cc_ex_result(Node c_e, int[] rows, DataModel dm,
			SingleRowNameSpace rowspace, Calculator ctx){
		Object[] values = new Object[rows.length];
		// Three tries, in order: the expression text as a column name or #n reference, then its
		// evaluated value as one, then evaluation per row. With columns "id" and "name", both the
		// text name and "#2" read column 1 directly.
		String fn =  c_e.toString();
        int NON = Integer.MIN_VALUE;
		
        int matchedColumn = col_name_2_col_index(dm, fn);
        // col_name_2_col_index returns Integer.MIN_VALUE when nothing matches, so this test passes
        // for any found index.
        if (matchedColumn >= -1) {
        	for(int i = 0; i < rows.length; i++){
        		values[i] = DataUtils.getTableDataValue(dm, rows[i], matchedColumn);
    		}
        	return values; // matched原值返回
        }
        
        try {
            // The expression is evaluated once without moving the row cursor. A null result or an
            // unmatched name falls through to evaluation per row.
            Object rst = ctx.evalValue(c_e);
			matchedColumn = rst == null ? NON : col_name_2_col_index(dm, rst.toString());
	        if (matchedColumn >= -1) {
	        	for(int i = 0; i < rows.length; i++){
	        		values[i] = DataUtils.getTableDataValue(dm, rows[i], matchedColumn);
	    		}
	        	return values; // matched原值返回
	        }
        } catch (UtilEvalError e) {
        	//对于非可计算的表达式抛出的异常忽略
		} catch (InterpreterError e) {
			//对于非可计算的表达式抛出的异常忽略
		}
	         
		//不是可识别的值, 那就是普通的字符串或是集算表达式
	    GroupResultSequenceNameSpace resultSpace = new GroupResultSequenceNameSpace();
	    // The result namespace is pushed only for the pass that evaluates each row, and removed
	    // after it.
	    ctx.pushNameSpace(resultSpace);

	    for(int i = 0; i < rows.length; i++){
	    	rowspace.setRowIndex(rows[i]);
	    	try {
	        	values[i] = ctx.evalValue(c_e);
			} catch (UtilEvalError e) {
				String text = "error happens at calculate formula\n" +
				"formula expression: \"" + c_e + "\"" + "\nerror message: " + e.getMessage();
				FRContext.getLogger().error(text, e);
			} catch (InterpreterError ie) {
				//无法解析时所有结果都填为表达式文本
				String text = "\"" + c_e + "\"" + " can not be resolved as a column" +
				"\nformula expression: \"" + c_e + "\"" + "\nerror message: " + ie.getMessage();
				FRContext.getLogger().error(text, ie);
				// An InterpreterError means the expression cannot be resolved at all. Every slot,
				// including rows already computed, becomes the expression text and the loop stops.
				// A UtilEvalError only leaves that row's slot null and carries on.
				Arrays.fill(values, c_e.toString());
				break;
			}
	    }
	    ctx.removeNameSpace(resultSpace);
	    return values;
	}
    
	protected int col_name_2_col_index(DataModel dm, String colName) {

        int NON = Integer.MIN_VALUE;

	    //形如#1的按列序号处理，其余按列名处理
	    int matchedColumn = NON;
	    // Only a whole "#" followed by digits counts as a position; "#1a" or "x#1" are compared as
	    // names.
	    if (!colName.matches("^#\\d+$")) {
	        try {
	            int columnCount = dm.getColumnCount();
	            //按列名匹配
	            for(int i = 0; i < columnCount; i++) {
	                // The first column whose name matches under tableDataColumnNameEquals wins.
	                if(ComparatorUtils.tableDataColumnNameEquals(colName, dm.getColumnName(i))) {
	                	matchedColumn = i;
	                	break;
	                }
	            } 
	        } catch (TableDataException e) {
	        	FRContext.getLogger().error(e.getMessage(), e);
	        }              
	    } else {
	        //#1 这种按列序号处理
	        int col_num = Integer.parseInt(colName.substring(1));
	        try {
		        // Positions are 1-based: "#3" on a five-column model gives index 2, "#6" gives no
		        // match, and "#0" gives -1.
		        if(col_num <= dm.getColumnCount() && col_num >= 0) {
		            matchedColumn = col_num - 1;
		        }
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
	    }
        //没找到时为Integer.MIN_VALUE
        return matchedColumn;
	}
}

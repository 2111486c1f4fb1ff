/*
 * Answers dataset functions such as select and group against the data model of the sheet being
 * calculated, reached through the calculator of the current sheet executer. resolveFunction keeps
 * a list on that calculator of the dataset names being resolved, so it can stop a dataset whose
 * evaluation asks for itself. It then filters rows with the second argument and computes values
 * from the first through the base-class helpers. The column, column-name, column-count and value
 * lookups return null here.
 */
package com.fr.data.util.function;

import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.script.SingleRowNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.Node;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于当前计算上下文的数据集作数据源的函数Function实现类
 * <Br><B>注意：</B> 使用当前sheet执行器对应的计算Calculator
 */
public class CurrentContextDataSetFunction extends DataSetFunction {

    /**
     * Holds no fields of its own; all per-call state lives on the calculator, so one instance
     * serves every caller.
     */
    private static final CurrentContextDataSetFunction INSTANCE = new CurrentContextDataSetFunction();
    
    public static CurrentContextDataSetFunction getInstance(){
    	return INSTANCE;
    }
    
    private CurrentContextDataSetFunction(){}
    
    /**
     * 解析数据集函数
     * @param sourceName    数据集名
     * @param args          参数数组
     * @param op            操作符
     * @return 计算结果
     */
    public Object resolveFunction(String sourceName, Node[] args, char op) {

        // args[0] is the value expression and is required; an optional args[1] is the row filter.
        if(args.length == 0)
            return null;

        if(StringUtils.isBlank(sourceName))
            return null;

        // Without a running sheet executer and calculator there is no context dataset, and the
        // method falls through to the final null.
        SynchronizedLiveDataModelUtils.DataModelCreator sheetExecuter = SynchronizedLiveDataModelUtils.getSheetExecuter();
        if (sheetExecuter != null && sheetExecuter.getCurrentCalculator() != null) {
        	Calculator currentComletedContextClac = sheetExecuter.getCurrentCalculator();

            //记录正在计算的数据集名，用于检测死循环
            List calFlag = (List)currentComletedContextClac.getAttribute(CUR_DSNAME);
            // If the same dataset name is already being resolved further up the call chain, its
            // evaluation has looped back on itself, so it fails at once instead of recursing. The
            // name is added before the try, so the finally removes exactly what was added.
            if (calFlag.contains(sourceName)) {
                throw new DeathCycleException("Death cycle exists at calculating " + sourceName);
            }
            calFlag.add(sourceName);

            try {
                DataModel curTabDm = SynchronizedLiveDataModelUtils
                        .getSELiveDataModel4Share(currentComletedContextClac, sourceName);
                int[] rows;
                try {
                    // A missing or empty model gives null rather than an empty array. Otherwise
                    // every row index from 0 to rowCount-1 is a candidate.
                    if (curTabDm == null || curTabDm.getColumnCount() == 0 || curTabDm.getRowCount() == 0) {
                        return null;
                    }

                    rows = IntList.range(curTabDm.getRowCount());

                } catch (TableDataException e) {
                	FRContext.getLogger().error(e.getMessage(), e);
                    return null;
                }

                SingleRowNameSpace rowSpace = new SingleRowNameSpace(curTabDm, -1, null);
                // The row namespace is pushed so that column names in the filter and in the value
                // expression resolve against the current row.
                currentComletedContextClac.pushNameSpace(rowSpace);

                //对数据表的结果集做过滤
                if (args.length > 1) {
                    // The filter is evaluated once per row with rowSpace pointed at that row. When
                    // no row passes, the namespace is popped before returning null.
                    rows = fn_source_filter(args[1], rows, rowSpace, currentComletedContextClac);
                    if (rows.length == 0) {
                        currentComletedContextClac.removeNameSpace(rowSpace);
                        return null;
                    }
                }

                Object[] values = fn_cc_ex_result(args[0], rows, curTabDm, rowSpace, currentComletedContextClac);
                currentComletedContextClac.removeNameSpace(rowSpace);
                //group 对结果去重
                if ('G' == op) {
                    Set rstSet = new HashSet();
                    for(int i = 0; i < values.length; i ++) {
                        rstSet.add(values[i]);
                    }
                    return new FArray(rstSet.toArray(new Object[0]));
                } else {
                    return new FArray(values);
                }
            } finally {
                //计算结束，从集合中移除
                calFlag.remove(sourceName);
            }
        }
        return null;
    }

    /**
     * 与resolveFunction相同
     * @param sourceName    数据集名
     * @param args          参数数组
     * @param op            操作符
     * @return 计算结果
     */
    public Object resolveXFunction(String sourceName, Node[] args, char op) {
        return resolveFunction(sourceName, args, op);
    }

    /**
     * The context dataset does not support these column and cell lookups, so each returns null.
     */
    public Object resolveColumnCount(String sourceName, Node[] args) {
        return null;
    }

    public Object resolveColumn(String sourceName, Node[] args) {
        return null;
    }

    public Object resolveColumnName(String sourceName, Node[] args) {
        return null;
    }

    public Object resolveValue(String sourceName, Node[] args) {
        return null;
    }

    /**
     * Key under which the calculator stores the list of dataset names currently being resolved.
     * Only this object instance matches it.
     */
    public static final Object CUR_DSNAME = new Object();
}

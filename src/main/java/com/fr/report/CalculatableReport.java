package com.fr.report;

import java.util.List;
import java.util.Map;

import com.fr.base.ColumnRow;
import com.fr.report.core.executor.FormulaRelation;

/**
 * 可以在修改单元格后重新计算的结果报表.
 */
public interface CalculatableReport extends ResultECReport {

    /**
     * 指定单元格的计算关系, 没有时返回null.
     *
     * @param cr 单元格位置
     * @return 计算关系
     */
    FormulaRelation getFormulaRelation(ColumnRow cr);

    /**
     * 把cr处的单元格改为newValue, 重新计算受影响的公式.
     *
     * @param cr       单元格位置
     * @param newValue 新的值
     * @param map      参数
     * @return 受影响的单元格(SheetCell)
     */
    List recalculateCertainCell(ColumnRow cr, Object newValue, Map map) throws Exception;
}

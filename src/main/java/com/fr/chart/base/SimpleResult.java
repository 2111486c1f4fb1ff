/*
 * Wraps a zero-based series index as a condition Result, so that chart conditions can test which
 * series a value belongs to. When a condition asks for the series-index column, the index is
 * reported counting from one.
 */
package com.fr.chart.base;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.Result;
import com.fr.script.Calculator;

public class SimpleResult implements Result{

	private int seriesIndex;

	public SimpleResult(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * 获得序列的索引
	 * @return 序列的索引
	 */
	public int getSeriesIndex(){
		return this.seriesIndex;
	}

	/**
	 * 判断是否符合条件
	 * @param condition
	 * 图表的条件属性
	 * @param c
	 * 计算器
	 * @return 是否符合
	 */
	public boolean evalWithCondition(Condition condition, Calculator c){
		// A missing condition counts as no match rather than an error.
		if(condition == null){
			return false;
		}

		boolean eval = condition.eval(this, c);
		return  eval;
	}
	public Object toResult(CommonCondition condition){
		if(ComparatorUtils.equals(condition.getColumnName(), ChartCoreConstants.SERIES_INDEX)){
			// Reported one-based: seriesIndex 0 becomes 1. For any other column, this object
			// itself is returned.
			return new Integer(seriesIndex+1);
		}
		return this;
	}


}

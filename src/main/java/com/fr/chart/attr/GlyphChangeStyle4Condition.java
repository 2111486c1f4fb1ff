package com.fr.chart.attr;

import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;

/**
 * 字符的属性条件改变
 */
public abstract interface GlyphChangeStyle4Condition {
	
	/**
	 * 是属性条件改变所导致的字符属性改变
	 * @param conditionCollection 条件属性集
	 */
	public void changeStyleFromCondition(ConditionCollection conditionCollection, Result value);
	
}

package com.fr.web.core.service;

import com.fr.base.Formula;

/**
 *	包装一个公式，只与自身相等。
 */

public class FormulaContainer {

	private Formula formula;

	/**
	 * 构造函数
	 * @param f 公式
	 */
	public FormulaContainer(Formula f) {
		setFormula(f);
	}

    /**
     * Identity only: two containers that wrap the same formula are unequal, so each stays a
     * distinct entry.
     */
    public boolean equals(Object obj){
        return obj==this;
    }

	/**
	 * 设置公式
	 * @param formula 公式
	 */
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	/**
	 * 获取公式
	 * @return 公式
	 */
	public Formula getFormula() {
		return formula;
	}

}

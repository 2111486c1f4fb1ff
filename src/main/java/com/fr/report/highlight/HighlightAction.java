package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.script.Calculator;

/**
 * 高亮事件接口
 */
public interface HighlightAction extends XMLable {

	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	void action(CellElement cellElement,Calculator calculator);
	
}

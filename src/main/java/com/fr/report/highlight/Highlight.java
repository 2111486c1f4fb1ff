package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.script.Calculator;

/**
 * 高亮接口, Highlight由于条件和事件组合而成 
 * 判断条件是否满足，若满足，则执行事件
 */
public interface Highlight extends XMLable {
	
	/**
	 * Tag name used to write each highlight and to recognise it again when reading a group.
	 */
	String XML_TAG = "Highlight";
	
	/**
	 * 获取高亮名字
	 * @return 高亮名字
	 */
	String getName();
	
	/**
	 * 设置高亮名字
	 */
	void setName(String name);
	
	/**
	 * 判断单元格是否符合高亮条件
	 * @param cellElement 元素
	 * @return 元素是否符合高亮条件
	 */
	boolean eval(CellElement cellElement, Calculator calculator);
	
	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	void action(CellElement cellElement, Calculator calculator);
}

package com.fr.report;

import com.fr.base.Style;
import com.fr.base.js.NameJavaScriptGroup;

/**
 * 
 * 基本单元
 */
public interface Elem {

	/**
	 * 获取单元格的内容
	 *
	 * @return 单元格的内容
	 *
	 */
	public Object getValue();
	
	/**
	 * 设置单元格内容.
	 *
	 * @param value 单元格的内容
	 *
	 */
	public void setValue(Object value);
	
	
	/**
	 * 获得单元格的风格
	 * @return 风格
	 *  */
	public Style getStyle();

	/**
	 * 为单元格设置风格
	 * @param style 风格
	 *  */
	public void setStyle(Style style);

	/**
	 * 返回单元格的超链接组.
	 * @return 单元格的超链接组
	 */
	public NameJavaScriptGroup getNameHyperlinkGroup();

	/**
	 * 设置单元格的超链接组
	 * @param nhyps 单元格的超链接组 
	 */
	public void setNameHyperlinkGroup(NameJavaScriptGroup nhyps);
}

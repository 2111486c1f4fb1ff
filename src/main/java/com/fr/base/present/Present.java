package com.fr.base.present;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * 单元获得的数据,经过过滤后再呈现给单元格
 *
 */
public interface Present extends XMLable {

    /**
     * Tag name used for this element in report XML.
     */
    static final String XML_TAG = "Present";

    /**
     * 控件回流
     */
    void reset();

    /**
     * 返回这个展现方式里面依赖的替换字段
     *
     * @return 依赖的字段
     */
    String[] dependence();
    
    /**
     * 展现
	 * @param columndata 数据字典类型呈现值或者公式类型
 	 * @param ca 解释器
     * @return 展现后的数据
     */
    Object present(Object columndata, Calculator ca);
    
    /**
     * 根据报表数据所在的行列位置来格式化显示数据,一般用于复杂过滤，行列跟索引有关的情况下
     * @param obj 显示的数据
     * @param ca 计算器
     * @param cr 数据在报表中的所在的位置行列格子
     * @return 返回处理过的数据
     */
    Object present(Object obj, Calculator ca, ColumnRow cr);

}

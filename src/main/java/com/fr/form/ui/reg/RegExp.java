package com.fr.form.ui.reg;

import com.fr.base.XMLable;

/**
 * 用以定义文本框校验规则
 * Value validate rules of text box.
 */
public interface RegExp extends XMLable{
    //用来存储信息的标签
	public final static String XML_TAG = "Reg";
    /**
     * 获取表达式文本
     * Get reg exp text  
     *
     * @return 表达式文本
     */
    public abstract String toRegText();

}

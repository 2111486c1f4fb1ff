package com.fr.data;

import com.fr.base.XMLable;
import com.fr.script.Calculator;

public interface SubmitJob extends XMLable {
	
	/**
	 * Tag name used for this element in XML.
	 */
	public final static String XML_TAG = "SubmitJob";
	/**
	 * 提交数据提交结果，完成远程提交
	 * @param cal 计算器
	 * @throws Exception 抛出异常
	 */
	public void doJob(Calculator cal) throws Exception;
	
}

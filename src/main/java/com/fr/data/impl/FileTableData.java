/*
 * Base for file-backed data sets; both methods return null here, and subclasses such as
 * ExcelTableData override them.
 */
package com.fr.data.impl;

import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.script.Calculator;

/**
 * FILE数据集的基类
 * @see ExcelTableData
 */
public class FileTableData extends AbstractParameterTableData {

	//构造函数
	public FileTableData() {}
	
	public DataModel createDataModel(Calculator calculator) {
		return null;
	}
	
	/**
	 * 返回file路径名称
	 */
	public String getFilePath() {
		return null;
	}
}

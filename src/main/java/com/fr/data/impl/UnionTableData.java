/*
 * Builds one combined data model from the list of table data supplied by MultiTDTableData.
 * createDataModel asks each non-null entry for its model with the same calculator and passes the
 * list, in order, to UnionDataModel.
 */
package com.fr.data.impl;

import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 将多个数据集的数据模型合并为一个
 *
 */
public class UnionTableData extends MultiTDTableData {
	private static final long serialVersionUID = -8490937378420236563L;

	/**
	 * 生成数据模型
	 * @param calculator 计算器
	 * @return 数据模型
	 */
	public DataModel createDataModel(Calculator calculator) {
		List tds = super.createTableDataList(); 
		List dms = new ArrayList();  //生成的DataModel
		for (int i = 0; i < tds.size(); i++) {
			TableData td = (TableData) tds.get(i);
			if (td != null) {
				dms.add(td.createDataModel(calculator));
			}
		}
		return new UnionDataModel(dms);
	}
	
	/**
	 * 判断两个模板数据集是否相同
	 * @param obj 目标数据集
	 * @return 是否相同
	 */
	public boolean equals(Object obj) {
		return obj instanceof UnionTableData && super.equals(obj);
	}

}

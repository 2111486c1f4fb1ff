/*
 * Wraps another DataModel and changes only the column names it reports by passing each original
 * name through the Semantic. Row count, column count, cell values and release go straight to the
 * wrapped model. A null wrapped model behaves as empty, with zero rows and columns and null names
 * and values.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.DataModel;
import com.fr.data.Semantic;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

/**
 * AdHocDateModel
 * <p>
 * 将一个datamodel加上一个列名的对应算法semantic，就成了一个新的datamodel，就是adhocdatamodel，
 * 总体功能就是将取到的列名改变成语义化列名
 */
public class ADHOCDataModel extends AbstractDataModel {
	private DataModel dataModel;	//总的datamodel
	private Semantic semantic;	//列名的一个转换

	public ADHOCDataModel(DataModel dataModel, Semantic semantic) {
		this.dataModel = dataModel;
		this.semantic = semantic;
	}

	public int getColumnCount() throws TableDataException {
		return this.dataModel == null ? 0 : this.dataModel.getColumnCount();
	}

	/**
	 * 对特定列名columnIndex进行语义化处理，根据总的这个columnName，获取真实值得名字
	 * @return  列的属性值
	 */
	public String getColumnName(int columnIndex) throws TableDataException{
		if (this.dataModel == null) {
			return null;
		}
		String oriColumnName = dataModel.getColumnName(columnIndex);
		if (this.semantic != null) {
		    // A fresh Calculator is made on every call; with no semantic, or a null result, the
		    // original name is returned, and a non-string result becomes text through toString.
		    Object columnName = this.semantic.getSemanticName(oriColumnName, Calculator.createCalculator());
		    if (columnName != null) {
		        return columnName.toString();
		    }
		}
		return oriColumnName;
	}

	/*
	 * 总表的行数
	 */
	public int getRowCount() throws TableDataException{
		return this.dataModel == null ? 0 : this.dataModel.getRowCount();
	}

	/**
	 * （根据行，列）确定的一个单独的格子
	 * @return  获取指定单元中的原始数据
	 * @param rowIndex 行
	 * @param columnIndex 列
	 */
	public Object getValueAt(int rowIndex, int columnIndex)throws TableDataException{
		if (this.dataModel == null) {
            return null;
        }
		return this.dataModel.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * 各个语义化datamodel的释放
	 */
	public void release() throws Exception {
		if (dataModel != null) {
			dataModel.release();
		}
	}
}

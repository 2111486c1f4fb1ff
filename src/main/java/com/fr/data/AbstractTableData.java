package com.fr.data;

import com.fr.base.FRContext;
import com.fr.script.Calculator;

/**
 * 抽象的表数据.
 */
public abstract class AbstractTableData extends AbstractParameterTableData {

    /**
     * 构造方法.
     */
	public AbstractTableData() {
		
	}

    /**
     * 根据模板得给出数据模型.
     * @param c 计算器 
     * @return 数据模型
     */	
	public DataModel createDataModel(Calculator c) {
		// A fresh instance is built with the no-arg constructor. A subclass that cannot be created
		// that way is logged and yields an empty model.
		AbstractTableData clone = null;
		try {
			clone = (AbstractTableData) this.getClass().newInstance();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return DataModel.EMPTY_DATAMODEL;
		}

    	// Only the parameters are set on the new instance, from values processed with the given
    	// calculator; other subclass fields keep their constructor defaults. This object's
    	// parameters field is not reassigned.
    	clone.parameters = super.processParameters(c);
        /*
         * 此处进行了封装，虽然EmbDataModel也是一种实现TableData的方法，
         * 然而，TableData要能够读写XML，DataModel没有这个方法，
         * 所以，TableData有时候不能替代DataModel
         * */
		return new EmbDataModel(clone);
	}

	/**
	 * An adapter that passes every call to the table data it wraps, so a TableData can serve where
	 * a DataModel is needed.
	 */
	private static class EmbDataModel implements DataModel {
		private AbstractTableData tableData;

		/**
		 * 用tableData实例化EmbDataModel
		 * @param tableData
		 */
		private EmbDataModel(AbstractTableData tableData) {
			this.tableData = tableData;
		}
		
		/**
		 * 取得列数
		 * @return 方法返回列数
		 * @throws TableDataException
		 */
		@Override
		public int getColumnCount() throws TableDataException {
			return tableData.getColumnCount();
		}
		
		/**
		 * 取得列名
		 * @param columnIndex 列索引值
		 * @return 列索引值所对应的列名
		 * @throws TableDataException
		 */
		@Override
		public String getColumnName(int columnIndex) throws TableDataException {
			return tableData.getColumnName(columnIndex);
		}
		
		/**
		 * 取得行数
		 * @return 方法返回行数
		 * @throws TableDataException
		 */
		@Override
		public int getRowCount() throws TableDataException {
			return tableData.getRowCount();
		}
		
		/**
		 * 取得每个位置的值
		 * @param rowIndex 行值
		 * @param columnIndex 列值
		 * @return 返回对应数值
		 * @throws TableDataException
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
			return tableData.getValueAt(rowIndex, columnIndex);
		}
		
		/**
		 * 判断是否存在该行
		 * @param rowIndex 行值
		 * @return 存在该行返回true
		 * @throws TableDataException
		 */
		@Override
		public boolean hasRow(int rowIndex) throws TableDataException {
			return tableData.hasRow(rowIndex);
		}
		
		/**
		 * 关闭
		 * @throws Exception
		 */
		@Override
		public void release() throws Exception {
			tableData.release();
		}
		
	}
	
	/**
	 * 取得列数
	 * @return 方法返回列数
	 * @throws TableDataException
	 */
	public abstract int getColumnCount() throws TableDataException;
	
	/**
	 * 取得列名
	 * @param columnIndex 列索引值
	 * @return 列索引值所对应的列名
	 * @throws TableDataException
	 */
	public abstract String getColumnName(int columnIndex) throws TableDataException;
	
	/**
	 * 取得行数
	 * @return 方法返回行数
	 * @throws TableDataException
	 */
	public abstract int getRowCount() throws TableDataException;
	
	/**
	 * 取得每个位置的值
	 * @param rowIndex 行值
	 * @param columnIndex 列值
	 * @return 返回对应数值
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex);
	
	/**
	 * 判断行号是否在0到行数之间
	 * @param index 行值
	 * @return 存在该行返回true
	 * @throws TableDataException
	 */
	public boolean hasRow(int index) throws TableDataException {
		// Valid rows run from 0 to rowCount - 1, so with 5 rows, index 5 gives false.
		return index >= 0 && index < this.getRowCount();
	}
	
	/**
	 * 关闭
	 * @throws Exception
	 */
	public void release() throws Exception {
	}
	
	/**
	 * 重写equals的方法
	 * 判断是否具备相同的属性
	 * @param _src 得到的被比较对象
	 * @return 属性相同为true，否则为false
	 */
    public boolean equals(Object _src) {
        // Both objects must be AbstractTableData and have equal parameters.
        return super.equals(_src)
            && _src instanceof AbstractTableData;
    }
}

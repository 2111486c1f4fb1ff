/*
 * Caches rows from a database result that can only be read forwards. hasRow answers from the cache
 * when it can; otherwise it gives a listener the wanted row and iterates the result set, and the
 * listener turns each row read into an Object array appended to row_list. Subclasses decide
 * whether a row is cached through hasRow_alreadyCachedData, and can watch every cell through
 * hasRow_g.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;

import java.util.List;

/**
 * 对于一些数据库，比如说SQL，只能通过ResultSet的顺序查询获取数据，不能获取
 * 其中的某条记录, 所以有一些效率问题,对于这些数据库需要写个缓冲型的东东。
 */
public abstract class AbstractCacheDBDataModel extends AbstractDBDataModel {
	protected transient List row_list;//行列表集合
	
	//这个变量是用取SQL数据库中查到的数据转化成行list的转换器
	
	private TarRowIndexIterateResultSetListener iListener = new TarRowIndexIterateResultSetListener() {
    	
    	private Object[] tmpObjectArray;
    	
		protected void init() {
		
		}

		protected boolean beforeGetValuesbyRowIndex(int columnCount) {
			// A new array for each row, so every cached row is its own object and is not
			// overwritten by the next one.
			tmpObjectArray = new Object[columnCount];
			return true;	//默认为true
		}

		protected void afterGetValueByColumnRowIndex(Object ob, int columnIndex) 
				throws TableDataException {
			tmpObjectArray[columnIndex] = ob;
			hasRow_g(columnIndex, ob);//执行一些其他的操作,但是默认没有。
		}

		protected boolean afterGetValuesByRowIndex() throws TableDataException {
			
			row_list.add(tmpObjectArray);//数据转化成表的行形式，加入到表lis中
			// Reports whether the target row is cached now that this row has been added.
			return hasRow_alreadyCachedData(getTarRowIndex());//在更行的数据中查看是否有该行的数据
		}

		protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
			// A cell whose read failed is stored as null.
			tmpObjectArray[columnIndex] = null;
		}
        
		protected void afterIterator() {
			
		}
	};
	
	/**
	 * 构造函数
	 */
	public AbstractCacheDBDataModel(Connection conn, String query) {
		super(conn, query);
	}
	
	//行号合法时先查缓存，未缓存且数据未取完时继续遍历结果集并缓存，再判断是否有该行
    public boolean hasRow(int rowIndex) throws TableDataException {
    	// Negative indices are rejected first, so -1 returns false without touching the cache or
    	// the database.
    	if (!hasRow_validateRowIndex(rowIndex)) {    		
    		return false;
    	}
    	//当前在缓存的表中有了，返回true
    	if (hasRow_alreadyCachedData(rowIndex)) {
    		return true;
    	}
    	//数据已经全部取完，缓存中没有就是没有
    	if (isCheckRowOver()) {
    		return false;
    	}
    	
    	try {
    		iListener.setTarRowIndex(rowIndex);//设置这次查找对象
			iterateResultSet(iListener);//遍历结果集，将取到的行放入缓存
		}catch (Exception e){//操作异常，释放连接并标记检查结束
			
			// On failure the connection is released, the cause logged and the over flag set, so
			// later calls for uncached rows return false instead of querying again; the rethrown
			// message carries the SQL and the row index.
			try {
				releaseConnection();//释放数据库连接
			} catch (Exception ex_rc) {
				FRContext.getLogger().error("Error happens while releaseConnection");//记录日志 
			}		
			if(e.getCause() != null){
				FRContext.getLogger().error("Caused By:" + e.getCause().getMessage(), e.getCause());//输出日志异常
			}
			setCheckRowOverState(true);//标记检查结束，之后直接返回false
			throw new TableDataException(e.getMessage() + "\nQuery is:" + this.sql + "\nrowIndex to get is:" + rowIndex, e);
		}
		
		return hasRow_alreadyCachedData(rowIndex);//返回值
    }
    
    /**
     * 验证 hasrow的行序号是否不小于0，是的话返回TRUE
     */
    protected boolean hasRow_validateRowIndex(int rowIndex) {
    	return rowIndex < 0 ? false : true;
    }
    
  //检测一个数据是否数据缓存中的存在，和x轴坐标没有关系
    protected abstract boolean hasRow_alreadyCachedData(int rowIndex)throws TableDataException ;
    
    //由子类来实现，改变行的处理
    protected void hasRow_g(int columnIndex, Object ob) throws TableDataException {
    	
    }
}

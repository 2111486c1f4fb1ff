/*
 * Base for report blocks that fetch data models by table-data name through a Calculator. A name
 * that begins with "=" is first evaluated as a formula by resolveTableDataName: a null result
 * yields the empty data model, and any other result's text becomes the name. Lookups then go
 * through the live data-model cache in dataModelCache, and releaseDataModels releases and clears
 * that cache. The calculator field is not assigned in this class, so a subclass must set it before
 * any lookup.
 */
package com.fr.report.core.executor;

import com.fr.base.FRContext;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.DBTableData;
import com.fr.report.ResultBlock;
import com.fr.report.ResultECReport;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 本类实现表格操作的一些内容
 */
public abstract class ReportDataModelProvider  extends SynchronizedLiveDataModelUtils 
					implements SynchronizedLiveDataModelUtils.DataModelCreator,Serializable{
	
	/**
	 * Read by every lookup and by resolveTableDataName.
	 */
	protected Calculator calculator;
	protected CalculatorMap calculatorMap;
	
    public ReportDataModelProvider(Map params) {
    		this.calculatorMap = CalculatorMap.create(params);
    }

    /**
     * Filled through getLiveDataModel and emptied by releaseDataModels.
     */
    protected Map dataModelCache = new HashMap();    
    
	protected DataModel getDataModel(String name) {
		Object[] result = resolveTableDataName(name);
		if (result[1] != null) {
			return (DataModel)result[1];
		}
		return getDataModelFromSource((String)result[0]);
	}


	protected DataModel getDataModelFromSource(String name) {
		return getLiveDataModel(dataModelCache,calculator,(TableDataSource)calculator.getAttribute(TableDataSource.class),name);
    }
	
	/**
	 * Unlike getDataModel, this bypasses the cache. The params are pushed as a namespace only
	 * while the source creates its model, so parameter formulas in the table data see them.
	 */
	protected DataModel createDataModelWithParams(String name, Map params) {
										
		Object[] result = resolveTableDataName(name);
		if (result[1] != null) {
			return (DataModel)result[1];
		}
		
		name = (String)result[0];
		
		ParameterMapNameSpace pmns = ParameterMapNameSpace.create(params);
		calculator.pushNameSpace(pmns);
		TableData source = getSourceTableData((TableDataSource)calculator.getAttribute(TableDataSource.class), name);
		DataModel ob = source.createDataModel(calculator);
		calculator.removeNameSpace(pmns);
        return ob;
	}
	
	/*
	 * 解析表名：以=开头时按公式计算，结果为null时另返回空数据模型，不能成功解析时依然返回表名，否则将公式计算结果作为表名
	 */
	protected Object[] resolveTableDataName(String name){
		// Slot 0 holds the name to use and slot 1 a ready data model or null. For example, a
		// formula whose value is the text orders gives {"orders", null}. If evaluation throws
		// UtilEvalError, the error is logged and the unchanged "=..." text is returned as the
		// name.
		Object[] result = new Object[2];
		if (name.startsWith("=")) {
			try {
				Object dataobj = calculator.evalValue(name.substring(1));
				if (dataobj == null) {
					result[1] = DataModel.EMPTY_DATAMODEL;
				} else {
					name = dataobj.toString();
				}
			} catch (UtilEvalError ex) {
				String errString = new StringBuffer().append("error happens at resovle TableData")
									.append("\nformula expression is ")
									.append(name)
									.append("\nerror message is ")
									.append(ex.getMessage())
									.toString();
				FRContext.getLogger().error(errString, ex);
			}
		}
		result[0] = name;
		return result;
	}


	/**
	 * A failure while releasing one model is logged and does not stop the others. Afterwards the
	 * shared live-model holder is reset with put(null).
	 */
	protected void releaseDataModels() {
		Iterator dataModelIt = dataModelCache.keySet().iterator();
		while (dataModelIt.hasNext()) {
			Object tablename = dataModelIt.next();
			DataModel dm = (DataModel)dataModelCache.get(tablename);
			if (dm != null) {
				try {
					dm.release();
				} catch (Exception ex) {
					FRContext.getLogger().error(ex.getMessage(), ex);
				}
			}
		}
		this.dataModelCache.clear();
		SynchronizedLiveDataModelUtils.put(null);
	}

	public DataModel createDBDataModel (DBTableData tabledata, String sql) {
		return createDefaultDBDataModel(tabledata, sql);
	}

	/**
	 * Default returns null; subclasses may supply the calculator in use.
	 */
	public Calculator getCurrentCalculator(){
		return null;
	}
	
	/**
	 * bookType is ignored here. WorkBookExecutor passes its executor's book type and later hands
	 * the returned time to createResultECReport.
	 */
	protected long getCurrentTime(int bookType){
		return System.currentTimeMillis();
	}
	
	
	/**
	 * Default factories return null. WorkBookExecutor stores whatever createResultECReport returns
	 * as the sheet's result, so a subclass must override it to produce output.
	 */
	protected ResultBlock createResultBlock(int booktype, long time) {
		return null;
	}
	
	protected ResultECReport createResultECReport(int booktype, long time) {
		return null;
	}
    
}

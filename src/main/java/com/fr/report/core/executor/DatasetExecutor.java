package com.fr.report.core.executor;

import com.fr.data.TableDataSource;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.script.Calculator;
import com.fr.script.core.parser.DatasetFunctionCall;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Resolves data set functions (such as ds1.select(col)) of a result sheet against the data of
 * its table data source.
 */
public class DatasetExecutor extends ReportDataModelProvider {

    public DatasetExecutor(TableDataSource tds, Map params) {
        super(params);
        calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.class, tds);
        calculator.setAttribute(CUR_LIVE_RS, dataModelCache);
        calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new ArrayList());
        calculator.pushNameSpace(CalculatorMapNameSpace.createFromMap(params));
    }

    public Calculator getCurrentCalculator() {
        return calculator;
    }

    /**
     * Resolves one data set function call with this executor as the current sheet executer.
     */
    public class DatasetFunctionResolver {
        public Object resolveDatasetFunction(DatasetFunctionCall call) {
            SynchronizedLiveDataModelUtils.put(DatasetExecutor.this);
            return CurrentContextDataSetFunction.getInstance().resolveDatasetFunction(call);
        }
    }
}

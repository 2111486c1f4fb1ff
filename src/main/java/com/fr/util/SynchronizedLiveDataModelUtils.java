/*
 * Resolves data models by name for a report calculation and caches them in a map that the
 * calculator keeps under a private key. It also builds database-backed models that are either
 * shared through a cache or built fresh on each call. A ThreadLocal holds one DataModelCreator per
 * thread, so put must run on a thread before getSheetExecuter returns anything there.
 * getSELiveDataModel4Share takes the cache map and the TableDataSource from the calculator and
 * passes them to getLiveDataModel. That method looks up table data and falls back to stored
 * procedures when the resulting model is empty.
 */
package com.fr.util;

import com.fr.base.FRContext;
import com.fr.base.file.CacheManager;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.SharedDBDataModel;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.impl.storeproc.StoreProcedureParameter;
import com.fr.script.Calculator;

import java.util.Iterator;
import java.util.Map;

/**
 * 带线程安全和参数的全局共享的活世界数据集工具类.
 */
public class SynchronizedLiveDataModelUtils {
    /**
     * Used as an attribute key on the calculator by identity, so only this exact object finds the
     * cached-model map.
     */
    protected static final Object CUR_LIVE_RS = new Object();
    /**
     * Get returns null on any thread where put was never called.
     */
    private static ThreadLocal tlOfSheetExecuter = new ThreadLocal();


    public static interface DataModelCreator {

        Calculator getCurrentCalculator();

        DataModel createDBDataModel(DBTableData dbTableData, String sql);
    }

    public static DataModelCreator getSheetExecuter() {
        return ((DataModelCreator) tlOfSheetExecuter.get());
    }

    public static void put(DataModelCreator sheetExecuter) {
        tlOfSheetExecuter.set(sheetExecuter);
    }

    /**
     * Returns null if the calculator is null, if it holds no map under CUR_LIVE_RS, or if it holds
     * no TableDataSource attribute.
     */
    public static DataModel getSELiveDataModel4Share(Calculator calculator, String sourceName) {
        if (calculator == null)
            return null;

        Map liveResultSets = (Map) calculator.getAttribute(CUR_LIVE_RS);
        if (liveResultSets != null) {
            TableDataSource tableDataSource = (TableDataSource) calculator.getAttribute(TableDataSource.class);
            if (tableDataSource != null) {
                return getLiveDataModel(liveResultSets, calculator, tableDataSource, sourceName);
            }

        }
        return null;
    }

    protected static DataModel getLiveDataModel(Map liveResultSets, Calculator calculator, TableDataSource tableDataSource, String sourceName) {
        DataModel liveDataModel = null;
        TableData sourceTableData = null;
        // On a cache hit the stored value is returned as is, even if null was stored under that
        // key.
        if (liveResultSets.containsKey(sourceName)) {
            liveDataModel = (DataModel) liveResultSets.get(sourceName);
        } else {
            // Only the text before the first dot is looked up, so "ds1.col" searches for "ds1",
            // while the result is cached under the full "ds1.col".
            String[] strs = sourceName.split("\\.");
            sourceTableData = getSourceTableData(tableDataSource, strs[0]);

            liveDataModel = sourceTableData.createDataModel(calculator);
            // An empty model starts a procedure search. A procedure whose own name matches ends
            // the search at once. Otherwise the scan keeps going, so the last procedure with a
            // parameter of that name is kept.
            if (liveDataModel == DataModel.EMPTY_DATAMODEL) {
                DatasourceManager datasourceManager = DatasourceManager.getInstance();
                Iterator procedures = datasourceManager.getProcedureNameIterator();
                StoreProcedure procedure = null;
                boolean isMainProcedure = false;
                while (procedures.hasNext()) {
                    String next = (String) procedures.next();
                    if (strs[0].equals(next)) {
                        procedure = datasourceManager.getProcedure(next);
                        isMainProcedure = true;
                        break;
                    }
                    StoreProcedure procedure1 = datasourceManager.getProcedure(next);
                    StoreProcedureParameter[] parames = procedure1.getParameters();
                    for (int i = 0; i < parames.length; i++) {
                        StoreProcedureParameter param = parames[i];
                        String name = param.getName();
                        if (name.equals(strs[0])) {
                            procedure = procedure1;
                        }
                    }
                }
                if (procedure != null) {
                    // Every procedure output is cached under its parameter name, so later requests
                    // for sibling outputs hit the cache.
                    ProcedureDataModel[] procedureDataModel = procedure.creatDataModel(calculator);
                    int len = procedureDataModel.length;
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            liveDataModel = procedureDataModel[i];
                            StoreProcedureParameter param = ((ProcedureDataModel) liveDataModel).getSpp();
                            liveResultSets.put(param.getName(), liveDataModel);
                        }
                        // A match on the procedure name returns its first output, and a match on a
                        // parameter returns the output cached under that name. Both return early,
                        // so nothing is cached under the full sourceName.
                        if (isMainProcedure) {
                            liveDataModel = procedureDataModel[0];
                        } else {
                            liveDataModel = (DataModel) liveResultSets.get(strs[0]);
                        }
                        return liveDataModel;
                    }
                } else {
                    // With no matching procedure the empty model is not cached, so the same search
                    // runs again on the next request.
                    return DataModel.EMPTY_DATAMODEL;
                }
            }
            // Also reached when a matched procedure yields zero outputs; the empty model is then
            // cached under sourceName.
            liveResultSets.put(sourceName, liveDataModel);

        }
        return liveDataModel;
    }

    /**
     * Checks the report's own source first, then the global manager, then falls back to
     * EMPTY_TABLEDATA, so the result is never null.
     */
    protected static TableData getSourceTableData(TableDataSource tableDataSource, String sourceName) {
        TableData tableData = tableDataSource.getTableData(sourceName);
        if (tableData == null) {
            tableData = DatasourceManager.getInstance().getTableData(sourceName);
            if (tableData == null) {
                tableData = TableData.EMPTY_TABLEDATA;
            }
        }
        return tableData;
    }

    /**
     * Uses the same matching as getLiveDataModel but returns the first procedure with a matching
     * parameter rather than the last. Returns EMPTY_STOREPROCEDURE when nothing matches.
     */
    public static StoreProcedure getStoreProcedure(String source) {
        DatasourceManager datasourceManager = DatasourceManager.getInstance();
        Iterator procedures = datasourceManager.getProcedureNameIterator();

        while (procedures.hasNext()) {
            String next = (String) procedures.next();
            if (source.equals(next)) {
                return datasourceManager.getProcedure(next);
            } else {
                StoreProcedure procedure1 = datasourceManager.getProcedure(next);
                StoreProcedureParameter[] parames = procedure1.getParameters();
                for (int i = 0; i < parames.length; i++) {
                    StoreProcedureParameter param = parames[i];
                    String name = param.getName();
                    if (name.equals(source)) {
                        return procedure1;
                    }
                }
            }
        }
        return StoreProcedure.EMPTY_STOREPROCEDURE;
    }

    /**
     * 新建DBDataModel。根据是否可以共享来返回相应的model。
     * @param dbTableData TableData 表数据
     * @param realSql String sql语句
     * @return DataModel
     */
    public static DataModel createDefaultDBDataModel(DBTableData dbTableData, String realSql) {
        if (dbTableData == null) {
            return null;
        }
        /*
         * 可共享时从缓存中取得数据模型，在sheet间共享。
         */
        if (dbTableData.isShareTableData()) {
            // The cached model is keyed by database, SQL and maximum in-memory row count. Each
            // call wraps it in a new SharedDBDataModel that is registered with that cached model.
            AbstractDBDataModel abstractDBDataModel =
                    CacheManager.getInstance().get(
                            dbTableData.getDatabase(),
                            realSql, dbTableData.getMaxMemRowCount());

            SharedDBDataModel sharedDBDataModel = new SharedDBDataModel(abstractDBDataModel);
            abstractDBDataModel.register(sharedDBDataModel);
            return sharedDBDataModel;
        } else {
            // The non-shared path logs the SQL and builds a new result set on every call.
            FRContext.getLogger().info("SQL: " + realSql);
            return DBTableData.createCacheableDBResultSet(dbTableData.getDatabase(), realSql, dbTableData.getMaxMemRowCount());
        }
    }
}

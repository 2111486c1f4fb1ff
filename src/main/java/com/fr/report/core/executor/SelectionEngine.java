package com.fr.report.core.executor;

import com.fr.data.TableDataSource;

import java.util.Map;

/**
 * The data set function executor of an analysis sheet.
 */
public class SelectionEngine extends DatasetExecutor {

    public SelectionEngine(TableDataSource tds, Map params) {
        super(tds, params);
    }
}

/*
 * Supplies cell values during recalculation: a cell holding an unexecuted ResultFormula is run
 * through ScriptUtils and its result returned, while other values pass through unchanged. The
 * private constructor leaves SC, returned by getInstance, as the shared instance.
 */
package com.fr.report.core;

import com.fr.base.ResultFormula;
import com.fr.data.TableDataSource;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.script.Calculator;

public class CellValue4ReCalculateNameSpace extends CellValueNameSpace {

    protected Object dealWithValue(Calculator cal, Report report, CellElement ele, Object value) {
        if (value instanceof ResultFormula) {
            ResultFormula rf = (ResultFormula) value;
            if (!rf.isExecuted()) {
                ScriptUtils.executeCellElementResultFormula(cal, rf, report, (TableDataSource) cal.getAttribute(TableDataSource.class), ele, true);
            }
            // Marked executed after running, so later lookups of the same cell reuse the stored
            // result instead of running it again.
            rf.setExecuted();
            value = rf.getResult();
        }
        return value;
    }

    private CellValue4ReCalculateNameSpace() {
    }

    public static CellValue4ReCalculateNameSpace SC = new CellValue4ReCalculateNameSpace();
    public static CellValue4ReCalculateNameSpace getInstance() {
        return SC;
    }

}

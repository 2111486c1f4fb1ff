/*
 * Gathers the parameters of the table data a template report uses into a caller's list. It maps
 * names to the workbook's named table data, optionally adds NameTableData placeholders for data
 * set names that cell or float DSColumn values refer to, then asks each entry for its parameters
 * through a Calculator holding the workbook. The TableDataSource class used as the calculator
 * attribute key is loaded lazily and cached in a static field.
 */
package com.fr.report.core;

import com.fr.data.TableData;
import com.fr.data.impl.NameTableData;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.TemplateElementCase;
import com.fr.report.TemplateReport;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.script.Calculator;
import com.fr.startchart.ChartCollection;
import com.fr.util.ParameterHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报表获得参数的帮助类
 */
public class ReportParameterHelper {
    private ReportParameterHelper() {
    }

    /**
     * 将报表中的参数加到参数列表中
     */
    public static void addReportTableDataParameterToList(List list, TemplateReport report, boolean isAddElementCaseValue)
            throws Exception {
        if (report == null) {
            return;
        }
        // Workbook entries go in first, so a referenced name already defined there keeps its real
        // TableData instead of a placeholder.
        Map tableDataMap = new HashMap();
        if (report.getTemplateWorkBook() != null) {
            for (Iterator it = report.getTemplateWorkBook().getTableDataNameIterator(); it.hasNext();) {
                String tableDataName = (String) it.next();
                tableDataMap.put(tableDataName, report.getTemplateWorkBook().getTableData(tableDataName));
            }
        }
        // Without this flag only the workbook's named table data are asked for parameters.
        if (isAddElementCaseValue) {
            // 收集单元格和悬浮元素中引用的数据集
            for (Iterator it = report.iteratorOfElementCase(); it.hasNext();) {
                TemplateElementCase ec = (TemplateElementCase)it.next();
                for (Iterator cell = ec.cellIterator(); cell.hasNext();) {
                    CellElement ce = (CellElement) cell.next();
                    collectValueTableData(ce.getValue(), tableDataMap);
                }
                for (Iterator it2 = ec.floatIterator(); it2.hasNext();) {
                    FloatElement fe = (FloatElement) it2.next();
                    collectValueTableData(fe.getValue(), tableDataMap);
                }
            }
        }
        Calculator c = Calculator.createCalculator();
        // The class is loaded on first use and cached in tableDataSourceClass; the workbook is
        // stored under it, null if the report has no workbook.
        c.setAttribute((tableDataSourceClass == null ? (tableDataSourceClass = loadClass("com.fr.data.TableDataSource")) : tableDataSourceClass),report.getTemplateWorkBook());
        // HashMap iteration order is unspecified, so tables contribute parameters in no fixed
        // order.
        for (Iterator it = tableDataMap.keySet().iterator(); it.hasNext();) {
            String tablename = (String) it.next();
            TableData td = (TableData) tableDataMap.get(tablename);
            ParameterHelper.addParametersToParameterList(list, td.getParameters(c));
        }
    }

    /**
     * Only DSColumn values add an entry, a NameTableData placeholder for a name not yet in the
     * map; existing entries and other values leave the map unchanged.
     */
    public static void collectValueTableData(Object value, Map tableDataMap) {
        if (value instanceof DSColumn) {
            DSColumn column = (DSColumn) value;
            String tableDataName = column.getDSName();
            TableData td = (TableData) tableDataMap.get(tableDataName);
            if (td == null) {
                tableDataMap.put(tableDataName, new NameTableData(tableDataName));
            }
        } else if (value instanceof ChartCollection) {
            ChartCollection cc = (ChartCollection) value;
        }
    }

    static Class tableDataSourceClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError carrying the ClassNotFoundException
            // as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

/*
 * Builds chart data from a table where one column supplies the axis categories and several summary
 * columns each become a series. createChartData gets the category values from the inherited
 * createCategoryNameArray and the column indexes from createSeriesNameArray. It then groups the
 * cells of each summary column by category and reduces every group with that column's
 * DataFunction. The result is a NormalChartData of categories, series labels and one value array
 * per series. The summary columns are written to XML after the inherited settings, read back one
 * child element at a time, and deep-copied on clone.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.beans.ChartSummaryColumn;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.util.function.DataFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一列作为轴类别, 有多列作为系列值
 */
public class MoreNameCDDefinition extends NormalTableDataDefinition {
    private static final long serialVersionUID = 2020690082058297818L;
    public static final String XML_TAG = "MoreNameCDDefinition";
    /**
     * Summary columns in series order; createChartData reads its length directly, so it must be
     * set before chart data is built, and readXML appends one element per ChartSummaryColumn
     * child.
     */
    private ChartSummaryColumn[] chartSummaryColumn;

    public MoreNameCDDefinition() {
    }

    public MoreNameCDDefinition(TableData tableData, String category, ChartSummaryColumn[] summaryColumn) {
        this.setTableData(tableData);
        this.setCategoryName(category);
        this.setChartSummaryColumn(summaryColumn);
    }

    @Override
    public ChartData createChartData(DataModel data) {
        // Stays null when reading the table throws TableDataException; the error is logged and
        // null is returned to the caller.
        ChartData returnData = null;

        try {
            List dataList = new ArrayList();
            List categoryList = new ArrayList();

            //轴类别名
            int categoryNameIndex = this.createCategoryNameArray(categoryList, data);
            Object c_list[] = categoryList.toArray();

            //系列名
            int[] summaryIndex = this.createSeriesNameArray(data);
            int count = data.getRowCount();
            String[] summaryName = new String[chartSummaryColumn.length];

            // A custom name, when set, replaces the column name as the series label.
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                if (chartSummaryColumn[i].getCustomName() != null) {
                    summaryName[i] = chartSummaryColumn[i].getCustomName();
                } else {
                    summaryName[i] = chartSummaryColumn[i].getName();
                }
            }
            // With a constant category the whole table is one group, so each summary column
            // reduces all of its rows into a one-element array.
            if (categoryNameIndex == -1) {
                if ((categoryList != null) && (c_list.length == 1)) {
                    for (int i = 0, len = summaryIndex.length; i < len; i++) {
                        final DataFunction dataFunction = chartSummaryColumn[i].getFunction();

                        for (int j = 0; j < count; j++) {
                            dataFunction.addData(data.getValueAt(j, summaryIndex[i]));
                        }
                        dataList.add(new Object[]{dataFunction.getResult()});
                        // Reset so a later use of this function starts with no data.
                        dataFunction.reset();
                    }
                }
            } else {
                //统计函数不单纯为求和了
                Object summaryKey = null;
                // Series label -> category value -> raw cells of that series in that category,
                // kept in row order.
                Map summaryCache = new HashMap();
                // Sentinel key for null labels and null categories; the lookup phase swaps null
                // for this same object, so those groups are found again.
                final Object obj = new Object();
                //循环计算summary的值
                for (int j = 0; j < count; j++) {
                    for (int index = 0; index < chartSummaryColumn.length; index++) {
                        summaryKey = summaryName[index];
                        if (summaryKey == null) {
                            summaryKey = obj;
                        }
                        Map oneSummaryCache = (Map) summaryCache.get(summaryKey);
                        if (oneSummaryCache == null) {
                            oneSummaryCache = new HashMap();
                            summaryCache.put(summaryKey, oneSummaryCache);
                        }

                        Object categoryKey = data.getValueAt(j, categoryNameIndex);
                        if (categoryKey == null) {
                            categoryKey = obj;
                        }
                        List categoryValueList = (List) oneSummaryCache.get(categoryKey);
                        if (categoryValueList == null) {
                            categoryValueList = new ArrayList();
                            oneSummaryCache.put(categoryKey, categoryValueList);
                        }

                        Object value = data.getValueAt(j, summaryIndex[index]);

                        categoryValueList.add(value);
                    }
                }

                // With a summing function, rows (A,1,10), (B,2,20), (A,3,30), summary columns S1
                // and S2 and categories [A, B] give S1 -> [4, 2] and S2 -> [40, 20]: one array per
                // series, one entry per category in c_list order.
                for (int i = 0, len = summaryName.length; i < len; i++) {
                    DataFunction dataFunction = chartSummaryColumn[i].getFunction();

                    List columnList = new ArrayList();
                    Map oneSummaryCache = (Map) summaryCache.get(summaryName[i] == null ? obj : summaryName[i]);
                    if (oneSummaryCache != null) {
                        for (Object categoryObj : c_list) {
                            // A category with no rows for this series still gets an entry, the
                            // function's result over no data, so every array stays as long as
                            // c_list.
                            List categoryList1 = (List) oneSummaryCache.get(categoryObj == null ? obj : categoryObj);
                            if (categoryList1 != null) {
                                for (int k = 0, length = categoryList1.size(); k < length; k++) {
                                    dataFunction.addData(categoryList1.get(k));
                                }
                            }
                            columnList.add(dataFunction.getResult());
                            // Reset after each category so its values never carry over into the
                            // next one.
                            dataFunction.reset();
                        }
                    }
                    dataList.add(columnList.toArray());
                }
            }

            // Rows of the matrix are series and columns are categories, matching the summaryName
            // and c_list arrays passed with it.
            Object[][] object2D = (Object[][]) dataList.toArray(new Object[dataList.size()][]);
            returnData = new NormalChartData(c_list, summaryName, object2D);
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return returnData;
    }

    /**
     * 创建系列名数组
     *
     * @param data 数据集
     * @return 返回系列名在哪一列
     */
    private int[] createSeriesNameArray(DataModel data) throws TableDataException {
        // For each summary column the first table column whose name matches, by the table
        // column-name comparison, is taken, and the search stops there.
        int[] result = new int[chartSummaryColumn.length];
        int length = chartSummaryColumn.length;
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < data.getColumnCount(); j++) {
                if (ComparatorUtils.tableDataColumnNameEquals(chartSummaryColumn[i].getName(), data.getColumnName(j))) {
                    result[i] = j;
                    break;
                }
            }
        }

        return result;
    }

    public void setChartSummaryColumn(ChartSummaryColumn[] chartSummaryColumn) {
        this.chartSummaryColumn = chartSummaryColumn;
    }

    public ChartSummaryColumn[] getChartSummaryColumn() {
        return chartSummaryColumn;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        //指标与系列相同的处理方式
        writer.startTAG(XML_TAG);
        // Inherited settings go first inside this tag, then one element per summary column in
        // array order, which readXML restores by appending.
        super.writeXML(writer);

        if (this.chartSummaryColumn != null) {
            for (int i = 0; i < this.chartSummaryColumn.length; i++) {
                this.chartSummaryColumn[i].writeXML(writer);
            }
        }
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader); //指标与系列相同的处理方式
        // Each ChartSummaryColumn child grows the array by one, so file order becomes series
        // order.
        if (reader.isChildNode() && reader.getTagName().equals("ChartSummaryColumn")) {
            ChartSummaryColumn summaryColumn = (ChartSummaryColumn) reader.readXMLObject(new ChartSummaryColumn());
            if (this.chartSummaryColumn == null) {
                this.chartSummaryColumn = new ChartSummaryColumn[]{summaryColumn};
            } else {
                ChartSummaryColumn[] columns = this.chartSummaryColumn;
                this.chartSummaryColumn = new ChartSummaryColumn[columns.length + 1];
                System.arraycopy(columns, 0, this.chartSummaryColumn, 0, columns.length);
                this.chartSummaryColumn[columns.length] = summaryColumn;
            }
        }
    }

    /**
     * Clone
     *
     * @return cloned object
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Summary columns are cloned one by one so that editing the copy leaves this definition's
        // columns unchanged.
        MoreNameCDDefinition definition = (MoreNameCDDefinition) super.clone();
        if (chartSummaryColumn != null) {
            ChartSummaryColumn[] columns = new ChartSummaryColumn[chartSummaryColumn.length];
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                columns[i] = (ChartSummaryColumn) chartSummaryColumn[i].clone();
            }
            definition.setChartSummaryColumn(columns);
        }
        return definition;
    }

    /**
     * Equal only when the summary column arrays, the category name and the inherited state all
     * match.
     */
    public boolean equals(Object obj) {
        return obj instanceof MoreNameCDDefinition &&
                ComparatorUtils.equals(((MoreNameCDDefinition) obj).chartSummaryColumn, this.chartSummaryColumn)
                && super.equals(obj);
    }
}

/*
 * Builds chart data from three table columns: one gives categories, one gives series, and one
 * gives the values that a single DataFunction reduces per series and category. When no column
 * matches the category or series name, that name is used as the only category or series.
 * createChartData lists the distinct categories and series, groups the value cells by both, and
 * returns a NormalChartData with one value array per series. The column names and the function's
 * class name are saved as attributes of the definition's own tag, and an older SeriesColumn child
 * element is still read.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个值的定义
 */
public class OneValueCDDefinition extends NormalTableDataDefinition {
    private static final long serialVersionUID = 2093363235824337628L;
    public static final String XML_TAG = "OneValueCDDefinition";
    /**
     * Column whose distinct values become series, or a literal series label when no column has
     * this name.
     */
    private String seriesColumnName;
    private String valueColumnName;
    /**
     * One instance serves every group in createChartData and is reset after each result; clone
     * gives the copy its own instance.
     */
    private DataFunction dataFunction = null;

    public OneValueCDDefinition() {
    }

    public OneValueCDDefinition(TableData data, String categoryName, String seriesName, String valueName, DataFunction dataFunction) {
        this.setTableData(data);
        this.setCategoryName(categoryName);
        this.setSeriesColumnName(seriesName);
        this.setValueColumnName(valueName);
        this.setDataFunction(dataFunction);
    }

    /**
     * Same pattern as createCategoryNameArray: the distinct values of the series column, or the
     * name alone, and the column index or -1.
     */
    protected int createSeriesNameArray(List result, DataModel dataModel) throws TableDataException {
        int seriesColumn = DataUtils.getColumnIndexByName(dataModel, seriesColumnName);
        if (seriesColumn != -1) {
            result.addAll(Arrays.asList(ChartUtils.getDistinctValues(dataModel, seriesColumn)));
        } else {
            //系列字段名 用作字符串常量直接显示
            result.add(seriesColumnName);
        }
        return seriesColumn;
    }

    public ChartData createChartData(DataModel data) {
        ChartData returnData = null;
        List returnList = new ArrayList();

        try {
            List categoryList = new ArrayList();
            int categoryColumn = createCategoryNameArray(categoryList, data);
            Object[] c_list = categoryList.toArray();

            List seriesList = new ArrayList();
            int seriesColumn = createSeriesNameArray(seriesList, data);
            Object[] s_list = seriesList.toArray();

            int valueColumn = DataUtils.getColumnIndexByName(data, getValueColumnName());
            int rowCount = data.getRowCount();
            DataFunction dataFunction = this.getDataFunction();
            // Constant category: each series gets one value, reduced over the rows whose series
            // cell equals it exactly, or over all rows when the series is a literal.
            if (categoryColumn == -1) {
                if ((categoryList != null) && (categoryList.size() == 1)) {
                    for (int i = 0, len = s_list.length; i < len; i++) {
                        for (int j = 0; j < rowCount; j++) {
                            if (seriesColumn == -1 || ComparatorUtils.equals_exactly(data.getValueAt(j, seriesColumn), s_list[i])) {
                                dataFunction.addData(data.getValueAt(j, valueColumn));
                            }
                        }
                        returnList.add(new Object[]{dataFunction.getResult()});
                        dataFunction.reset();
                    }
                }
            } else {
                //先将数据分别载入HashMap中
                Map seriesMap = new HashMap();
                Object seriesKey = null;
                final Object obj = new Object();
                for (int j = 0; j < rowCount; j++) {
                    // A constant series (no series column) holds every row.
                    seriesKey = seriesColumn == -1 ? s_list[0] : data.getValueAt(j, seriesColumn);
                    if (seriesKey == null) {
                        seriesKey = obj;
                    }
                    Map categoryMap = (Map) seriesMap.get(seriesKey);
                    if (categoryMap == null) {
                        categoryMap = new HashMap();
                        seriesMap.put(seriesKey, categoryMap);
                    }

                    Object categoryKey = data.getValueAt(j, categoryColumn);
                    if (categoryKey == null) {
                        categoryKey = obj;
                    }
                    List valueList = (List) categoryMap.get(categoryKey);
                    if (valueList == null) {
                        valueList = new ArrayList();
                        categoryMap.put(categoryKey, valueList);
                    }

                    Object value = data.getValueAt(j, valueColumn);

                    valueList.add(value);
                }
                // With a summing function, rows (A,x,1), (A,x,5), (B,x,3), (A,y,2), (B,y,4) for
                // category, series and value, taking categories [A, B] and series [x, y], give x
                // -> [6, 3] and y -> [2, 4].
                for (int i = 0, len = s_list.length; i < len; i++) {
                    List columnList = new ArrayList();
                    Map categoryMap = (Map) seriesMap.get((s_list[i] == null) ? obj : s_list[i]);
                    if (categoryMap != null) {
                        for (Object categoryObj : c_list) {
                            // A missing group still yields an entry, the result over no data, so
                            // each series array has one value per category.
                            List valueList = (List) categoryMap.get((categoryObj == null) ? obj : categoryObj);
                            if (valueList != null) //有可能没有
                            {
                                for (int k = 0, length = valueList.size(); k < length; k++) {
                                    dataFunction.addData(valueList.get(k));
                                }
                            }
                            columnList.add(dataFunction.getResult());
                            dataFunction.reset();
                        }
                    }
                    returnList.add(columnList.toArray());
                }
            }

            // Row i of the matrix belongs to s_list[i] and entry k of that row to c_list[k].
            Object[][] object2D = (Object[][]) returnList.toArray(new Object[returnList.size()][]);
            returnData = new NormalChartData(c_list, s_list, object2D);
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return returnData;
    }

    public void setSeriesColumnName(String seriesColumnName) {
        this.seriesColumnName = seriesColumnName;
    }

    public String getSeriesColumnName() {
        return this.seriesColumnName;
    }

    public void setValueColumnName(String valueColumnName) {
        this.valueColumnName = valueColumnName;
    }

    public String getValueColumnName() {
        return this.valueColumnName;
    }

    public void setDataFunction(DataFunction dataFunction) {
        this.dataFunction = dataFunction;
    }

    public DataFunction getDataFunction() {
        return this.dataFunction;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Attributes go on this tag before super writes any child element, since they belong to
        // the start tag.
        writer.startTAG(XML_TAG);
        if (seriesColumnName != null) {
            writer.attr("seriesName", seriesColumnName);
        }
        if (this.getValueColumnName() != null) {
            writer.attr("valueName", this.getValueColumnName());
        }
        //函数也单独写出来
        if (getDataFunction() != null) {
            // Only the class name is stored; readXML rebuilds the function from it through
            // DataXMLUtils.
            writer.attr("function", getDataFunction().getClass().getName());
        }
        super.writeXML(writer);
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);//这里要放前,与标签结构相关

        // Each attribute is applied only when present, so absent ones keep their current values.
        if (reader.isAttr()) {
            String attrValue = reader.getAttrAsString("seriesName", null);
            if (attrValue != null) {
                this.seriesColumnName = attrValue;
            }

            attrValue = reader.getAttrAsString("valueName", null);
            if (attrValue != null) {
                this.setValueColumnName(attrValue);
            }

            //如果存在DataFunction.则读取,否则还是原来的.
            attrValue = reader.getAttrAsString("function", null);
            if (attrValue != null) {
                try {
                    setDataFunction(DataXMLUtils.readXMLDataFunction(attrValue));
                } catch (Exception e) {
                    // A function that cannot be rebuilt stops reading with an unchecked exception
                    // instead of keeping the old function.
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        } else if (reader.isChildNode()) {
            //以前的数据聚合标签,注意向下兼容,用以前的标签记录的数据还是可以打开的.
            String nodeName = reader.getTagName();
            // The older element keeps the series column in an attribute named like the element
            // itself.
            if ("SeriesColumn".equals(nodeName)) {
                String seriesColumnAttr = reader.getAttrAsString(nodeName, null);
                if (seriesColumnAttr != null) {
                    seriesColumnName = seriesColumnAttr;
                }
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
        // The function is cloned so the copy aggregates into its own state rather than this
        // definition's.
        OneValueCDDefinition definition = (OneValueCDDefinition) super.clone();
        if (this.getDataFunction() != null) {
            definition.setDataFunction((DataFunction) this.getDataFunction().clone());
        }
        return definition;
    }

    /**
     * Equal only when the function, value column, series column, category name and inherited state
     * all match.
     */
    public boolean equals(Object obj) {
        return obj instanceof OneValueCDDefinition &&
                ComparatorUtils.equals(((OneValueCDDefinition) obj).dataFunction, this.dataFunction) &&
                ComparatorUtils.equals(((OneValueCDDefinition) obj).valueColumnName, this.valueColumnName) &&
                ComparatorUtils.equals(((OneValueCDDefinition) obj).seriesColumnName, this.seriesColumnName) &&
                super.equals(obj);
    }
}

/*
 * Base for chart data definitions that draw from a TableData source. Subclasses turn a data model
 * into ChartData through createChartData, while this class holds the source, reports the parameter
 * names it depends on, and writes, reads and compares that source alongside the parent's state.
 * list2Array2D is a static helper that turns row lists into a rectangular array.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

import java.util.List;

/**
 * 利用TableData的图标数据格式定义.(基本都是使用同一个TableData作为图表数据源)
 */
public abstract class TableDataDefinition extends TopDefinition {
    private static final long serialVersionUID = 6650119421972084763L;
    /**
     * 图表的数据来源
     */
    private TableData tableData;

    public void setTableData(TableData data) {
        tableData = data;
    }

    public TableData getTableData() {
        return tableData;
    }

    /**
     * 创建 定义  对应的  图表数据
     *
     * @param tableData 二维表的TableData
     * @return 返回相关的图表数据
     */
    public abstract ChartData createChartData(DataModel tableData);

    /**
     * The widest row sets the column count; for example [[a,b],[c]] becomes a 2x2 array whose cell
     * [1][1] is null. An empty list gives a 0x0 array, and every element must itself be a List.
     */
    public static Object[][] list2Array2D(List listData) {
        int iRowNumber = listData.size();
        int iMaxColumnNumber = 0;
        for (int i = 0; i < iRowNumber; i++) {
            List signleRow = (List) listData.get(i);
            if (signleRow.size() > iMaxColumnNumber) {
                iMaxColumnNumber = signleRow.size();
            }
        }
        //数据有效，获取数据
        Object oValues[][] = new Object[iRowNumber][iMaxColumnNumber];
        for (int i = 0; i < iRowNumber; i++) {
            List signleRow = (List) listData.get(i);
            for (int j = 0; j < iMaxColumnNumber; j++) {
                if (j < signleRow.size()) {
                    oValues[i][j] = signleRow.get(j);
                } else {
                    oValues[i][j] = null;
                }
            }
        }
        return oValues;
    }


    /**
     * 依赖的参数列表(公式等定义所需要的参数)
     *
     * @param calculator 计算者
     * @return 返回依赖数据
     */
    public String[] getDependence(Calculator calculator) {
        // Without a table there are no parameters, so an empty array is returned instead of null.
        if (this.getTableData() == null) return new String[0];

        Parameter parameters[] = this.getTableData().getParameters(calculator);
        String dependence[] = new String[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Every name carries exactly one leading "$": "year" becomes "$year" while "$id" is
            // kept as it is.
            dependence[i] = parameters[i].getName().startsWith("$") ? parameters[i].getName() :
                    new StringBuffer().append("$").append((parameters[i].getName())).toString();
        }
        return dependence;
    }

    public void modDefinitionFormulaString(MOD_COLUMN_ROW modInfo) {
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    //1.  与xml相关的读取函数
    //2.  2.Object clone()
    //3.  equals函数
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    public void writeXML(XMLPrintWriter writer) {
        // The parent's content is written first, and the table is written only when one is set.
        super.writeXML(writer);
        if (tableData != null) {
            DataXMLUtils.writeXMLTableData(writer, this.tableData);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // A table that reads back as null leaves any table already set in place.
            if ("TableData".equals(tagName)) {
                TableData td = DataXMLUtils.readXMLTableData(reader);
                if (td != null) {
                    this.setTableData(td);
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Table sources are compared with ComparatorUtils.equals, then the parent's equality must also
     * hold.
     */
    public boolean equals(Object o) {
        return o instanceof TableDataDefinition &&
                ComparatorUtils.equals(((TableDataDefinition) o).tableData, this.tableData) &&
                super.equals(o);
    }
}

/*
 * Turns table rows into scatter chart data: a series column splits rows into series, and two more
 * columns give each point's X and Y values. createChartData first collects the series labels, then
 * calls addValueInColunmWithName once for X and once for Y with the same series filter, so the X
 * and Y lists of a series pair up point by point in row order. The three column names are saved as
 * attributes of one STD201109 child element.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.ScatterChartData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ScatterTableDefinition extends TableDataDefinition {
    private static final long serialVersionUID = -6382943374534442811L;
    public static final String XML_TAG = "ScatterTableDefinition";
    /**
     * Column whose distinct values label the series; if no column has this name, the name is shown
     * as the only series and every row belongs to it.
     */
    private String seriesName = null;
    private String scatterX = null;
    private String scatterY= null;

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return this.seriesName;
    }
    
    public void setScatterX(String scatterX) {
        this.scatterX = scatterX;
    }
    
    public String getScatterX() {
        return this.scatterX;
    }

    public void setScatterY(String scatterY) {
        this.scatterY = scatterY;
    }

    public String getScatterY() {
        return this.scatterY;
    }

    public ChartData createChartData(DataModel dataModel) {
        ArrayList nameColumn = new ArrayList();
        ArrayList columnXValue = new ArrayList();
        ArrayList columnYValue = new ArrayList();
        try {
            int nameIndex = DataUtils.getColumnIndexByName(dataModel, seriesName);
            if (nameIndex != -1) {
                nameColumn.addAll(Arrays.asList(ChartUtils.getDistinctValues(dataModel, nameIndex)));
            } else {
                nameColumn.add(seriesName);
            }

            addValueInColunmWithName(nameColumn, dataModel, columnXValue, nameIndex, DataUtils.getColumnIndexByName(dataModel, scatterX));
            addValueInColunmWithName(nameColumn, dataModel, columnYValue, nameIndex, DataUtils.getColumnIndexByName(dataModel, scatterY));
            // Rows (s1,1,2), (s2,3,4), (s1,5,6) with series [s1, s2] give X lists [[1,5],[3]] and
            // Y lists [[2,6],[4]].
            return new ScatterChartData(nameColumn.toArray(), list2Array2D(columnXValue), list2Array2D(columnYValue));
        } catch (TableDataException e) {
            // A table read failure returns a placeholder with one empty series and one empty point
            // instead of null.
            return new ScatterChartData(new String[]{""}, new String[][]{{""}}, new String[][]{{""}});
        }
    }
    
    /**
     * 根据序列名,数据集,结果集,序列名所在列(-1为无序列),值所在列
     * @param nameColumn
     * @param model
     * @param columnYValue
     * @param index1
     * @param index2
     * @throws TableDataException
     */
    private void addValueInColunmWithName(ArrayList nameColumn, DataModel model, ArrayList columnYValue, int index1, int index2) throws TableDataException {
        // Adds one list per series to the result, in nameColumn order; with index1 of -1 every row
        // lands in that list, otherwise only the rows whose series cell equals the series label,
        // kept in row order.
        for(int i = 0; i < nameColumn.size(); i++) {
            Object nameValue = nameColumn.get(i);
            ArrayList columnValue = new ArrayList();
            for(int j = 0; j < model.getRowCount(); j++) {
                if(index1 == -1) {
                    columnValue.add(model.getValueAt(j, index2));
                } else {
                    if(ComparatorUtils.equals(nameValue, model.getValueAt(j,index1))) {
                        columnValue.add(model.getValueAt(j, index2));
                    }
                }
            }
            columnYValue.add(columnValue);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Values are written as attributes of one child element; readXML keeps the current value
        // for any attribute it does not find.
        writer.startTAG("STD201109")
                .attr("seriesName", getSeriesName())
                .attr("scatterX", getScatterX())
                .attr("scatterY", getScatterY())
                .end();
        writer.end();//XML_TAG
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("STD201109".equals(tagName)) {
                this.setSeriesName(reader.getAttrAsString("seriesName", getSeriesName()));
                this.setScatterX(reader.getAttrAsString("scatterX", getScatterX()));
                this.setScatterY(reader.getAttrAsString("scatterY", getScatterY()));
            }
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof ScatterTableDefinition &&
                ComparatorUtils.equals(((ScatterTableDefinition) obj).getSeriesName(), this.getSeriesName())
                &&ComparatorUtils.equals(((ScatterTableDefinition) obj).getScatterX(), this.getScatterX())
                &&ComparatorUtils.equals(((ScatterTableDefinition) obj).getScatterY(), this.getScatterY())
                && super.equals(obj);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is enough here because the fields this class adds are strings.
        return (ScatterTableDefinition) super.clone();
    }
    
}

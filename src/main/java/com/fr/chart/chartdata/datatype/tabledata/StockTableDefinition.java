/*
 * Builds stock (candlestick) chart data from a data model, using six column names that are kept as
 * strings and round-tripped through XML. createChartData first fixes the category list, either the
 * distinct values of the category column or the category name itself as a single category. It then
 * fills the open, high, low, close and volume lists by looking up, for each category in turn, the
 * first row that carries it. readXML and writeXML share the nested "StockTable201109" element that
 * holds the six names, and equality compares all six names plus the parent's state.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.StockChartData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * K图数据
 *
 */
public class StockTableDefinition extends TableDataDefinition {
    private static final long serialVersionUID = 6697538020224053485L;
    public static final String XML_TAG = "StockTableDefinition";
    /**
     * Column name for the categories; when no column has this name, the string itself becomes the
     * only category.
     */
    private String cateTime = null;
    /**
     * These five names are resolved to column indexes on each call to createChartData, so changing
     * them takes effect on the next build.
     */
    private String volumnString = null;
    private String openString = null;
    private String highString = null;
    private String lowString = null;
    private String closeString = null;

    /**
     * The category list is fixed before any value list, because every value list is filled by
     * walking the categories in order.
     */
    public ChartData createChartData(DataModel tableData) {
        ArrayList alCate = new ArrayList();
        ArrayList alOpen = new ArrayList();
        ArrayList alHigh = new ArrayList();
        ArrayList alLow = new ArrayList();
        ArrayList alClose = new ArrayList();
        ArrayList alVolume = new ArrayList();
        try {
            //获取分类值的列号
            int iCateColumn = DataUtils.getColumnIndexByName(tableData, this.cateTime);
            //若分类字段名是tableData的某一列
            if (iCateColumn != -1) {
                //剔除重复的分类字段
                alCate.addAll(Arrays.asList(ChartUtils.getDistinctValues(tableData, iCateColumn)));
            } else {
                //否则将cateTime当做一个分类
                alCate.add(cateTime);
            }
            //获取开盘价，最高价，最低价，收盘价，成交量的列号
            int openColumn = DataUtils.getColumnIndexByName(tableData, this.openString);
            // Each value column is collected separately, so one call per price or volume series
            // keeps all five lists in category order.
            addValueInColunmWithName(alCate, tableData, alOpen, iCateColumn, openColumn);
            int highColumn = DataUtils.getColumnIndexByName(tableData, this.highString);
            addValueInColunmWithName(alCate, tableData, alHigh, iCateColumn, highColumn);
            int lowColumn = DataUtils.getColumnIndexByName(tableData, this.lowString);
            addValueInColunmWithName(alCate, tableData, alLow, iCateColumn, lowColumn);
            int closeColumn = DataUtils.getColumnIndexByName(tableData, this.closeString);
            addValueInColunmWithName(alCate, tableData, alClose, iCateColumn, closeColumn);
            int volumeColumn = DataUtils.getColumnIndexByName(tableData, this.volumnString);
            addValueInColunmWithName(alCate, tableData, alVolume, iCateColumn, volumeColumn);
            // A value list can be shorter than the category list, since categories that are null
            // or match no row add nothing.
            return new StockChartData(alCate.toArray(), alOpen.toArray(), alHigh.toArray(), alLow.toArray(), alClose.toArray(),
                    alVolume.toArray());
        } catch (TableDataException e) {
            // On a TableDataException the result is still a StockChartData, with every one of the
            // six arrays holding a single element, so callers always receive an object.
            return new StockChartData(new String[]{"" }, new String[]{"" }, new String[]{"" }, new String[]{"" }, new String[]{"" }, new String[]{"" });
        }
    }

    /**
     * 根据分类列，分类，以及找到的列
     * @param alCate    分类
     * @param tableData 表
     * @param alValue   列值
     * @param iCateColumn 分类列所在的列号
     * @param iValueColumn 要找到的值所在的列
     */
    private void addValueInColunmWithName(ArrayList alCate, DataModel tableData, ArrayList alValue, int iCateColumn, int iValueColumn) throws TableDataException {
        // For each category only the first matching row is used: rows (A,1), (B,2), (A,3) with
        // categories A and B give values 1 and 2, and the later A row is ignored.
        for (int j = 0; j < alCate.size(); j++) {
            Object cateValue = alCate.get(j);
            // Null categories are skipped, so they contribute no value and the lists stop lining
            // up by index.
            if (cateValue != null) {
                for (int i = 0; i < tableData.getRowCount(); i++) {
                    // Matching uses equals on the category object, so the category value and the
                    // cell must share a type to match.
                    if (cateValue.equals(tableData.getValueAt(i, iCateColumn))) {
                        alValue.add(tableData.getValueAt(i, iValueColumn));
                        // Stopping at the first hit keeps at most one value per category.
                        break;
                    }
                }
            }
        }
    }

    public void setCateTime(String cateTime) {
        this.cateTime = cateTime;
    }

    public String getCateTime() {
        return this.cateTime;
    }

    public void setVolumnString(String volumnString) {
        this.volumnString = volumnString;
    }

    public String getVolumnString() {
        return this.volumnString;
    }

    public void setOpenString(String openString) {
        this.openString = openString;
    }

    public String getOpenString() {
        return this.openString;
    }

    public void setHighString(String highString) {
        this.highString = highString;
    }

    public String getHighString() {
        return this.highString;
    }

    public void setLowString(String lowString) {
        this.lowString = lowString;
    }

    public String getLowString() {
        return this.lowString;
    }

    public void setCloseString(String closeString) {
        this.closeString = closeString;
    }

    public String getCloseString() {
        return this.closeString;
    }

    /**
     * Runs once per child node: the parent handles its own children first, then this method picks
     * up the stock element.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("StockTable201109".equals(tagName)) {
                // An attribute that is absent is read as null, which leaves that name unset.
                String cateTime = reader.getAttrAsString("cateTime", null);
                setCateTime(cateTime);
                String volumn = reader.getAttrAsString("volumnString", null);
                setVolumnString(volumn);
                String openString = reader.getAttrAsString("openString", null);
                setOpenString(openString);
                String highString = reader.getAttrAsString("highString", null);
                setHighString(highString);
                String lowString = reader.getAttrAsString("lowString", null);
                setLowString(lowString);
                String closeString = reader.getAttrAsString("closeString", null);
                setCloseString(closeString);
            }
        }
    }

    /**
     * The parent's content is written inside this class's tag and before the stock element, so the
     * reader sees both as children.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        String cateTime = getCateTime();
        String volumn = getVolumnString();
        String openString = getOpenString();
        String highString = getHighString();
        String lowString = getLowString();
        String closeString = getCloseString();
        // Every one of the six names is written as an attribute on one element, and readXML reads
        // back exactly these attribute names.
        writer.startTAG("StockTable201109").attr("cateTime", cateTime).attr("volumnString", volumn).attr("openString", openString).attr("highString", highString).attr("lowString", lowString).attr("closeString", closeString).end();
        writer.end();
    }

    /**
     * Two definitions are equal only when all six names match, with ComparatorUtils.equals
     * comparing them, and the parent's equals also holds.
     */
    public boolean euqlas(Object obj) {
    	return obj instanceof StockTableDefinition &&
                ComparatorUtils.equals(((StockTableDefinition) obj).getCateTime(), this.getCateTime()) &&
                ComparatorUtils.equals(((StockTableDefinition) obj).getVolumnString(), this.getVolumnString()) &&
                ComparatorUtils.equals(((StockTableDefinition) obj).getOpenString(), this.getOpenString()) &&
                ComparatorUtils.equals(((StockTableDefinition) obj).getHighString(), this.getHighString()) &&
                ComparatorUtils.equals(((StockTableDefinition) obj).getLowString(), this.getLowString()) &&
                ComparatorUtils.equals(((StockTableDefinition) obj).getCloseString(), this.getCloseString()) &&
                super.equals(obj);
    }

    /**
     * Delegates to euqlas so that both methods give the same answer.
     */
    public boolean equals(Object obj) {
        return euqlas(obj);
    }

    /**
     * Adds no copying of its own; the returned object is whatever the parent clone produces, cast
     * to this type.
     */
    public Object clone() throws CloneNotSupportedException {
    	return (StockTableDefinition) super.clone();
    }
}

/*
 * Holds the common chart data shape: category labels, series labels and a 2D value array indexed
 * [series][category], with values turned into Numbers on read by getDataValue. dealDiscard removes
 * series or categories whose every value is non-numeric, applies the inherited discard rules and
 * stores all three arrays back together; dealHugeData thins a thousand or more categories by
 * averaging blocks; dealPresent fills the inherited category and series display lists, which
 * getSeriesPresentLabel prefers over raw labels. createTableModel4Demo lays values out as a
 * series-by-category grid.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.present.Present;
import com.fr.data.util.function.AverageFunction;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 正常的图表数据。
 */
public class NormalChartData extends TopChartData implements NormalData {
    public final static String XML_TAG = "ReportChartData";
    /**
     * 图表数据
     */
    private Object[] category_array = null;
    private Object[] series_array = null;
    /**
     * Row i holds series i and entry j its value at category j; a row shorter than the category
     * array reads as null for the missing cells.
     */
    private Object[][] series_value_2D = null;

    public NormalChartData() {
    }

    public NormalChartData(Object[] category, Object[] series, Object[][] series_value) {
        this.setCategory_array(category);
        this.setSeries_array(series);
        this.setSeries_value_2D(series_value);
    }


    /*
     * 获取分类标签
     */
    public Object getCategoryOriginalLabel(int idx) {
        if (this.getCategory_array() != null && this.getCategory_array().length > idx) {
            return this.getCategory_array()[idx];
        } else {
            return "";
        }
    }

    /*
     * 获取分类标签的个数
     */
    public int getCategoryLabelCount() {
        return this.getCategory_array() == null ? 0 : this.getCategory_array().length;
    }

    /*
     * 获取序列标签的个数
     */
    public int getSeriesCount() {
        return this.getSeries_array() == null ? 0 : this.getSeries_array().length;
    }

    /*
     * 获取序列显示标签
     */

    public Object getSeriesPresentLabel(int idx) {
        // Uses the presented text when dealPresent has built a list long enough for idx, otherwise
        // the raw label.
        if (seriesPresentList != null && idx < seriesPresentList.size() && idx >= 0) {
            return seriesPresentList.get(idx);
        } else {
            return getSeriesOriginalLabel(idx);
        }

    }

    /*
     * 获取序列标签
     */
    public Object getSeriesOriginalLabel(int idx) {
        // A null array, a negative index or one past the end all give an empty string.
        if (this.getSeries_array() != null && this.getSeries_array().length > idx && idx >= 0) {
            return this.getSeries_array()[idx];
        } else {
            return "";
        }
    }

    /**
     * 获取位于序列i和分类j的表格数值
     */
    public Number getValueAt(int i, int j) {
        return getDataValue(i, j);
    }


    /**
     * 设定分类
     */
    public void setCategory_array(Object[] category_array) {
        this.category_array = category_array;
    }

    /**
     * 获取分类Object
     */
    public Object[] getCategory_array() {
        return category_array;
    }

    /**
     * 设置序列
     */
    public void setSeries_array(Object[] series_array) {
        this.series_array = series_array;
    }

    /**
     * 获取序列
     */
    public Object[] getSeries_array() {
        return series_array;
    }

    /**
     * 设置对应于序列的所有数值
     *
     * @param series_2D_value 二维Object数组，i为序列，j为此序列下的数值
     */
    public void setSeries_value_2D(Object[][] series_2D_value) {
        this.series_value_2D = series_2D_value;
    }

    /**
     * 获取对应于序列的所有数值
     */
    public Object[][] getSeries_value_2D() {
        return series_value_2D;
    }

    /*
     * 获取序列i和分类j的数值
     */
    public Number getDataValue(int i, int j) {
        return dealDataObject2Number(getDataObject(i, j));
    }

    private Object getDataObject(int i, int j) {
        Object value = null;
        // A null array or out-of-range series gives null, and so does a category index at or past
        // the row's length.
        if (this.getSeries_value_2D() != null && this.getSeries_value_2D().length > i && i >= 0) {

            Object[] objs = this.getSeries_value_2D()[i];
            if (objs.length <= j) {
                return null;
            } else {
                return objs[j];
            }
        } else {
            return null;
        }
    }

    /**
     * Conversion order: a Number passes through, null stays null, then Utils.objectToNumber is
     * tried and finally Double.valueOf on the text, so text such as "abc" that neither accepts
     * yields null rather than an exception.
     */
    private Number dealDataObject2Number(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        } else if (o == null) {
            return null;
        } else {
            Number num = Utils.objectToNumber(o, true);
            if (num != null) {
                return num;
            }
            try {
                return Double.valueOf(o.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    @Override
    protected void dealDiscard(int index, int currentState, boolean categoryFlag, boolean seriesFlag,
                               boolean tableHeaderIncluded, boolean tableColumnIncluded) {

        // Nothing is discarded when neither headers nor the header column are included and both
        // discard states are -1.
        if (!tableHeaderIncluded && !tableColumnIncluded && (currentState == -1) && (index == -1)) {
            return;
        }

        List categoryList = new ArrayList(Arrays.asList(this.category_array));
        List seriesList = new ArrayList(Arrays.asList(this.series_array));
        List series_valueList = new ArrayList();

        // 空行或空列
        boolean[] emptyItemsSeries = new boolean[categoryList.size()];
        Arrays.fill(emptyItemsSeries, true);
        boolean[] emptyItemsCategory = new boolean[seriesList.size()];
        Arrays.fill(emptyItemsCategory, true);


        // series_value_2D may have no more rows than series_array and no row longer than
        // category_array, or the flag arrays are indexed past their end.
        for (int i = 0; i < this.series_value_2D.length; i++) {
            List extractDataSeries = new ArrayList();

            series_valueList.add(extractDataSeries);

            for (int j = 0; j < this.series_value_2D[i].length; j++) {
                extractDataSeries.add(this.series_value_2D[i][j]);


                boolean isNull = false;

                if (Utils.objectToNumber(this.series_value_2D[i][j], true) == null) {
                    isNull = true;
                }

                emptyItemsCategory[i] = emptyItemsCategory[i] && isNull;
                emptyItemsSeries[j] = emptyItemsSeries[j] && isNull;


            }
        }
        // Series whose every value is non-numeric are dropped together with their value rows, last
        // first so pending indices stay valid.
        if (tableColumnIncluded) {  //删除空白列
            for (int dataIndex = emptyItemsCategory.length - 1; dataIndex >= 0; dataIndex--) {
                if (emptyItemsCategory[dataIndex]) {
                    seriesList.remove(dataIndex);
                    series_valueList.remove(dataIndex);
                }
            }
        }

        // Empty categories are dropped from the labels and from every remaining row at the same
        // position; flags were computed over all original series. Example: with values [[1, x, 2],
        // [4, y, 3]] where only x and y fail to convert, the middle category goes, leaving [[1,
        // 2], [4, 3]].
        if (tableHeaderIncluded) {  //删除空白行
            for (int dataIndex = emptyItemsSeries.length - 1; dataIndex >= 0; dataIndex--) {
                if (emptyItemsSeries[dataIndex]) {
                    categoryList.remove(dataIndex);
                    for (int k = 0; k < series_valueList.size(); k++) {
                        ((List) series_valueList.get(k)).remove(dataIndex);
                    }

                }
            }
        }

        // Values are filtered on both axes, series labels with the series state and flag, and
        // category labels with the category index and flag.
        dealDiscardOther2DValue(index, currentState, categoryFlag, seriesFlag, series_valueList);
        dealDiscardOtherList(currentState, seriesFlag, seriesList, true);
        dealDiscardOtherList(index, categoryFlag, categoryList, true);

        // Same in-place swap of each row list for its array as in the other chart data types, so
        // toArray below yields Object[][].
        for (int i = 0; i < series_valueList.size(); i++) {
            series_valueList.add(i, ((List) series_valueList.remove(i)).toArray());
        }

        this.category_array = categoryList.toArray();
        this.series_array = seriesList.toArray();
        this.series_value_2D = (Object[][]) series_valueList.toArray(new Object[series_valueList.size()][]);
    }

    @Override
    protected void dealPresent(Present cp, Present sp, Calculator cal) {
        if (cp != null) {
            List list = new ArrayList();

            for (int i = 0; i < getCategoryLabelCount(); i++) {
                list.add(cp.present(getCategoryOriginalLabel(i), cal).toString());
            }

            setCategoryPresentList(list);
        }

        if (sp != null) {
            List list = new ArrayList();

            for (int i = 0; i < getSeriesCount(); i++) {
                Object o = getSeriesOriginalLabel(i);
                list.add(sp.present(o, cal).toString());
            }

            setSeriesPresentList(list);
        }

    }


    @Override
    protected void dealHugeData() {
        // Fewer than 1000 categories are left as they are.
        if (category_array.length < 1000) {
            return;
        }
        // step is the block size giving at most 1000 points: 3000 categories give step ceil(3.0) =
        // 3 and 1000 averaged points.
        int step = (int) Math.ceil(category_array.length / 1000.0D);
        AverageFunction avg = new AverageFunction();
        List newCategoryList = new ArrayList();
        List newData_series_2D = new ArrayList();
        for (int i = 0; i < series_array.length; i++) {
            List list = new ArrayList();
            newData_series_2D.add(list);
            avg.reset();
            for (int j = 0; j < category_array.length; j++) {
                // Every series row needs at least category_array.length entries; an average is
                // emitted and the accumulator reset at the end of each step-sized block.
                avg.addData(series_value_2D[i][j]);
                if (j == category_array.length || (j + 1) % step == 0) {
                    Object o = avg.getResult();
                    list.add(o);
                    avg.reset();
                }
            }
        }
        // Keeps the label of the last category in each block (indices 2, 5, ... for step 3) so
        // labels line up with the averaged points; series_array is not changed.
        for (int i = 0; i < category_array.length; i++) {
            if (i == category_array.length || (i + 1) % step == 0) {
                newCategoryList.add(category_array[i]);
            }
        }
        for (int i = 0; i < newData_series_2D.size(); i++) {
            newData_series_2D.add(i, ((List) newData_series_2D.remove(i)).toArray());
        }
        category_array = newCategoryList.toArray();
        series_value_2D = (Object[][]) newData_series_2D.toArray(new Object[newData_series_2D.size()][]);
    }

    @Override
    public AbstractTableModel createTableModel4Demo() {
        return new AbstractTableModel() {

            private static final long serialVersionUID = -6050790362043167442L;

            // Rows are series and columns are categories, after a first column that holds the
            // series labels.
            public int getRowCount() {
                return getSeriesCount();
            }

            public String getColumnName(int col) {
                if (col == 0) {
                    return "";
                }
                return getCategoryOriginalLabel(col - 1).toString();
            }

            public int getColumnCount() {
                return getCategoryLabelCount() + 1;
            }

            public Object getValueAt(int row, int col) {
                if (col == 0) {
                    return getSeriesOriginalLabel(row);
                }
                return NormalChartData.this.getValueAt(row, col - 1);
            }
        };
    }

}

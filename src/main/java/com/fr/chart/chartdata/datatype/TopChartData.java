/*
 * Base for chart data that a TopDefinition can filter and format. It keeps the formatted category
 * and series label lists that dealPresent fills and that the label getters prefer. It declares
 * three hooks, run in the order huge data, discard, present. It also offers helpers that trim or
 * fold series and categories beyond a top count and turn a raw cell into a Number. equals compares
 * only the two formatted lists.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.present.Present;
import com.fr.chart.base.ChartUtils;
import com.fr.data.util.function.SumFunction;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TopChartData implements ChartData  {
	
	public static final String XML_TAG = "TopChartData";
	
	protected static final int HUGE_DATA = 1000;

	/**
	 * Both lists stay null until a subclass's dealPresent sets them; a null or short list makes
	 * the label getters fall back to raw labels.
	 */
	protected List categoryPresentList = null;
	protected List seriesPresentList = null;

	public void setSeriesPresentList(List list) {
		seriesPresentList = list;
	}

	public List getSeriesPresentList() {
		return seriesPresentList;
	}

	public void setCategoryPresentList(List list) {
		categoryPresentList = list;
	}

	public List getCategoryPresentList() {
		return categoryPresentList;
	}

	/**
	 * 查找类别i的格式化显示值，若结果为空，返回类别i的原值
	 * 
	 * @param i 类别索引
	 * @return 类别i的显示值
	 */
	public Object getCategoryPresentLabel(int i) {
		if (categoryPresentList != null && i < categoryPresentList.size()) {
			return categoryPresentList.get(i);
		}
		return getCategoryOriginalLabel(i);
	}

    /**
     * 为报表块生成类别和序列值演示和设计时使用的表格模型
     * 过滤得到的自定义表格模型
     *
     * @return 表格模型
     */
    public abstract AbstractTableModel createTableModel4Demo();
    
    /**
     * 处理过滤数据
     *
     * @param topCate 类别排名数;排名数为－1表示非Top值。
     * @param topSeries 系列排名数;排名数为－1表示非Top值。
     * @param isDiscardOtherCate 是否丢弃其它类别
     * @param isDiscardOtherSeries 是否丢弃其它系列
     * @param isDiscardNullCate 是否丢弃空类别
     * @param isDiscardNullSeries 是否丢弃空系列
     */
    protected abstract void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate, boolean isDiscardOtherSeries,boolean isDiscardNullCate,boolean isDiscardNullSeries);

    /**
     * 处理格式化及计算表达式等
     *
     * @param categoryPresent 类别的显示格式
     * @param seriesPresent 系列的显示格式
     * @param calculator 计算栈
     */    
    protected abstract void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator);
    
    /**
     * 处理巨量数据 
     *
     */    
    protected abstract void dealHugeData();
    
    /**
     * values holds one List per series, each a List of category cells, and is changed in place. A
     * top count of -1 keeps all. With isDiscardOtherSeries false, series from index topSeries on
     * are summed into the one at topSeries, so 5 series with topSeries 2 become 3, the last being
     * the sum of the old 2, 3 and 4.
     */
    protected void dealDiscardOther2DValue(int topCate, int topSeries, boolean isDiscardOtherCate, boolean isDiscardOtherSeries,
            List values) {
        int dataSize =  values.size(); 
        // The category count comes from the first series only.
        int categorySize = dataSize > 0 ? ((List)values.get(0)).size() : 0;

        int lastCateIndex = topCate != -1 ? topCate : categorySize;
        int lastSeriesIndex = topSeries != -1 ? topSeries : dataSize;

        if (isDiscardOtherSeries) {
            for (int j = dataSize - 1; j >= lastSeriesIndex && j < values.size(); j--) {
                values.remove(j);
            }
        } else {
            // Runs from the end down to lastSeriesIndex + 1, each time adding the removed series
            // into the one before it, point by point.
            for (int j = dataSize - 1; j > lastSeriesIndex && j < values.size(); j--) {
                List list = (List)values.remove(j);
                List tempList = (List)values.get(j - 1);
                SumFunction all = new SumFunction();

                for (int m = 0; m < tempList.size(); m++) {
                    all.reset();
                    if (m < list.size()) {
                        all.addData(list.get(m));
                    }

                    // Removing the old value at m and inserting the sum at m keeps the point
                    // order; where the removed series has no point m, the sum holds the old value
                    // alone.
                    all.addData(tempList.remove(m));

                    if(lastSeriesIndex != dataSize && tempList != null){
                        tempList.add(m, all.getResult());
                    }
                }
            }
        }
        
        if (isDiscardOtherCate) {
            // Every series left, the folded other series included, is trimmed by category.
            for (int j = 0; j < values.size(); j++) {
                List list = (List)values.get(j);
                for (int m = categorySize - 1; m >= lastCateIndex && list != null && m < list.size(); m--) {
                    list.remove(m);
                }
            }
        } else {
            // Values from lastCateIndex onward are replaced by one appended sum. topCate 3 on 5
            // values leaves 4. The folded other series is summed the same way.
            for (int j = 0; j < values.size(); j++) {
                List list = (List)values.get(j);
                SumFunction all = new SumFunction();
                for (int m = categorySize - 1; m >= lastCateIndex && list != null && m < list.size(); m--) {
                    all.addData(list.remove(m));
                }
                if(lastCateIndex < categorySize && list != null){
                    list.add(all.getResult());
                }
            }
        }
    }

    /**
     * Trims a flat list of names or values in place to its first topCate entries, or keeps all of
     * them when topCate is -1. When the rest is kept, category names get one localized other label
     * and values get one summed entry, each added only if something was cut: 5 entries with
     * topCate 3 become 4.
     */
    protected void dealDiscardOtherList(int topCate, boolean isDiscardOther, List list, boolean isCategory) {
        int size = list.size();
        int lastIndex = topCate != -1 ? topCate : size;
        if (isDiscardOther) {
            for (int j = size - 1; j >= lastIndex; j--) {
                list.remove(j);
            }
        } else {
            if (isCategory) {
                for (int j = size - 1; j >= lastIndex; j--) {
                    list.remove(j);
                }
                if (lastIndex < size) {
                    list.add(Inter.getLocText("ParameterD-The_Other"));
                }
            } else {
                SumFunction all = new SumFunction();
                for (int j = size - 1; j >= lastIndex; j--) {
                    all.addData(list.remove(j));
                }
                if(lastIndex < size){
                    list.add(all.getResult());
                }
            }
        }
    }
    
    /**
     * Returns null when the array is null, the series index is out of range or the row is shorter
     * than dataIndex + 1.
     */
    protected Number getDataValue(int seriesIndex, int dataIndex,
			Object[][] valueList) {
		if (valueList == null || valueList.length <= seriesIndex
				|| seriesIndex < 0) {
			return null;
		}
		Object[] objects = valueList[seriesIndex];
		if (objects.length <= dataIndex) {
			return null;
		}
		return getObjectNumber(dataIndex, objects);
	}

	/**
	 * The conversion order is: a Number as is, null as null, then Utils.objectToNumber, then a
	 * date turned into a Double by ChartUtils.date2Int, then Double.valueOf of the text. A value
	 * that passes none of these gives null, as does a null array or an index past its end.
	 */
	protected Number getObjectNumber(int index, Object[] valueList) {
		if (valueList == null || index >= valueList.length) {
			return null;
		}
		Object result = null;
		Object value = valueList[index];
		if (value instanceof Number){
			return (Number)value;
		}
		if (value == null){
			return null;
		}
		Number number = Utils.objectToNumber(value, true);
		if (number != null){
			return number;
		}
		Date d = DateUtils.object2Date(value, true);
		if(d != null) {
			//这边直接转一下日期类型
			return new Double(ChartUtils.date2Int(d, 6));
		}
		try {
			// A NumberFormatException is swallowed, leaving result null.
			result = Double.valueOf(value.toString());
		} catch (NumberFormatException e) {
		}
		return (Number)result;
	}
	
	public boolean equals(Object obj){
		return obj instanceof TopChartData
			&& ComparatorUtils.equals(((TopChartData)obj).seriesPresentList, this.seriesPresentList)
			&& ComparatorUtils.equals(((TopChartData)obj).categoryPresentList, this.categoryPresentList);
	}
}

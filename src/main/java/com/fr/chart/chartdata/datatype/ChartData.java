/*
 * Declares category label access: the label count plus presented and raw labels by index.
 */
package com.fr.chart.chartdata.datatype;

/**
 * 图表数据接口。
 */
public interface ChartData {

    public int getCategoryLabelCount();

    public Object getCategoryPresentLabel(int index);

    public Object getCategoryOriginalLabel(int index);

}

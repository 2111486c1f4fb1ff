/*
 * Declares series-oriented accessors: series count, presented and raw series labels, and the
 * number at a series and category index.
 */
package com.fr.chart.chartdata.datatype;

/**
 * 图表使用的数据。
 */
public interface NormalData {
    public int getSeriesCount();

    public Object getSeriesPresentLabel(int index);

    public Object getSeriesOriginalLabel(int index);

    public Number getValueAt(int serial, int i);
}

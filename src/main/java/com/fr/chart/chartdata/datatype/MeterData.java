/*
 * Declares the meter accessors: a value count and the number at a given index.
 */
package com.fr.chart.chartdata.datatype;

/**
 * 仪表盘的数据。
 */
public interface MeterData {
    public int getValuesCount();

    public Number getValue(int index);
}

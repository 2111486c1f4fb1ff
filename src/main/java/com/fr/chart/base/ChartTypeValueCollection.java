/*
 * Holds fixed integer codes for chart kinds, from 0 for column up to 13 for Gantt, with no gaps,
 * so each kind maps to exactly one distinct number.
 */
package com.fr.chart.base;

/**
 * 图表类型对应的值
 * */

public class ChartTypeValueCollection {
	
	public static final int COLUMN = 0;
	public static final int LINE = 1;
	public static final int BAR = 2;
	public static final int PIE = 3;
	public static final int AREA = 4;
	public static final int XYSCATTER = 5;
	public static final int BUBBLE = 6;
	public static final int RADAR = 7;
	public static final int STOCK = 8;
	public static final int METER = 9;
	public static final int RANGE = 10;
	public static final int COMB = 11;
	public static final int MAP = 12;
	public static final int GANTT = 13;

}

package com.fr.chart.base;

import java.awt.Color;

/**
 * 图表核心的常量: 默认的系列配色和条件里可用的列名.
 */
public class ChartCoreConstants {

	/**
	 * 默认的系列配色
	 */
	public static final Color[] CHART_COLOR_ARRAY = new Color[] {
		new Color(99, 178, 238),
		new Color(118, 218, 145),
		new Color(248, 203, 127),
		new Color(248, 149, 136),
		new Color(124, 214, 207),
		new Color(145, 146, 171),
		new Color(120, 152, 225),
		new Color(239, 166, 102),
		new Color(237, 221, 134),
		new Color(153, 135, 206)
	};

	/**
	 * 当前使用的系列填充色, ChartUtils.createFillColorArray 按填充样式重新生成.
	 */
	public static Color[] CHART_FILL_COLOR_ARRAY = CHART_COLOR_ARRAY.clone();

	// 条件属性里可以比较的列名
	public static final String SERIES_INDEX = "SERIES_INDEX";
	public static final String SERIES_NAME = "SERIES_NAME";
	public static final String CATEGORY_INDEX = "CATEGORY_INDEX";
	public static final String CATEGORY_NAME = "CATEGORY_NAME";
	public static final String VALUE = "VALUE";
	public static final String PROJECT_ID = "PROJECT_ID";
	public static final String STEP_INDEX = "STEP_INDEX";

	private ChartCoreConstants() {
	}
}

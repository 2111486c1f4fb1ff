/*
 * Shared string keys for chart web operations and request parameters; for example,
 * ChartChangeSelecteAction reads the painter id from the request parameter named by
 * chartPainterIDUseInWebChangSelected.
 */
package com.fr.chart.web;

/**
 * 和Web操作相关的因子类
 *
 */
public class ChartWebOPFactory {


    public static String popChart = "pop_chart";

    public static String relateChart = "relate_chart";

    public static String refreshRelateData = "refresh_relate_data";

    /**
     * 点击正在关联的Web图表时用到
     *
     */
    public static String CATE = "cate";

    public static String SERIES = "series";

    public static String VALUE = "value";

    public static String chartHyperlink_ID = "ChartHyperlink_ID";

    public static String chartHyperlink_Value = "ChartHyperlink_Value";

    public static String chartPainterIDUseInWebChangSelected = "chartpainter_id_web_change_selected";
}

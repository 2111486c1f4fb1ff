/*
 * Meter plot that replaces the inherited meterStyle with a MeterCustomStyle when constructed.
 */
package com.fr.chart.plot;

/**
 * 使用自定义样式的仪表盘图
 */
public class MeterCustomPlot extends MeterPlot {

	private static final long serialVersionUID = -4406369308528397530L;
	
	/**
     * 标签
     */
	 public static final String XML_TAG = "MeterCustomPlot";


	 public MeterCustomPlot(){
		 super();
		 meterStyle = new MeterCustomStyle();
	 }
}

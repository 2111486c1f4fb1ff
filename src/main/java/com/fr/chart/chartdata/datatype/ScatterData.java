/*
 * Read-only view of scatter data: series count, raw and formatted series names, and X and Y per
 * point.
 */
package com.fr.chart.chartdata.datatype;

public interface ScatterData {
	public int getItemCount();
	
	public Object getPresentItem(int seriesIndex);
	
	public Object getOriginalItem(int seriesIndex);
	
	public Number getX(int seriesIndex,int categoryIndex);
	
	public Number getY(int seriesIndex,int categoryIndex);
	
}

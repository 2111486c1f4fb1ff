/*
 * Declares the bubble accessors: item count, presented and raw item names, and x, y and size per
 * series and point.
 */
package com.fr.chart.chartdata.datatype;

/**
 * 气泡图数据。
 */
public interface BubbleData {
    public int getItemCount();

    public Object getPresentItem(int index);

    public Object getOriginalItem(int index);

    public Number getX(int serial, int i);

    public Number getY(int serial, int i);

    public Number getSize(int serial, int i);
}

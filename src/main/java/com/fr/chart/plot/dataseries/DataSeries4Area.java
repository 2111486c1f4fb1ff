/*
 * An area-chart series that can also hold a top fold line, drawn after the body glyph and before
 * the data points.
 */
package com.fr.chart.plot.dataseries;

import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;

import java.awt.Graphics;

public class DataSeries4Area extends DataSeries {

	private static final long serialVersionUID = -6777899071944608526L;

	private FoldLine topFoldLine = null;
	
	public DataSeries4Area(int seriesIndex) {
		super(seriesIndex);
	}
	
	/**
	 * 折线面绘图的上线绘制
	 * @param topFoldLine
	 */
	public void setTopFoldLine(FoldLine topFoldLine) {
	    this.topFoldLine = topFoldLine;
	}
	
	/**
	 * 获取topFoldLine
	 */
	public FoldLine getTopFoldLine() {
		return this.topFoldLine;
	}

	protected String getType(){  
        return "DataSeries4Area";  
    }

    /**
     * Same order as the base draw, with the top line inserted between the filled body and the
     * points so the points stay on top.
     */
    public void draw(Graphics g, int level) {
        if (drawImpl != null) {
            drawImpl.draw(g, level);
        }
        //增加绘制
        if (topFoldLine != null) {
            topFoldLine.draw(g, level);
        }
        int count = getDataPointCount();
        for (int i = 0; i < count; i++) {
            getDataPoint(i).draw(g, level);
        }
    }
    
}

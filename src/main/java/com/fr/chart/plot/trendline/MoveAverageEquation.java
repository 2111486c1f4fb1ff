/*
 * Builds a moving-average path from x and y coordinates. Each point after the first averages its y
 * with earlier ones over a window of average points, then the polyline is passed through
 * FoldLine.curveTo to make the returned path.
 */
package com.fr.chart.plot.trendline;

import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 移动平均趋势线。
 */
public class MoveAverageEquation extends Equation {
    /**
     * The window width: 5 unless setAverage gives the trend line's period.
     */
    private int average = 5;

    public MoveAverageEquation(double[] x, double[] y) {
        init(x, y);
    }

    /**
     * Set the average count.
     * @param average the count of points in the moving average.
     */
    public void setAverage(int average) {
        this.average = average;
    }

    private void init(double[] x, double[] y) {

    }

    public double execute(double value) {
        return 0;
    }

    /**
     * 创建趋势线形状
     */
    public GeneralPath createShape(Rectangle2D displayBounds, double[] xData, double[] yData) {
        GeneralPath moveAverage = new GeneralPath();
        for (int i = 0; i < xData.length; i++) {
            // The first point starts the path at its raw y.
            if (i == 0) {
                moveAverage.moveTo((float) xData[i], (float) yData[i]);
            } else if (i < average) {
                //点数不足average个时，按已有的点求平均
                double temp = 0.0;
                // This is a growing window: point i averages the first i+1 values.
                for (int j = 0; j < i + 1; j++) {
                    temp += yData[j];
                }
                moveAverage.lineTo((float) xData[i], (float) temp / (i + 1));
            } else {
                double temp = 0;
                // The trailing window of average points ends at i. With average=3 and
                // y={3,6,9,12}, the path's y values are 3, 4.5, 6, 9.
                for (int j = 0; j < average; j++) {
                    temp += yData[i - j];
                }
                moveAverage.lineTo((float) xData[i], (float) temp / average);
            }
        }
        GeneralPath gp = new GeneralPath();
        FoldLine.curveTo(gp, moveAverage);
        return gp;
    }
}

/*
 * Fits y = a·ln x + b by running the linear fit on ln x.
 */
package com.fr.chart.plot.trendline;

/**
 * 计算对数方程, 求解变换x值
 */
public class LogEquation extends LinearEquation {

    public LogEquation(double[] x, double[] y) {
        super(x, y);
    }

    protected void init(double[] x, double[] y) {
        int countIndex = 0;
        for (int i = 0; i < x.length; i++) {
            // Only points with x > 0 are kept, since ln x needs a positive x.
            if (x[i] > 0) {
                countIndex++;
            }
        }
        double[] tempX = new double[countIndex];
        double[] tempY = new double[countIndex];
        int index = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] > 0) {
                tempX[index] = Math.log(x[i]);
                tempY[index] = y[i];
                index++;
            }
        }
        super.init(tempX, tempY);
    }

    @Override
    public double execute(double value) {
        // ln is undefined here, so NaN marks the point as having no value.
        if (value <= 0) {
            return Double.NaN;
        }
        // With x={1,e} and y={3,5}, the fit gives val={2,3}, so execute(e²)=7.
        return val[0] * Math.log(value) + val[1];
    }
}

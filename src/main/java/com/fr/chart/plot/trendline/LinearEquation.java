/*
 * Fits a straight line y = val[0]·x + val[1] by least squares; subclasses reuse init on
 * transformed data.
 */
package com.fr.chart.plot.trendline;

/**
 * 线性方程
 */
public class LinearEquation extends Equation {
    public LinearEquation(double[] x, double[] y) {
        // The call reaches a subclass's init when one overrides it.
        init(x, y);
    }

    protected void init(double[] x, double[] y) {
        double sumX = 0;
        double sumY = 0;
        double sumPowX = 0;
        double sumXmultipleY = 0;
        int len = x.length;
        for (int i = 0; i < x.length; i++) {
            sumX += x[i];
            sumY += y[i];
            sumPowX += x[i] * x[i];
            sumXmultipleY += x[i] * y[i];
        }
        // The denominator is zero for empty input or when all x are equal; val then keeps its
        // values.
        if (sumX * sumX - sumPowX * len == 0) {
            return;
        }
        // With x={1,2,3} and y={2,4,6}, this is (72−84)/(36−42)=2, and the intercept is
        // (12−12)/3=0.
        val[0] = (sumY * sumX - sumXmultipleY * len) / (sumX * sumX - sumPowX * len);
        val[1] = (sumY - sumX * val[0]) / len;
    }

    @Override
    public double execute(double value) {
        return val[0] * value + val[1];
    }
}

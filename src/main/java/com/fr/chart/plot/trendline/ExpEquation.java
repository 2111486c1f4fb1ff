/*
 * Fits y = a·e^(b·x) by taking ln y and running the linear least-squares fit on it.
 */
package com.fr.chart.plot.trendline;

/**
 * 指数方程
 */
public class ExpEquation extends LinearEquation {

    public ExpEquation(double[] x, double[] y) {
        super(x, y);
    }

    protected void init(double[] x, double[] y) {
        // Only points with y > 0 are kept, since ln y needs a positive y; x and y must have equal
        // length.
        int len = 0;
        for (int i = 0; i < x.length; i++) {
            if (y[i] > 0) {
                len++;
            }
        }
        double[] tempX = new double[len];
        double[] tempY = new double[len];
        int index = 0;
        for (int i = 0; i < y.length; i++) {
            if (y[i] > 0) {
                tempX[index] = x[i];
                tempY[index] = Math.log(y[i]);
                index++;
            }
        }
        // With x={0,1} and y={1,e}, the fit on ln y gives slope 1 and intercept 0, so after the
        // swap val={1,1} and execute(2)=e².
        super.init(tempX, tempY);
        double temp = val[0];
        val[0] = Math.exp(val[1]);
        val[1] = temp;
    }

    @Override
    public double execute(double value) {
        return val[0] * Math.exp(value * val[1]);
    }
}

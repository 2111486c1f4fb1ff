/*
 * Fits y = a·x^b by running the linear fit on ln x and ln y.
 */
package com.fr.chart.plot.trendline;

/**
 * 乘幂方程
 */
public class PowerEquation extends LinearEquation {

    public PowerEquation(double[] x, double[] y) {
        super(x, y);
    }

    protected void init(double[] x, double[] y) {
        int len = 0;
        for (int i = 0; i < x.length; i++) {
            // Both logarithms need positive values, so only points with x > 0 and y > 0 are used.
            if (x[i] > 0 && y[i] > 0) {
                len++;
            }
        }
        double[] tempX = new double[len];
        double[] tempY = new double[len];
        int index = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] > 0 && y[i] > 0) {
                tempX[index] = Math.log(x[i]);
                tempY[index] = Math.log(y[i]);
                index++;
            }
        }
        super.init(tempX, tempY);
        // The swap turns slope and intercept into exponent and factor. With x={1,2} and y={3,12},
        // the slope is ln4/ln2=2 and the intercept is ln3, so val={3,2} and execute(3)=27.
        double temp = val[0];
        val[0] = Math.exp(val[1]);
        val[1] = temp;
    }

    @Override
    public double execute(double value) {
        return val[0] * Math.pow(value, val[1]);
    }
}

/*
 * Base of the trend-line fits: subclasses fill the coefficients, and execute maps an x to the
 * fitted y.
 */
package com.fr.chart.plot.trendline;

/**
 * 计算趋势线
 */
public abstract class Equation {
    protected double[] val = new double[2];

    public abstract double execute(double value);
}

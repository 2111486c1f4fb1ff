/*
 * Evaluates a polynomial whose coefficients sit in val in order of rising power.
 */
package com.fr.chart.plot.trendline;

/**
 * 多项式方程
 */
public class PolynomialEquation extends Equation {

    public PolynomialEquation(double[] x, double[] y) {

    }

    public double execute(double value) {
        double result = 0d;
        for (int i = 0; i < val.length; i++) {
            // val[0] is the constant term here, the reverse of LinearEquation's order.
            result += val[i] * Math.pow(value, i);
        }
        return result;
    }
}

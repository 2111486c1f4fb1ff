package com.fr.chart.chartglyph.plotglyph;

import static org.junit.Assert.assertEquals;

import com.fr.chart.plot.trendline.MoveAverageEquation;
import com.fr.chart.plot.trendline.TrendLine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A trend line fitted to points that lie on a known curve finds that curve's equation.
 */
public class TrendLineGlyphTest {

	@Test
	public void fitsEachEquation() {
		double[] x = {1, 2, 3, 4};
		assertEquals("2.0 * x + 1.0", fit(TrendLine.LINEAR, x, new double[] {3, 5, 7, 9}));
		assertEquals("1.0 * POWER(x, 2) + 0.0 * POWER(x, 1) + 1.0", fit(TrendLine.POLYNOMIAL, x, new double[] {2, 5, 10, 17}));
		double[] log = new double[4];
		double[] exp = new double[4];
		double[] pow = new double[4];
		for (int i = 0; i < 4; i++) {
			log[i] = 2 * Math.log(x[i]) + 1;
			exp[i] = 2 * Math.exp(0.5 * x[i]);
			pow[i] = 3 * Math.pow(x[i], 3);
		}
		assertCoefficients(fit(TrendLine.LOG, x, log), "(.*) \\* LN\\(x\\) \\+ (.*)", 2, 1);
		assertCoefficients(fit(TrendLine.EXPONENT, x, exp), "(.*) \\* EXP\\((.*) \\* x\\)", 2, 0.5);
		String power = fit(TrendLine.POWER, x, pow);
		assertEquals(3, Double.parseDouble(power.substring(0, power.indexOf(' '))), 1e-9);
		assertEquals(3, Double.parseDouble(power.substring(power.indexOf(", ") + 2, power.length() - 1)), 1e-9);
	}

	@Test
	public void aMovingAverageTakesTheConfiguredPeriod() {
		// over 2 points (not 5) y = 0, 0, 0, 0, 10 ends at 5 (not 2), for the glyph and the equation alike
		double[] x = {0, 10, 20, 30, 40};
		double[] y = {0, 0, 0, 0, 10};
		TrendLine trend = new TrendLine(TrendLine.MA);
		trend.setMoveAverage(2);
		TrendLineGlyph line = trend.createTrendLineGlyph();
		line.fitting(x, y);
		MoveAverageEquation equation = new MoveAverageEquation(x, y);
		equation.setAverage(trend.getMoveAverage());
		assertEquals(line.getGeneralPath().getBounds2D(), equation.createShape(null, x, y).getBounds2D());
	}

	// Math.log and Math.exp may differ in the last bit between the interpreter and compiled code.
	private static void assertCoefficients(String equation, String form, double a, double b) {
		Matcher m = Pattern.compile(form).matcher(equation);
		assertEquals(equation, true, m.matches());
		assertEquals(a, Double.parseDouble(m.group(1)), 1e-9);
		assertEquals(b, Double.parseDouble(m.group(2)), 1e-9);
	}

	private static String fit(int equation, double[] x, double[] y) {
		TrendLineGlyph line = new TrendLineGlyph();
		line.setEquation(equation);
		line.setSquare(2);
		line.fitting(x, y);
		return line.toString();
	}
}

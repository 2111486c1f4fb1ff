package com.fr.chart.chartglyph.plotglyph.axisglyph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The scale of a value axis: whole main units around the data, a log axis in powers of its base,
 * a range of one value widened.
 */
public class ValueAxisGlyphTest {

	@Test
	public void scalesToWholeUnitsAroundTheData() {
		assertScale(0, 7500, 0, 8000, 2000);
		assertScale(2000, 7500, 2000, 8000, 1000);
		assertScale(-7, 23, -10, 30, 10);
		assertScale(0.05, 0.45, 0, 0.5, 0.1);
		assertScale(3, 3, 0, 10, 2);

		ValueAxisGlyph log = new ValueAxisGlyph();
		log.setLog(true);
		log.setBaseLog(10);
		log.initMinMaxValue(0.05, 500);
		assertEquals(0.01, log.getMinValue(), 1e-12);
		assertEquals(500, log.getMaxValue(), 0);
		assertEquals(10, log.getMainUnit(), 0);
	}

	private static void assertScale(double min, double max, double axisMin, double axisMax, double unit) {
		ValueAxisGlyph axis = new ValueAxisGlyph();
		axis.initMinMaxValue(min, max);
		assertEquals(axisMin, axis.getMinValue(), 1e-9);
		assertEquals(axisMax, axis.getMaxValue(), 1e-9);
		assertEquals(unit, axis.getMainUnit(), 1e-9);
	}
}

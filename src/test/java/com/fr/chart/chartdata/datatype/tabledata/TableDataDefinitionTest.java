package com.fr.chart.chartdata.datatype.tabledata;

import static org.junit.Assert.assertEquals;

import com.fr.chart.chartdata.beans.ChartSummaryColumn;
import com.fr.chart.chartdata.datatype.MeterChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.data.impl.ArrayTableData;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.web.Sample;

import org.junit.Test;

/**
 * Chart data from table data: categories are the distinct values of a column, series either the
 * distinct values of a column, a constant name, or summary columns; each value sums (or
 * otherwise summarises) the rows of its category and series.
 */
public class TableDataDefinitionTest {
	private static final ArrayTableData STAFF = Sample.staffTable();

	@Test
	public void buildsSeriesFromTableData() throws Exception {
		// a constant series holds every row
		assertData(new OneValueCDDefinition(STAFF, "DEPT", "Payroll", "SALARY", new SumFunction()),
				"Sales Dev Admin", new String[] {"Payroll: 5500 7500 2000"});
		// a series column: the rows of each name, none in the other departments
		assertData(new OneValueCDDefinition(STAFF, "DEPT", "NAME", "SALARY", new SumFunction()),
				"Sales Dev Admin", new String[] {"Alice: 3000 0 0", "Bob: 2500 0 0", "Carol: 0 4000 0", "Dave: 0 3500 0", "Eve: 0 0 2000"});
		// summary columns, named by their column or their custom name
		assertData(new MoreNameCDDefinition(STAFF, "DEPT", new ChartSummaryColumn[] {new ChartSummaryColumn("SALARY", new AverageFunction()),
				new ChartSummaryColumn("SALARY", "Top", new MaxFunction())}), "Sales Dev Admin", new String[] {"SALARY: 2750 3750 2000", "Top: 3000 4000 2000"});
	}

	/** A meter names each gauge with its own row's value, also where two gauges show the same value. */
	@Test
	public void meterPairsEachNameWithItsValue() throws Exception {
		MeterTableDefinition meter = new MeterTableDefinition();
		meter.setName("NAME");
		meter.setValue("SCORE");
		MeterChartData data = (MeterChartData) meter.createChartData(new ArrayTableData(new String[] {"NAME", "SCORE"},
				new Object[][] {{"Alice", 80}, {"Bob", 80}, {"Carol", 90}}).createDataModel(null));
		StringBuilder gauges = new StringBuilder();
		for (int i = 0; i < data.getCategoryLabelCount(); i++) {
			gauges.append(data.getCategoryOriginalLabel(i)).append('=').append(data.getValue(i)).append(' ');
		}
		assertEquals("Alice=80 Bob=80 Carol=90 ", gauges.toString());
	}

	private static void assertData(TableDataDefinition definition, String categories, String[] series) throws Exception {
		NormalChartData data = (NormalChartData) definition.createChartData(STAFF.createDataModel(null));
		StringBuilder cats = new StringBuilder();
		for (int c = 0; c < data.getCategoryLabelCount(); c++) {
			cats.append(c == 0 ? "" : " ").append(data.getCategoryPresentLabel(c));
		}
		assertEquals(categories, cats.toString());
		assertEquals(series.length, data.getSeriesCount());
		for (int s = 0; s < series.length; s++) {
			StringBuilder row = new StringBuilder(String.valueOf(data.getSeriesPresentLabel(s))).append(':');
			for (int c = 0; c < data.getCategoryLabelCount(); c++) {
				row.append(' ').append(data.getValueAt(s, c).intValue());
			}
			assertEquals(series[s], row.toString());
		}
	}
}

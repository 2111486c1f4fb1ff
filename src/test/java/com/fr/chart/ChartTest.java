package com.fr.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.fr.base.FRContext;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.base.EChartPaintUtils;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.reportdata.NormalReportDataDefinition;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.Area3DPlot;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.datapoint.DataPoint4Stock;
import com.fr.chart.web.ChartTemplateIO;
import com.fr.chart.web.ChartWebSource;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartPainter;
import com.fr.startchart.ChartTemplate;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.core.service.BehindTheGate;
import com.fr.web.core.service.ReportRelateChartService;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The charts of a report (a pie in a cell, a bar chart in a float element) drawn from the
 * report's table data as images in its page; a chart template; op=chart; op=chartlink refused at
 * its licence gate and its refresh action tried behind it.
 */
public class ChartTest {

	@BeforeClass
	public static void install() throws Exception {
		Sample.install();
		Sample.charts();
	}

	@Test
	public void drawsTheChartsOfAReportAndServesThem() throws Exception {
		String sid = TestServer.session("reportlet=charts.cpt");
		String content = TestServer.get("op=page_content&pn=1&sessionID=" + sid);
		// each chart is a 300 x 300 PNG in the page
		Matcher img = Pattern.compile("&quot;url&quot;:&quot;data:image/png;base64,([A-Za-z0-9+/=]+)").matcher(content);
		int images = 0;
		while (img.find()) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(img.group(1))));
			assertEquals(300, image.getWidth());
			images++;
		}
		assertEquals(2, images);
		// in a browser the report page and the edit page show them, each an image with its hot areas
		try (WebClient browser = new WebClient()) {
			for (String query : new String[] {"reportlet=charts.cpt", "op=edit&reportlet=charts.cpt"}) {
				HtmlPage page = browser.getPage(TestServer.url(query));
				browser.waitForBackgroundJavaScript(10000);
				assertEquals(query, 2, page.querySelectorAll("#content-container img[usemap^='#chart_hotmap']").size());
			}
			// a linked chart's request refused at its gate: the refusal is shown on the page
			HtmlPage page = browser.getPage(TestServer.url("reportlet=charts.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			page.executeJavaScript("FR.chart_Change_Parameter('Cells', 'A1__A1', 'name=Carol')");
			browser.waitForBackgroundJavaScriptStartingBefore(2000);
			assertTrue(page.asXml(), page.querySelector(".fr-toast").getTextContent().contains("INTERACTIVE_CHART is not supported"));
		}
		// the pie: one slice for each name, the bar chart: the sum of each department
		PlotGlyph pie = plot(ChartWebSource.getChartPainter(sid, "ChartPainter__Cells__A1__A1"));
		assertEquals(5, pie.getSeriesSize());
		assertEquals("Carol", pie.getSeries(2).getSeriesName());
		assertEquals(4000, pie.getSeries(2).getDataPoint(0).getValue(), 0);
		ChartPainter barPainter = ChartWebSource.getChartPainter(sid, "ChartPainter__Float__bar");
		PlotGlyph bar = plot(barPainter);
		assertEquals("Payroll", bar.getSeries(0).getSeriesName());
		assertEquals("Dev", bar.getSeries(0).getDataPoint(1).getCategoryName());
		assertEquals(7500, bar.getSeries(0).getDataPoint(1).getValue(), 0);

		TestServer.get("op=chart&cmd=change_selected&chartpainter_id_web_change_selected=ChartPainter__Float__bar&selectedValue=1&sessionID=" + sid);
		assertEquals(1, barPainter.getSelectedIndex());
		assertTrue(TestServer.get("op=chart&cmd=create3d_label_image&labelString=Sales&sessionID=" + sid).startsWith("data:image/png;base64,"));
		// the script-drawn chart is licence-gated: its draw info is put in place here
		ChartWebSource.putChartSource(sid, "bar", EChartPaintUtils.chartGlyph2JSMap((ChartGlyph) barPainter.getGlyph(0), null, 300, 300, null));
		String html = TestServer.get("op=chart&cmd=writer_out_html&chartID=bar&chartWidth=200&chartHeight=100&sessionID=" + sid);
		assertTrue(html, html.contains("id=\"Chart__bar\"") && html.contains("width:200px") && html.contains("chartID : \"bar\""));
		// the chart's object is named after its cid, a UUID with hyphens, in a way that parses
		assertTrue(html, Pattern.compile("<script type=\"text/javascript\">\\s*window\\[\"chartDraw_[0-9a-f-]{36}\"\\] = \\{").matcher(html).find());
		assertTrue(TestServer.get("op=chart&cmd=writer_out_html&chartID=bar&sessionID=1").contains("time out"));

		// a chart template: the same chart alone in its page, its legend font read back at its size
		String chartlet = TestServer.get("chartlet=bar.crt");
		assertTrue(chartlet, chartlet.contains("var chartConfig = {\"items\":[{\"name\":\"Default\"") && chartlet.contains("title=\\\"7500\\\""));
		assertEquals(12, ChartTemplateIO.readChartTemplate(FRContext.getCurrentEnv(), "bar.crt").getChartCollection().getChart(0)
				.getPlot().getLegend().getFRFont().getSize());

		assertTrue(TestServer.get("op=chartlink&cmd=refresh_relate_data").contains("INTERACTIVE_CHART is not supported"));
		// behind the gate: the pie is drawn again from the template at the size asked for
		try (BehindTheGate gate = BehindTheGate.actionsOf(ReportRelateChartService.class)) {
			assertEquals("{\"relateChartList\":[]}",
					gate.get("cmd=refresh_relate_data&chartID=Cells__A1__A1&chartWidth=200&chartHeight=150&sessionID=" + sid));
		}
		ChartPainter pie2 = ChartWebSource.getChartPainter(sid, "ChartPainter__Cells__A1__A1");
		assertEquals(200, pie2.getWidth());
		assertEquals(5, plot(pie2).getSeriesSize());
	}

	@Test
	public void drawsAnAreaChartWhoseFirstValueIsBlank() {
		// blanks joined, not broken: the outline starts at the first value there is
		AreaPlot area = new AreaPlot();
		area.setNullValueBreak(false);
		ChartGlyph glyph = new Chart(area).createGlyph(new NormalChartData(new Object[] {"Sales", "Dev", "Admin"},
				new Object[] {"Payroll"}, new Object[][] {{null, 7500, 2000}}));
		assertEquals(300, glyph.toImage(300, 300, 96).getWidth(null));
	}

	@Test
	public void drawsA3DAreaChartWithABlankSeries() {
		ChartGlyph glyph = new Chart(new Area3DPlot()).createGlyph(new NormalChartData(new Object[] {"Sales", "Dev", "Admin"},
				new Object[] {"Payroll", "Bonus"}, new Object[][] {{5500, 7500, 2000}, {null, null, null}}));
		assertEquals(300, glyph.toImage(300, 300, 96).getWidth(null));
	}

	@Test
	public void aSavedChartTemplateKeepsTheShadowAndGlowOfTheChartAndOfItsSeries() throws Exception {
		PiePlot pie = new PiePlot();
		pie.setSeriesShadow(new Shadow(Color.gray, 8, 0.5f));
		Chart chart = new Chart(pie);
		chart.setShadow(new Shadow(Color.red, 6, 0.3f));
		chart.setOutLight(new OuterLight(Color.blue, 12, 0.4f));
		ChartTemplateIO.writeChartTemplate(FRContext.getCurrentEnv(), new ChartTemplate(new ChartCollection(chart)), "shadow.crt");
		Chart back = ChartTemplateIO.readChartTemplate(FRContext.getCurrentEnv(), "shadow.crt").getChartCollection().getChart(0);
		assertEquals(new Shadow(Color.red, 6, 0.3f), back.getShadow());
		assertEquals(new OuterLight(Color.blue, 12, 0.4f), back.getOutLight());
		assertEquals(new Shadow(Color.gray, 8, 0.5f), back.getPlot().getSeriesShadow());
	}

	@Test
	public void theFoldedOtherSeriesIsTrimmedToTheKeptCategories() {
		// top 1 series and top 1 category, the others folded: 2 series of 2 values each
		NormalReportDataDefinition top = new NormalReportDataDefinition();
		top.setTopSeries(1);
		top.setTopCate(1);
		NormalChartData data = (NormalChartData) top.createTopChartData(new NormalChartData(new Object[] {"Sales", "Dev", "Admin"},
				new Object[] {"Payroll", "Bonus", "Tax"}, new Object[][] {{1, 2, 3}, {10, 20, 30}, {100, 200, 300}}), null);
		assertEquals(2, data.getCategory_array().length);
		assertEquals(2, data.getSeries_value_2D()[0].length);
		assertEquals(2, data.getSeries_value_2D()[1].length);
		assertEquals(110, data.getValueAt(1, 0).intValue());
		assertEquals(550, data.getValueAt(1, 1).intValue());
	}

	@Test
	public void aTopBeyondTheDataAddsNoOtherCategoryOrSeries() {
		NormalReportDataDefinition top = new NormalReportDataDefinition();
		top.setTopSeries(5);
		top.setTopCate(5);
		NormalChartData data = (NormalChartData) top.createTopChartData(new NormalChartData(new Object[] {"Sales", "Dev", "Admin"},
				new Object[] {"Payroll", "Bonus"}, new Object[][] {{1, 2, 3}, {10, 20, 30}}), null);
		assertEquals(3, data.getCategory_array().length);
		assertEquals(2, data.getSeries_array().length);
		assertEquals(3, data.getSeries_value_2D()[0].length);
	}

	@Test
	public void aCopiedStockPointKeepsItsOwnValues() throws Exception {
		DataPoint4Stock point = new DataPoint4Stock();
		point.initValues(100, 10, 12, 9, 11);
		DataPoint4Stock copy = (DataPoint4Stock) point.clone();
		copy.initValues(200, 20, 24, 18, 22);
		assertEquals(11, point.getStockValues()[4], 0);
		assertEquals(22, copy.getStockValues()[4], 0);
	}

	private static PlotGlyph plot(ChartPainter painter) {
		return ((ChartGlyph) painter.getGlyph(painter.getSelectedIndex())).getPlotGlyph();
	}
}

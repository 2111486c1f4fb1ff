/*
 * Renders an HTML table of preview icons for every chart subtype in the chart category chosen by
 * the "chartcontent" index. Each subtype is cloned, stripped of title and legend, simplified, and
 * drawn to an icon image. That image is stored through RepositoryDeal so an img tag can point at
 * it. Finished tables are cached in iconMap by index, so a later request for the same category
 * reuses the HTML without drawing again.
 */
package com.fr.web.core.service;

import com.fr.base.FRFont;
import com.fr.base.core.html.Tag;
import com.fr.chart.Chart;
import com.fr.chart.base.ChartFactory;
import com.fr.chart.base.ChartIcon4ADHOC;
import com.fr.chart.base.ChartInternationnalNameContentBean;
import com.fr.chart.plot.MeterPlot;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.ADHOCNoneSessionIDInfor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetChartIconAction extends ActionNoSessionCMD {
	/**
	 * Per-instance cache from a category index, boxed as Long, to its finished table Tag. Nothing
	 * in this class ever removes an entry.
	 */
	private Map iconMap = new HashMap();

	public String getCMD() {
		return "ac_chart_icon";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter out = WebUtils.createPrintWriter(res);
		int index = Integer
				.parseInt(WebUtils.getHTTPRequestParameter(req, "chartcontent"));
		Tag t = (Tag) iconMap.get(new Long(index));

		if (t == null) {
			ChartInternationnalNameContentBean[] cicbArr = ChartFactory
					.getAllChartNames();
			// Only indexes within the range of ChartFactory.getAllChartNames() are built and
			// cached.
			if (index > -1 && index < cicbArr.length) {
				t = new Tag("table");
				RepositoryDeal rd = new RepositoryDeal(req, ADHOCNoneSessionIDInfor.getInstance(), 96);

				Chart[] chartArray = ChartFactory.getChartTypes(index);
				int colCount = 3;
				// Lays out three icons per row. Example: 7 chart types give rows starting at 0, 3
				// and 6, and the last row holds only one cell.
				for (int i = 0; i < chartArray.length; i += colCount) {
					Tag tr = new Tag("tr");
					// The second bound is the same test as pos < chartArray.length, so it ends a
					// short last row early.
					for (int j = 0; j < colCount && i < chartArray.length - j; j++) {
						int pos = i + j;
						// The chart is cloned so the title, legend and font changes below do not
						// alter the chart object ChartFactory returned.
						Chart chart = (Chart) chartArray[pos].clone();
                        chart.setTitle(null);
						chart.getPlot().setLegend(null);
						if (chart.getPlot().getDataSheet() != null) {
							chart.getPlot().getDataSheet().setFont(FRFont.getInstance("SimSun", Font.PLAIN, 1.0f));
						}
						if (chart.getPlot() instanceof MeterPlot) {
							((MeterPlot) chart.getPlot()).getMeterStyle()
									.setTickLabelsVisible(false);
						}

						ChartIcon4ADHOC chartIcon = new ChartIcon4ADHOC(chart);
						Tag img = BaseHTMLWriterUtils
								.createImageTag4RepoWithoutCheckVml(
										chartIcon.createIconImage(),
										new Dimension(
												chartIcon.getIconWidth(),
												chartIcon.getIconHeight()),
										rd);

						// Each div id is the chart's position in chartArray, which ties a clicked
						// icon back to its subtype index.
						Tag td = new Tag("td").sub(new Tag("div")
								.cls("fr-adanaly-chart-list").attr("id", (j + i) + "")
								.sub(img));
						tr.sub(td);
					}
					t.sub(tr);
				}
				iconMap.put(new Long(index), t);
			}
		}
		
		t.writeHtml(out);
		out.flush();
		out.close();
	}
}

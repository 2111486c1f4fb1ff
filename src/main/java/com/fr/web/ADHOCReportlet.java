package com.fr.web;

import com.fr.base.core.json.JSONObject;
import com.fr.report.TemplateWorkBook;
import com.fr.report.adhoc.CrossedADHOCReport;
import com.fr.report.adhoc.SimpleADHOCReport;

/**
 * 查询分析的报表(reportlet=adhocreport). 报表的定义是参数reportConfig里的JSON,
 * 其中type为1时是交叉报表, 否则是简单报表.
 */
public class ADHOCReportlet extends Reportlet {

	public ADHOCReportlet() {
	}

	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		Object config = req == null ? null : req.getParameter("reportConfig");
		if (config == null) {
			throw new WebletException("The parameter reportConfig of the adhoc report is missing.");
		}
		try {
			JSONObject jo = new JSONObject(config.toString());
			if (jo.has("type") && jo.getInt("type") == CrossedADHOCReport.TYPE) {
				CrossedADHOCReport report = new CrossedADHOCReport();
				report.parseJSON(jo);
				return report.createWorkBook();
			}
			SimpleADHOCReport report = new SimpleADHOCReport();
			report.parseJSON(jo);
			return report.createWorkBook();
		} catch (Exception e) {
			throw new WebletException(e.getMessage(), e);
		}
	}
}

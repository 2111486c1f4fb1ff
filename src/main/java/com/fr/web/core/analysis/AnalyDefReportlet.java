/*
 * Exposes a CrossedADHOCReport as a Reportlet. Each createReport call builds a new workbook from
 * the held report. The session info built for a request bundles that workbook with the report
 * title and an analysis display policy.
 */
package com.fr.web.core.analysis;

import com.fr.report.TemplateWorkBook;
import com.fr.report.adhoc.CrossedADHOCReport;
import com.fr.web.AbstractReportletRequest;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AnalyDefReportlet extends Reportlet {
    public CrossedADHOCReport report;

    public AnalyDefReportlet(CrossedADHOCReport report) {
        this.report = report;
    }

    public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
        return report.createWorkBook();
    }


    public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sonID, Map parameterMap) throws WebletException {
            // Converts the HTTP request into a ReportletRequest only so createReport can be
            // reused. The title is passed twice, once plain and once with a prefix.
            return new ReportSessionIDInfor(sonID, parameterMap, createReport(AbstractReportletRequest.getInstance(req)), report.getTitle(), "Analy Definition: "+report.getTitle(), new ShowWorkBookPolicy.Policy4Analysis());

    }

}

/*
 * Writes the first report of a session (index 0) as a single HTML sheet wrapped for form
 * submission. The sheet is converted into a "formContentDIV" tag, which also carries any
 * write-frozen column/row from the report settings. The output is the filled simple_sheet
 * template, then the tag tree, then closing body and html tags.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.ResultReport;
import com.fr.report.SheetPage;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SimpleSheetService {

    public static void dealWithSimpleSheet(ReportSessionIDInfor sessionIDInfor,
                                           HttpServletRequest request,
                                           HttpServletResponse response, Map map) throws Exception {
        int index = 0;
        ResultReport result = sessionIDInfor.getReport2Show(index);

        SheetPage converter = new SheetPage(result);
        ColumnRow frozenColumnRow = null;
        // The frozen position is set only when report settings exist and define one; otherwise the
        // converter gets null.
        if (result.getReportSettings() != null && result.getReportSettings().getWriteFrozenColumnRow() != null) {
            frozenColumnRow = result.getReportSettings().getWriteFrozenColumnRow();
        }
        Tag parentTag = new Tag("div").cls("formContentDIV");
        Repository rep = new ReportRepositoryDeal(request, sessionIDInfor, 96);

        HTMLConverter hc = new HTMLConverter(converter, new FormCellWriter(rep, index), rep);
        hc.setFrozenColumnRow(frozenColumnRow);
        hc.setParentTag(parentTag);
        hc.setShowHeaderAndFooter(true);
        hc.convert();

        // When the browser needs centering, the content div is wrapped in a center tag. The form
        // tag is then appended to that outer tag rather than to the div.
        if (rep.getBrowser().shouldWrapCenter()) {
            parentTag = new Tag("center").sub(parentTag);
        }
        Tag formTag = new Tag("form")
                .attr("name", new StringBuffer().append("form-").append(sessionIDInfor.getReportName(index)).toString())
                .cls("form-submit");
        parentTag.sub(formTag);

        PrintWriter writer = WebUtils.createPrintWriter(response);

        // The template is written first, and the closing body and html tags come after the
        // generated HTML, so the template leaves the body open.
        TemplateUtils.dealWithTemplate("/com/fr/web/core/simple_sheet.html", writer, map);
        parentTag.writeHtml(writer);
        writer.println("</body>");
        writer.println("</html>");
        writer.flush();
        writer.close();
    }
}

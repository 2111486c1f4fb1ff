/*
 * Renders one sheet of a report session as HTML for form-style editing and writes it to the
 * response. The sheet chosen by reportIndex becomes a page at resolution 96. That page is
 * converted through a form cell writer into a content div, which may be centered, then receives a
 * named submit form and is written out. The work sits between web-write start and end log
 * declarations.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogManager;
import com.fr.report.ReportPage;
import com.fr.report.ResultReport;
import com.fr.report.SheetPage;
import com.fr.report.core.ReportUtils;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.TreeHTMLConverter;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormWriteContentAction implements ActionCMD {

    public String getCMD() {
        return "write_f_content";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res,
            String sessionID) throws Exception {
        // A missing session is reported through the error handler as a time-out, and nothing else
        // is written.
        ReportSessionIDInfor ss = (ReportSessionIDInfor)SessionDealWith.getSessionIDInfor(sessionID);
        if (ss == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \""  + sessionID + "\" time out."); 
            return;
        }
        // reportIndex is required; missing or non-numeric text makes parseInt throw before logging
        // starts.
        int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        
        ResultReport resultReport = ss.getReport2Show(index);
        FRLogManager.declareWebWriteStart(ss.getBookPath(), ss.getParameterMap4Execute4Consisent(), DeclareRecordType.WEB_WRITE_TYPE_FORM);
        try {
            ReportPage pageSet = new SheetPage(resultReport).deriveResolution(96);
        	ColumnRow cr = null;
            // The frozen column/row stays null when the report has no settings or no frozen cell.
            if(resultReport.getReportSettings()!=null){
                if(resultReport.getReportSettings().getWriteFrozenColumnRow()!=null){
                    cr = resultReport.getReportSettings().getWriteFrozenColumnRow();
                }
            }
        	
        	PrintWriter jsonWriter = WebUtils.createPrintWriter(res);
        	Tag contentDIV = new Tag("div").cls("formContentDIV");
        	Repository repo = new ReportRepositoryDeal(req, ss, 96);
        	// For a centered web view, the div also gets class contentDIV and a fixed pixel size
        	// equal to the page's web width and height.
        	if(ReportUtils.isWebPageViewAtCenter(ss.getContextBook().getReportWebAttr())){
        		contentDIV.cls("contentDIV").css("width", pageSet.getWebPageWidth() + "px").css("height", pageSet.getWebPageHeight()+"px"); 
        	}          	
    	    FormCellWriter cw = new FormCellWriter(repo, index);
    	    HTMLConverter converter = new TreeHTMLConverter(pageSet, cw, repo);
            converter.setFrozenColumnRow(cr);
            converter.setParentTag(contentDIV);
    	    converter.setShowHeaderAndFooter(true);

    	    converter.convert();
    	    if (repo.getBrowser().shouldWrapCenter()) {
    	    	// After wrapping, contentDIV refers to the outer center tag, so the form added
    	    	// below sits inside center, next to the converted div.
    	    	contentDIV = new Tag("center").sub(contentDIV);
    	    }
			// For a report named Sheet1, the form is named "form-Sheet1".
			Tag form = new Tag("form").attr("name", "form-" + ss.getReportName(index)).cls("form-submit");
            
    	    contentDIV.sub(form);
    	    contentDIV.writeHtml(jsonWriter);
    	    jsonWriter.flush();
    	    jsonWriter.close();
    	    
        } catch(Exception e) {
            // Any failure is wrapped by the log manager, and the finally block always declares the
            // end, so each start stays paired even on error.
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareWebWriteEnd();
        }
        
    }

}

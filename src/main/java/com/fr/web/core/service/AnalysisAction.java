/*
 * Renders one analysis report sheet of a session as HTML, and holds a license flag set once when
 * the class loads. readAnalysisContent reads the integer reportIndex parameter and fetches that
 * AnalyReport from the session. It can recalculate the report, then hands it to writeReportPane.
 * writeReportPane fills a "sheet-container" div, using the frozen-content writer when the report
 * has a freeze cell and the report's own writeHtml otherwise. It then runs the doElse and
 * miscellaneous hooks and serializes the div. Subclasses can override the writer, cell writer and
 * hook methods to change how the output is produced.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.report.AnalyReport;
import com.fr.report.ECReport;
import com.fr.report.ElementCase;
import com.fr.report.Report;
import com.fr.report.core.executor.LicenseReader;
import com.fr.script.Calculator;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.TreeHTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.ViewCellWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AnalysisAction extends DataAction{
	
	/**
	 * Cached Class object for com.fr.report.Report, filled on the first writeReportPane call and
	 * reused on later calls.
	 */
	static Class reportClass;
    
	/**
	 * Starts as true and is replaced with the result of comparing the license DEADLINE with the
	 * current time in milliseconds.
	 */
	protected static boolean supportAnalysis  ;
    static{
    	supportAnalysis = true;
    	// License bytes are decoded into baos, and the result is read as UTF-8 JSON; for example,
    	// a DEADLINE of 1000 checked at a current time of 2000 gives false.
    	byte[] bytes = LicenseReader.getLicenseBytes();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
			LicenseReader.decode(bytes, baos);
		} catch (Exception e) {
		}
    	try {
    		JSONObject jo = new JSONObject(new String(baos.toByteArray(),"UTF-8"));
            supportAnalysis = jo.getLong("DEADLINE") > Calendar.getInstance().getTimeInMillis();
        } catch (Exception e) {
        }
    }
    
	protected void readAnalysisContent(HttpServletRequest req,
			                  HttpServletResponse res,
			                  ReportSessionIDInfor sessionIDInfor) throws IOException {
		
		// reportIndex must parse as an int or a NumberFormatException ends the request, and the
		// report at that index must be an AnalyReport or the cast fails.
		int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req,
                "reportIndex"));
		
		AnalyReport report = (AnalyReport)sessionIDInfor.getReport2Show(reportIndex);
        
        // Recalculation happens only when recal is exactly "true"; any other value, or no value,
        // renders the report as it is already computed.
        if("true".equals(req.getParameter("recal"))){
        	report.recalculate(null, sessionIDInfor.getParameterMap4Execute());
        }
        
        PrintWriter pw = WebUtils.createPrintWriter(res);
        
        ReportRepositoryDeal repositoryDeal = new ReportRepositoryDeal(
	            req, sessionIDInfor, 96);
        writeReportPane(pw, report, reportIndex, repositoryDeal);
        
        // Flushing before closing makes sure the buffered HTML reaches the response.
        pw.flush();
        pw.close();
	}

	protected void writeReportPane(PrintWriter writer,
						                  AnalyReport report,
						                  int reportIndex,
						                  Repository repository){
		
		// The calculator carries the report under the Report class key so that doElse can resolve
		// tree node relations against it.
		Calculator calculator = Calculator.createCalculator();
        // The assignment inside the ternary fills reportClass on first use, so later calls skip
        // the Class.forName lookup.
        calculator.setAttribute((reportClass != null) ? reportClass: (reportClass = classForName("com.fr.report.Report")), report);
        
        Tag divTagForSheet = new Tag("div");
        divTagForSheet.cls("sheet-container");
        
        HTMLWriter htmlWriter = this.getHtmlWriterInstance();
        
        // A non-null freeze cell selects the frozen-content path, which wraps the report as a
        // WebElementReportCase; a null freeze cell falls back to the report's own writeHtml.
        ColumnRow freezeCell = this.getFrozenColumnRow(report);
        CellHtmlWriter cellWriter = this.createCellWriter(repository, reportIndex, report);
        
        if(freezeCell != null){
        	 htmlWriter.writeFrozenContent(divTagForSheet,
     				new WebElementReportCase((ElementCase)report, repository),
     				freezeCell, reportIndex, cellWriter, repository);
        }else{
       	     report.writeHtml(divTagForSheet, htmlWriter, cellWriter, reportIndex, repository);
        }

        // doElse and miscellaneous both run after the sheet content is in the div and before the
        // div is serialized, so anything they add becomes part of the output.
        doElse(cellWriter, calculator);
        
        miscellaneous(divTagForSheet, repository);
        
        // Nothing is sent to the writer until this point; every hook must finish changing the tag
        // before this call.
        divTagForSheet.writeHtml(writer);
	}

	/**
	 * Returns null for any report that is not an ECReport, or that has no page attributes, which
	 * sends writeReportPane down the plain writeHtml path.
	 */
	protected ColumnRow getFrozenColumnRow(Report report){
		if(!(report instanceof ECReport)){
			return null;
		}
		
		return ((ECReport)report).getReportPageAttr() == null 
		   ? null : ((ECReport)report).getReportPageAttr().getFreezeColumnRow();
	}

	protected CellHtmlWriter createCellWriter(Repository repository, int reportIndex, Report report) {
		// The flag tells ViewCellWriter whether the report is an AnalysisRWorkSheet.
		return new ViewCellWriter(repository, reportIndex, 
					report instanceof AnalysisRWorkSheet);
	}

	/**
	 * Does nothing by default; subclasses may override it.
	 */
	protected void decorateBackgroundTag(Tag outsideDivTag) {
	}
	
	/**
	 * The cast expects the ViewCellWriter that createCellWriter returns by default, so a subclass
	 * that overrides createCellWriter with another writer type must also override this method.
	 */
	protected void doElse(CellHtmlWriter cellWriter, Calculator calculator){
		((ViewCellWriter)cellWriter).dealWithAllTreeNodeRelation(calculator);
	}
	
	protected HTMLWriter getHtmlWriterInstance(){
		return TreeHTMLWriter.getInstance();
	}
	
	/**
	 * Wraps ClassNotFoundException in a NoClassDefFoundError that keeps the cause, so callers need
	 * not handle a checked exception.
	 */
	static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
	      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	    }
	  }
	
}

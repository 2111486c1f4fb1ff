/*
 * Wraps a template workbook and pairs it with a class path. Structural, parameter, table-data and
 * attribute methods forward straight to the wrapped workbook, so any edit made through the wrapper
 * changes that workbook. The execute variants instead pass the wrapped workbook, the class path
 * and the parameter map to LogUtils helpers. XML reading and writing are refused.
 */
package com.fr.web;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.AnalyWorkBook;
import com.fr.report.ECReport;
import com.fr.report.FormWorkBook;
import com.fr.report.LogUtils;
import com.fr.report.PageWorkBook;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.ReportParameterAttr;

import java.util.Iterator;
import java.util.Map;

/**
 * WebClassTemplateWorkBook记录TemplateWorkBook中记录执行的脚本内容。
 */
public class WebClassTemplateWorkBook implements TemplateWorkBook{
	/**
	 * Workbook that receives every forwarded call; it is set once in the constructor.
	 */
	private TemplateWorkBook tpl;
	/**
	 * Passed unchanged to each LogUtils execution helper; no other method here reads it.
	 */
	private String classPath;
	
	
	/**
	 * Neither argument is checked; with a null tpl, every later forwarded or executing call fails
	 * with a NullPointerException.
	 */
	public WebClassTemplateWorkBook(String classPath, TemplateWorkBook tpl) {
		this.classPath = classPath;
		this.tpl = tpl;
	}
	
	public void addReport(TemplateReport tplReport) {
		this.tpl.addReport(tplReport);
	}

	
	public void addReport(String reportName, TemplateReport tplReport) {
		this.tpl.addReport(reportName, tplReport);
	}
	
	
	public void apply4Parameters(Map parameterMap) {
		this.tpl.apply4Parameters(parameterMap);
	}
	
	
	/**
	 * Passes -1 as the optimum, so execute(map) and execute(map, -1) reach the same LogUtils call.
	 */
	public PageWorkBook execute(Map parameterMap) {
		return this.execute(parameterMap, -1);
	}
	
	
	/**
	 * Unlike the plain forwarding methods, this does not call tpl.execute directly;
	 * LogUtils.executeAndLogRecord receives the wrapped workbook, the class path, the parameters
	 * and the optimum, and its page workbook is returned as is.
	 */
	public PageWorkBook execute(Map parameterMap, int optimum) {
		return LogUtils.executeAndLogRecord(this.tpl, this.classPath, parameterMap, optimum);
	}

	
	/**
	 * The analysis, edit, form and write variants follow the same pattern, each with its own
	 * LogUtils helper, and none of them takes an optimum.
	 */
	public AnalyWorkBook execute4Analysis(Map parameterMap) {
		return LogUtils.execute4AnalysisAndLogRecord(this.tpl, this.classPath, parameterMap);
	}

	
	public AnalyWorkBook execute4Edit(Map parameterMap) {
		return LogUtils.execute4EditAndLogRecord(this.tpl, this.classPath, parameterMap);
	}

	
	public FormWorkBook execute4Form(Map parameterMap) {
		return LogUtils.execute4FormAndLogRecord(this.tpl, this.classPath, parameterMap);
	}

	
	public WriteWorkBook execute4Write(Map parameterMap) {
		return LogUtils.execute4WriteAndLogRecord(this.tpl, this.classPath, parameterMap);
	}
	
	
	public Parameter[] getParameters() {
		return this.tpl.getParameters();
	}
	

	public int getReportIndex(TemplateReport tplReport) {
		return this.tpl.getReportIndex(tplReport);
	}

	
	public ReportParameterAttr getReportParameterAttr() {
		return this.tpl.getReportParameterAttr();
	}

	
	public TemplateReport getTemplateReport(int index) {
		return this.tpl.getTemplateReport(index);
	}

	
	public void setReport(int index, TemplateReport tplReport) {
		this.tpl.setReport(index, tplReport);
	}

	
	public void setReport(int index, String name, TemplateReport tplReport) {
		this.tpl.setReport(index, name, tplReport);
	}

	
	public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
		this.tpl.setReportParameterAttr(reportParameterAttr);
	}
	
	
	public Report getReport(int index) {
		return this.tpl.getReport(index);
	}
	
	
	public int getReportCount() {
		return this.tpl.getReportCount();
	}

	
	public ECReport getElementCaseReport(int index) {
		return this.tpl.getElementCaseReport(index);
	}

	
	public WorkSheet getTemplateElementCaseReport(int index) {
		return this.tpl.getTemplateElementCaseReport(index);
	}
	

	public boolean isElementCaseBook() {
		return this.tpl.isElementCaseBook();
	}

	
	public ReportExportAttr getReportExportAttr() {
		return this.tpl.getReportExportAttr();
	}

	
	public String getReportName(int index) {
		return this.tpl.getReportName(index);
	}

	
	public ReportWebAttr getReportWebAttr() {
		return this.tpl.getReportWebAttr();
	}
	

	public void removeReport(String name) {
		this.tpl.removeReport(name);
	}

	
	public void removeReport(int index) {
		this.tpl.removeReport(index);
	}


	public void removeReports() {
		this.tpl.removeReports();	
	}
	

	public void setReportExportAttr(ReportExportAttr reportExportAttr) {
		this.tpl.setReportExportAttr(reportExportAttr);
	}


	public void setReportName(int index, String name) {
		this.tpl.setReportName(index, name);
	}


	public void setReportWebAttr(ReportWebAttr reportWebAttr) {
		this.tpl.setReportWebAttr(reportWebAttr);
	}
	

	/**
	 * Table-data calls go straight to the wrapped workbook; the wrapper keeps no table data of its
	 * own.
	 */
	public void clearAllTableData() {
		this.tpl.clearAllTableData();
	}
	
	
	public TableData getTableData(String name) {
		return this.tpl.getTableData(name);
	}
	

	public Iterator getTableDataNameIterator() {
		return this.tpl.getTableDataNameIterator();
	}
	
	
	public void putTableData(String name, TableData data) {
		this.tpl.putTableData(name, data);
	}


	public void removeTableData(String name) {
		this.tpl.removeTableData(name);
	}
	
	
	public boolean renameTableData(String oldName, String newName) {
		return this.tpl.renameTableData(oldName, newName);
	}
	
	
	/**
	 * Any XML read on the wrapper fails at once with UnsupportedOperationException and never
	 * reaches the wrapped workbook.
	 */
	public void readXML(XMLableReader reader) {
		throw new UnsupportedOperationException();
	}


	/**
	 * XML writing is refused in the same way, so the wrapper cannot be serialised through this
	 * method.
	 */
	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}
		
	
	/**
	 * If the copy succeeds, Object.clone copies field references, so the copy shares the wrapped
	 * workbook and the class path with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

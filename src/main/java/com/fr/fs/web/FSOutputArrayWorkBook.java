/*
 * Template workbook that merges several saved page-result files into one page workbook. The
 * constructor stores an array of encoded file paths. execute decodes each path, reads the file
 * into a temporary PageRWorkBook and copies every page report into one result book built with the
 * caller's parameter map. execute is the only real operation: the template's editing, table-data
 * and XML methods throw UnsupportedOperationException.
 */
package com.fr.fs.web;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.AnalyWorkBook;
import com.fr.report.ECReport;
import com.fr.report.FormWorkBook;
import com.fr.report.PageRWorkBook;
import com.fr.report.PageWorkBook;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.ReportParameterAttr;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;

public class FSOutputArrayWorkBook implements TemplateWorkBook{
    
    /**
     * The array passed to the constructor is stored as is, with package-private access. Changes
     * made to it by the caller show up on the next execute.
     */
    String[] paths;
    
    public FSOutputArrayWorkBook(String[] paths){
        this.paths = paths;
    }
    
    /**
     * -1 is used as "no page size" so the call goes through the full-read path below.
     */
    public PageWorkBook execute(Map parameterMap){
        return execute(parameterMap,-1);
    }
    
    public PageWorkBook execute(Map parameterMap, int pageSize){
        // Any positive page size returns null at once. Only zero or negative sizes read the files.
        if(pageSize>0){
            return null;
        }
        // A single result book collects reports from all paths, in path order.
        PageRWorkBook br = new PageRWorkBook(parameterMap);
        
        for(int i=0;i<paths.length;i++){
            try{
                // Paths are kept encoded and decoded only here, just before each file is opened.
                File file = new File(WebUtils.decodeText(paths[i]));
                PageRWorkBook brt = new PageRWorkBook();
                brt.readStream(new FileInputStream(file));
                
                // Each report is named by the raw, undecoded path plus its index. For example, a
                // path "r" holding two reports adds "r0" and "r1".
                for(int j=0;j<brt.getReportCount();j++){
                    br.addReport(paths[i]+j, brt.getPageReport(j));
                }
                
            }catch(Exception e){
                FRContext.getLogger().error(e.getMessage(),e);
            }

        }
        return br;
    }
    
    /**
     * Object.clone makes a shallow copy, so a clone shares the same paths array.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    /**
     * From here on, every template operation except getReportCount and isElementCaseBook throws
     * UnsupportedOperationException.
     */
    public String getReportName(int index) {
        throw new UnsupportedOperationException();
    }

    public void setReportName(int index, String name) {
        throw new UnsupportedOperationException();
    }

    public void removeReport(String name) {
        throw new UnsupportedOperationException();
    }

    public void removeReport(int index) {
        throw new UnsupportedOperationException();
    }

    public void removeReports() {
        throw new UnsupportedOperationException();
    }

    public Report getReport(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports 0 without reading any file, because the merged reports exist only in the book that
     * execute returns.
     */
    public int getReportCount() {
        return 0;
    }

    public ReportWebAttr getReportWebAttr() {
        throw new UnsupportedOperationException();
    }

    public void setReportWebAttr(ReportWebAttr attr) {
        throw new UnsupportedOperationException();
    }

    public ReportExportAttr getReportExportAttr() {
        throw new UnsupportedOperationException();
    }

    public void setReportExportAttr(ReportExportAttr attr) {
        throw new UnsupportedOperationException();
    }

    public Iterator getTableDataNameIterator() {
        throw new UnsupportedOperationException();
    }

    public TableData getTableData(String tableDataName) {
        throw new UnsupportedOperationException();
    }

    public void putTableData(String tableDataName, TableData tableData) {
        throw new UnsupportedOperationException();
    }

    public boolean renameTableData(String oldName, String newName) {
        throw new UnsupportedOperationException();
    }

    public void removeTableData(String tableDataName) {
        throw new UnsupportedOperationException();
    }

    public void clearAllTableData() {
        throw new UnsupportedOperationException();
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException();
    }

    public void writeXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException();
    }

    public void addReport(TemplateReport report) {
        throw new UnsupportedOperationException();
    }

    public void addReport(String name, TemplateReport report) {
        throw new UnsupportedOperationException();
    }

    public void setReport(int index, TemplateReport report) {
        throw new UnsupportedOperationException();
    }

    public void setReport(int index, String name, TemplateReport report) {
        throw new UnsupportedOperationException();
    }

    public TemplateReport getTemplateReport(int index) {
        throw new UnsupportedOperationException();
    }

    public int getReportIndex(TemplateReport report) {
        throw new UnsupportedOperationException();
    }

    public void apply4Parameters(Map parameters) {
        throw new UnsupportedOperationException();
    }

    public WriteWorkBook execute4Write(Map parameterMap) {
        throw new UnsupportedOperationException();
    }

    public FormWorkBook execute4Form(Map parameterMap) {
        throw new UnsupportedOperationException();
    }

    public AnalyWorkBook execute4Analysis(Map parameterMap) {
        throw new UnsupportedOperationException();
    }

    public AnalyWorkBook execute4Edit(Map inputMap) {
        throw new UnsupportedOperationException();
    }

    public Parameter[] getParameters() {
        throw new UnsupportedOperationException();
    }

    public ReportParameterAttr getReportParameterAttr() {
        throw new UnsupportedOperationException();
    }

    public void setReportParameterAttr(ReportParameterAttr attr) {
        throw new UnsupportedOperationException();
    }

    public WorkSheet getTemplateElementCaseReport(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returning false reports that this book is not an element-case book.
     */
    public boolean isElementCaseBook() {
        return false;
    }

    public ECReport getElementCaseReport(int index) {
        throw new UnsupportedOperationException();
    }
}

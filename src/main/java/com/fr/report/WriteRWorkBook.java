/*
 * Result workbook that holds write-mode reports. Its add, set, get and index methods narrow the
 * base class's methods to WriteECReport and delegate to them. Export, stream reading and XML
 * writing all throw UnsupportedOperationException, so it serves only as an in-memory container of
 * executed reports.
 */
package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WriteRWorkBook extends AbstractResWorkBook implements WriteWorkBook {
	
	public WriteRWorkBook(){
		// With no table data map, null goes to the base class.
		super(null);
	}
	
	public WriteRWorkBook(Map tds){
		super(tds);
	}
	
	public WriteRWorkBook(WriteECReport report){
		// Starts the book with one report and no table data map.
		super(report, null);
	}
	
	public WriteRWorkBook(WriteECReport report,Map tds){
		super(report,tds);
	}
	
	public void addReport(WriteECReport report){
		super.addReport(report);
	}
	
	public void addReport(String name,WriteECReport report){
		super.addReport(name,report);
	}
	
	public void setReport(int i,WriteECReport report){
		super.setReport(i,report);
	}
	
	public void setReport(int i,String name, WriteECReport report){
		super.setReport(i,name,report);
	}
	
	public WriteECReport getWriteReport(int index){
		// Fails with ClassCastException if the report at this index was not added as a
		// WriteECReport.
		return (WriteECReport)super.getReport(index);
	}
	
	public int getReportIndex(WriteECReport wr){
		return super.getReportIndex(wr);
	}
	
	public boolean isElementCaseBook(){
		// Always true: every report this book holds is an element-case report.
		return true;
	}
	
	public boolean export(OutputStream os){
		throw new UnsupportedOperationException();
	}
	
	public void readStream(InputStream is) throws Exception{
		throw new UnsupportedOperationException();
	}
	
	public String openTag(){
		throw new UnsupportedOperationException();
	}
	
	public void mainContentWriteXML(XMLPrintWriter writer){
		throw new UnsupportedOperationException();
	}
	
}

/*
 * Write-mode workbook whose add, set and lookup methods take and return WriteECReport.
 */
package com.fr.report;

public interface WriteWorkBook extends ResultWorkBook{
	
	void addReport(WriteECReport report);
	
	void addReport(String name,WriteECReport report);
	
	void setReport(int i, WriteECReport report);
	
	void setReport(int i,String name, WriteECReport report);
	
	WriteECReport getWriteReport(int index);
	
	int getReportIndex(WriteECReport wr);
	
}

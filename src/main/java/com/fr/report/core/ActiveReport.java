/*
 * Adapts a WorkSheet, the packee, to the PageECReport interface. Headers, footers, page
 * attributes, report settings, row heights and column widths are read from and written straight to
 * the packee. Cell, float-element, row/column structure, pagination and XML operations throw
 * UnsupportedOperationException. The ResultWorkBook given to setResultWorkBook serves as table
 * data source, book and result workbook at once, so those getters return null until it is set.
 */
package com.fr.report.core;

import com.fr.base.Inter;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.CellElement;
import com.fr.report.FineBook;
import com.fr.report.FloatElement;
import com.fr.report.PageECReport;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ResultBlock;
import com.fr.report.ResultCellElement;
import com.fr.report.ResultReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.WorkSheet;

import java.util.Iterator;
import java.util.Map;

public abstract class ActiveReport implements PageECReport {

	/**
	 * Built once at class load from the localized "Layer_Report_alert_info" text, framed by
	 * asterisks, for subclasses to show as a notice.
	 */
	protected static final String ALERT_INFO =
		"***********" + Inter.getLocText("Layer_Report_alert_info") + "***********";

	/**
	 * Wrapped worksheet that receives every header, footer, settings and size call; subclasses
	 * access it directly.
	 */
	protected WorkSheet packee;

	/**
	 * Null until setResultWorkBook; getTableDataSource, getBook and getResultWorkBook all return
	 * this one object.
	 */
	protected ResultWorkBook workbook;

	/**
	 * Only the packee is set here; the workbook must be supplied later through setResultWorkBook.
	 */
	public ActiveReport(WorkSheet packee) {
		this.packee = packee;
	}

	public TableDataSource getTableDataSource() {
		return this.workbook;
	}

	/**
	 * 获取Report
	 * @return Report
	 */
	public WorkSheet getPackee() {
		return this.packee;
	}

	/**
	 * 返回FineBook
	 * @return FineBook
	 */
	public FineBook getBook() {
		return workbook;
	}

	public ResultWorkBook getResultWorkBook() {
		return workbook;
	}

	/**
	 * Returns this adapter rather than the packee, so callers keep going through the delegating
	 * methods.
	 */
	public Report getReport() {
		return this;
	}

	public ResultBlock getResultBlock(int index) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public UnitRectangle getBounds() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setBounds(UnitRectangle bounds) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Iterator iteratorOfElementCase() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Always claims a cell-based layout, whatever the packee holds.
	 */
	public boolean isCells() {
		return true;
	}

	/**
	 * Header, footer, page-attribute, settings and size getters read the packee on each call, so
	 * changes made on the worksheet show through immediately.
	 */
	public ReportHF getFooter(int type) {
		return packee.getFooter(type);
	}

	public ReportHF getHeader(int type) {
		return packee.getHeader(type);
	}

	public ReportPageAttr getReportPageAttr() {
		return packee.getReportPageAttr();
	}

	public ReportSettings getReportSettings() {
		return packee.getReportSettings();
	}

	public FU getRowHeight(int row) {
		return packee.getRowHeight(row);
	}

	public FU getColumnWidth(int column) {
		return packee.getColumnWidth(column);
	}

	/**
	 * Row and column insertion and removal are refused; the layout can change only through
	 * setRowHeight and setColumnWidth.
	 */
	public void insertColumn(int column) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void insertRow(int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void removeColumn(int column) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void removeRow(int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Setters write into the packee, altering the wrapped worksheet itself rather than a copy held
	 * here.
	 */
	public void setFooter(int type, ReportHF footer) {
		packee.setFooter(type, footer);
	}

	public void setHeader(int type, ReportHF header) {
		packee.setHeader(type, header);
	}

	public void setReportPageAttr(ReportPageAttr pageAttr) {
		packee.setReportPageAttr(pageAttr);
	}

	public void setReportSettings(ReportSettings reportSet) {
		packee.setReportSettings(reportSet);
	}

	public void setRowHeight(int row, UNIT rowHeight) {
		packee.setRowHeight(row, rowHeight);
	}

	public void setColumnWidth(int column, UNIT columnWidth) {
		packee.setColumnWidth(column, columnWidth);
	}

	/**
	 * Every cell value and cell element accessor from here on throws.
	 */
	public void setCellValue(
		int column,
		int row,
		Object value) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Object getCellValue(int column, int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public CellElement getCellElement(int column, int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Iterator getColumn(int column) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void merge(int column1, int row1, int column2, int row2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Iterator intersect(int column1, int row1, int column2, int row2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int getColumnCount() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int getRowCount() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Iterator cellIterator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Iterator getRow(int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Float elements likewise cannot be added, removed, reordered, looked up or iterated.
	 */
	public void addFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public boolean removeFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public FloatElement removeFloatElement(String name) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public CellElement removeCellElement(int column, int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void removeAllCellElements() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void removeAllFloatElements() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void bringFloatElementToFront(FloatElement element) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void sendFloatElementToBack(FloatElement element) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void bringFloatElementForward(FloatElement element) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void sendFloatElementBackward(FloatElement element) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public FloatElement getFloatElement(String name) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public Iterator floatIterator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * No page set is produced by this class; calling this throws.
	 */
	public PageSet generateReportPageSet(PaperSetting paperSetting) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Stores the workbook behind getTableDataSource, getBook and getResultWorkBook; calling it
	 * again replaces it for all three.
	 */
	public void setResultWorkBook(ResultWorkBook workbook) {
		this.workbook = workbook;
	}

	/**
	 * XML reading and writing both throw, so this adapter cannot be persisted through them.
	 */
	public void readXML(XMLableReader reader) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void writeCommonXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setReport(Report report) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public ResultReport getResultReport() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int[] getRowMappingArray() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int[] getColumnMappingArray() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void addCellElement(ResultCellElement resultCellElement) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void addCellElement(ResultCellElement cellElement, boolean isUpdate) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public boolean removeCellElement(ResultCellElement cellElement) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public ResultCellElement getResultCellElement(int column, int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public ResultCellElement removeResultCellElement(int col, int row) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * super.clone copies fields shallowly, so the packee is cloned again to keep setter calls on
	 * the copy off the original worksheet; the workbook reference stays shared, and a null packee
	 * stays null.
	 */
	public Object clone() throws CloneNotSupportedException {
		ActiveReport ar = (ActiveReport) super.clone();
		if(this.packee != null)ar.packee = (WorkSheet) this.packee.clone();
		return ar;
	}

	/**
	 * Recalculation is not supported here.
	 */
	public void recalculate(Report report, Map parameters) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}

/*
 * Wraps a single ReportPage as a read-only ResultECReport. Size, count, row and iterator reads
 * resolve the page through ExporterUtils.support on each call. When support returns null they fall
 * back to UNIT.ZERO, 0 or a null iterator. Header, footer, page attributes and settings come
 * straight from the page. All mutators, XML, recalculation, pagination and positional lookups
 * throw UnsupportedOperationException, and clone throws CloneNotSupportedException.
 */
package com.fr.report.io.core;

import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.CellElement;
import com.fr.report.ElementGetter;
import com.fr.report.FineBook;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ResultBlock;
import com.fr.report.ResultCellElement;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.io.ExporterUtils;
import com.fr.script.Calculator;

import java.util.Iterator;
import java.util.Map;

public class PageToSheetExcelExporterReport implements ResultECReport {
	/**
	 * Only assigned in the constructor; every read goes through this page.
	 */
	private ReportPage packeePage;

	public PageToSheetExcelExporterReport(ReportPage packeePage) {
		this.packeePage = packeePage;
	}

	@Override
	public Report getReport() {
		// The wrapper is its own report.
		return this;
	}

	@Override
	public void setReport(Report report) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public UnitRectangle getBounds() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setBounds(UnitRectangle bounds) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Iterator iteratorOfElementCase() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isCells() {
		// Together with isElementCaseReport, this marks the wrapper as plain cell content.
		return true;
	}

	@Override
	public FineBook getBook() {
		// With no book, getResultWorkBook yields null too.
		return null;
	}

	@Override
	public void setColumnWidth(int column, UNIT width) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRowHeight(int row, UNIT height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FU getColumnWidth(int column) {
		// support is re-run on every call rather than cached; an unsupported page reports zero
		// widths.
		ElementGetter rr = ExporterUtils.support(packeePage);
		return rr == null ? UNIT.ZERO : rr.getColumnWidth(column);
	}

	@Override
	public FU getRowHeight(int row) {
		ElementGetter rr = ExporterUtils.support(packeePage);
		return rr == null ? UNIT.ZERO : rr.getRowHeight(row);
	}

	@Override
	public Iterator cellIterator() {
		ElementGetter rr = ExporterUtils.support(packeePage);
		// Returns null, not an empty iterator, when the page is unsupported, so callers must
		// check.
		return rr == null ? null : rr.cellIterator();
	}

	@Override
	public int getColumnCount() {
		ElementGetter rr = ExporterUtils.support(packeePage);
		// An unsupported page has 0 columns and, below, 0 rows.
		return rr == null ? 0 : rr.getColumnCount();
	}

	@Override
	public Iterator getRow(int row) {
		ElementGetter rr = ExporterUtils.support(packeePage);
		return rr == null ? null : rr.getRow(row);
	}

	@Override
	public int getRowCount() {
		ElementGetter rr = ExporterUtils.support(packeePage);
		return rr == null ? 0 : rr.getRowCount();
	}

	@Override
	public Iterator floatIterator() {
		ElementGetter rr = ExporterUtils.support(packeePage);
		return rr == null ? null : rr.floatIterator();
	}

	@Override
	public ReportHF getFooter(int i) {
		// The footer type is ignored; the page has a single footer. The same holds for getHeader.
		return packeePage.getFooter();
	}

	@Override
	public ReportHF getHeader(int i) {
		return packeePage.getHeader();
	}

	@Override
	public ReportPageAttr getReportPageAttr() {
		return packeePage.getReportPageAttr();
	}

	@Override
	public ReportSettings getReportSettings() {
		// Settings come from the page itself, not through ReportUtils as in the other exporters.
		return packeePage.getReportSettings();
	}

	@Override
	public void addCellElement(CellElement ce) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addCellElement(CellElement ce, boolean expandCurrent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellElement getCellElement(int column, int row) {
		// Cells are reachable only through cellIterator or getRow, not by position.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getCellValue(int column, int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator getColumn(int column) {
		// Column-wise access is unsupported even though getRow works.
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertColumn(int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertRow(int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator intersect(int x1, int y1, int x2, int y2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void merge(int x1, int y1, int x2, int y2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAllCellElements() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeCellElement(CellElement ce) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellElement removeCellElement(int row, int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeColumn(int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeRow(int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(int column, int row, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addFloatElement(FloatElement fe) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void bringFloatElementForward(FloatElement fe) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void bringFloatElementToFront(FloatElement fe) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FloatElement getFloatElement(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAllFloatElements() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeFloatElement(FloatElement fe) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FloatElement removeFloatElement(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sendFloatElementBackward(FloatElement fe) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sendFloatElementToBack(FloatElement fe) {
		throw new UnsupportedOperationException();
	}

	@Override
	public PageSet generateReportPageSet(PaperSetting ps) {
		// The wrapped page is already one page and is not paginated again.
		throw new UnsupportedOperationException();
	}

	@Override
	public Calculator prepare4Recalculate(Map hashMap) {
		// Recalculation is unsupported here and in both recalculate overloads.
		throw new UnsupportedOperationException();
	}

	@Override
	public void recalculate(Calculator ca) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFooter(int type, ReportHF hf) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setHeader(int type, ReportHF hf) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReportPageAttr(ReportPageAttr rpa) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReportSettings(ReportSettings rs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readXML(XMLableReader reader) {
		// XML reading, and both XML writers, are unsupported.
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Throws the checked exception rather than UnsupportedOperationException.
		throw new CloneNotSupportedException();
	}

	@Override
	public TableDataSource getTableDataSource() {
		// No data source backs an already rendered page.
		return null;
	}

	@Override
	public boolean isElementCaseReport() {
		return true;
	}

	@Override
	public ResultBlock getResultBlock(int columnIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ResultWorkBook getResultWorkBook() {
		// Always null, since getBook returns null.
		return (ResultWorkBook)getBook();
	}

	@Override
	public void recalculate(Report report, Map params) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeCommonXML(XMLPrintWriter xmlPrintWriter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int[] getColumnMappingArray() {
		// Row and column mapping arrays are both unsupported.
		throw new UnsupportedOperationException();
	}

	@Override
	public ResultCellElement getResultCellElement(int c, int r) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int[] getRowMappingArray() {
		throw new UnsupportedOperationException();
	}

}

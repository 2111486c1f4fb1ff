/*
 * Lays out a rectangle of pages from a PageSet as one sheet. init copies the pages into page2D by
 * row and column, shifting each page's number by pageInfo.from and setting its total. It also
 * sizes the unit lists: column count summed along the first page row, row count summed down the
 * first page column. The cell iterator then feeds page2D row by row to iteratePageArray.
 */
package com.fr.report.io.core;

import com.fr.base.Constants;
import com.fr.base.core.FT;
import com.fr.base.unit.FU;
import com.fr.data.TableDataSource;
import com.fr.report.ClippedECPage;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.PageSet;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.ExporterUtils;

import java.util.Iterator;

/**
 * 分页导出报表。
 */
public class PageExcelExporterReport extends ExcelReport {
	private ECReport sourceReport;
	private PageSet pageSet;
	/**
	 * xArea and yArea are ranges from inclusive to exclusive of 1-based page coordinates.
	 * pageInfo.from is added to each page number, and pageInfo.to becomes the total page count.
	 */
	private FT xArea, yArea, pageInfo;
	/**
	 * maxXY[0] is the page count across and maxXY[1] the count down. They turn an (x, y) pair into
	 * a PageSet index.
	 */
	private int maxXY[];
	private int pageOrder;
	private ReportPage page2D[][];
	
	public PageExcelExporterReport(ECReport sourceReport, PageSet pageSet,
			FT xArea, FT yArea, FT pageInfo, int maxXY[], int pageOrder){
		this.sourceReport = sourceReport;
		this.pageSet = pageSet;
		this.xArea = xArea;
		this.yArea = yArea;
		this.maxXY = maxXY;
		this.pageOrder = pageOrder;
		this.pageInfo = pageInfo;
		
		init();
	}
	
	private void init(){
		// Both ranges must be non-empty, since page2D[0] is read below.
		page2D = new ReportPage[yArea.to - yArea.from][xArea.to - xArea.from];
		// Order 0 is column-major, index (y-1)+(x-1)*maxXY[1]; otherwise row-major,
		// (x-1)+(y-1)*maxXY[0]. With maxXY {3,4} and x=2, y=3, that is 6 versus 7.
		if(pageOrder == 0){
			for(int x = xArea.from; x < xArea.to; x++){
				for(int y = yArea.from; y < yArea.to; y++){
					page2D[y - yArea.from][x - xArea.from] = pageSet.getPage((y - 1) + (x - 1) * maxXY[1]);
					
					// A page numbered 2 with pageInfo.from 10 becomes 12, with total pageInfo.to.
					page2D[y - yArea.from][x - xArea.from].setTotalPages(pageInfo.to);
					page2D[y - yArea.from][x - xArea.from].setCurrentPageNumber(
							page2D[y - yArea.from][x - xArea.from].getCurrentPageNumber() + pageInfo.from);
				}
			}
		}
		else{
			for(int y = yArea.from; y < yArea.to; y++){
				for(int x = xArea.from; x < xArea.to; x++){
					page2D[y - yArea.from][x - xArea.from] = pageSet.getPage((x - 1) + (y - 1) * maxXY[0]);
					
					page2D[y - yArea.from][x - xArea.from].setTotalPages(pageInfo.to);
					page2D[y - yArea.from][x - xArea.from].setCurrentPageNumber(
							page2D[y - yArea.from][x - xArea.from].getCurrentPageNumber() + pageInfo.from);
				}
			}
		}
		
		int rowNumber = 0, colNumber = 0;
		// Pages that ExporterUtils.support rejects add no rows or columns.
		for(int i = 0; i < page2D.length; i++){
			ClippedECPage rr = ExporterUtils.support(page2D[i][0]);
			if(rr == null){
				continue;
			}
			rowNumber += rr.getRowCount();
		}
		
		for(int i = 0; i < page2D[0].length; i++){
			ClippedECPage rr = ExporterUtils.support(page2D[0][i]);
			if(rr == null){
				continue;
			}
			colNumber += rr.getColumnCount();
		}
		
		columnWidthList = new DynamicUnitList(Constants.DEFAULT_COL_WIDTH, colNumber);
		rowHeightList = new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT, rowNumber);
	}
	
	/**
	 * 获取指定列的列宽
	 * @return 返回指定列的列宽
	 */
	public FU getColumnWidth(int c){
		return columnWidthList.get(c);
	}

	/**
	 * 获取指定行的行高
	 * @return 返回指定行的行高
	 */
	public FU getRowHeight(int r){
		return rowHeightList.get(r);
	}

	public Iterator cellIterator(){
		return new PageExcelCellIterator();
	}
	
	public ReportHF getFooter(int i) {
		return sourceReport.getFooter(i);
	}

	public ReportHF getHeader(int i) {
		return sourceReport.getHeader(i);
	}

	public ReportPageAttr getReportPageAttr() {
		return sourceReport.getReportPageAttr();
	}

	public ReportSettings getReportSettings() {
		return ReportUtils.getReportSettings(sourceReport);
	}

	public ResultWorkBook getResultWorkBook(){
		return null;
	}

	public void setResultWorkBook(ResultWorkBook workbook){
		throw new UnsupportedOperationException();
	}

	public FineBook getBook() {
		return null;
	}

	@Override
	public TableDataSource getTableDataSource() {
		return null;
	}

	private class PageExcelCellIterator extends ExcelCellIterator {
		
		private PageExcelCellIterator() {
			super();
			super.init();
		}		
		
		/**
		 * One flag slot per page column.
		 */
		protected int initial_x_checklast_size() {
			return page2D[0].length;
		}
		
		protected void initial_varibles_by_constructor(){
			// Both are last indices, not counts.
			maxX = page2D[0].length - 1;
			maxY = page2D.length - 1;
		}
		
		protected void findNext() {
			// current_page_y lives in the iterator, so each call resumes at the page row where the
			// last one stopped. The start y is 0 because page2D rows are zero-based.
			for(; current_page_y < page2D.length; current_page_y++){
				if(iteratePageArray(page2D[current_page_y], 0, true, maxX, maxY)){
					return;
				}
				//页面递增
			}
			next = null;
		}
	}
}

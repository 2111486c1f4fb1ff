/*
 * Presents a run of pages from a paginated report as one Excel sheet. It joins pages that share a
 * vertical page index into bands and stacks the bands until the running row total would pass
 * 65536. Headers, footers, page attributes and settings come from the source report. The workbook
 * is whatever setResultWorkBook last stored. The cell iterator walks pageSet from pn_area.from and
 * writes the page where it stopped into pn_area.to, or -1 when the set runs out.
 */
package com.fr.report.io.core;

import com.fr.base.Constants;
import com.fr.base.core.FT;
import com.fr.base.unit.FU;
import com.fr.data.TableDataSource;
import com.fr.report.ClippedECPage;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.PageECReport;
import com.fr.report.PageSet;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.ExporterUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分页导出报表。
 */
public class LargeDataExcelExporterReport extends ExcelReport implements PageECReport{
	
	/**
	 * Row cap per sheet; it is also passed as the capacity of the column-width list.
	 */
	private static final int MAX_ROW_COUNT = 65536;
	
	private ECReport sourceReport;
	private PageSet pageSet;
	private FT pn_area;
	
	/**
	 * Returned by both getResultWorkBook and getBook.
	 */
	private ResultWorkBook workbook = null;
	
	private boolean isPage = true;
	
	public LargeDataExcelExporterReport(ECReport sourceReport, PageSet pageSet,
			FT pn_area, boolean isPage){
		this.sourceReport = sourceReport;
		this.pageSet = pageSet;
		this.pn_area = pn_area;
		
		this.isPage = isPage;
		
		columnWidthList = new DynamicUnitList(Constants.DEFAULT_COL_WIDTH, MAX_ROW_COUNT);
		rowHeightList = new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT, ExcelExporter.EXCELROWS);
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
		return this.workbook;
	}

	public void setResultWorkBook(ResultWorkBook workbook){
		this.workbook = workbook;
	}

	public FineBook getBook() {
		return workbook;
	}

	@Override
	public TableDataSource getTableDataSource() {
		return null;
	}

	private class PageExcelCellIterator extends ExcelCellIterator {
		
		/**
		 * Vertical page index, as getXY()[1] + 1, of the first band in the range. It is the start
		 * y for iteratePageArray and marks when the first band ends.
		 */
		private int first_y;
		private List reportPageList = null;
		private int row_count;
		private int pn; 
		
		private PageExcelCellIterator() {
			super();
			super.init();
		}		
		
		/**
		 * Placeholder size; it is replaced by the first band's page count once that band is
		 * complete.
		 */
		protected int initial_x_checklast_size() {
			return 1;
		}
		
		protected void initial_varibles_by_constructor(){
			// maxY left at MAX_VALUE keeps findNext collecting bands; maxX is narrowed to the
			// first band's width.
			pn = pn_area.from;
			maxX = Integer.MAX_VALUE;
			maxY = Integer.MAX_VALUE;
		}
		
		protected void findNext() {
			// Continues while a band is still being iterated, or while no stop row has been fixed.
			while (reportPageList != null || maxY == Integer.MAX_VALUE) {
				if (reportPageList == null) {
					reportPageList = new ArrayList();
					ReportPage page = null;
					// Collects consecutive pages with one vertical index. The first page of the
					// next band is not added, and pn stays on it, so the next band starts there.
					for (; ( page = pageSet.getPage(pn)) != null; pn++) {
						ClippedECPage rr = ExporterUtils.support(page);
						if (rr == null) {
							break;
						}

						if (reportPageList.size() == 0) {
							current_page_y = page.getXY()[1] + 1;
							
							if(pn_area.from == pn){
								// Only the very first page of the range counts its band's rows
								// here; later bands are counted when their first page is met
								// below.
								row_count += rr.getRowCount();
								first_y = current_page_y;
							}
						} else if (page.getXY()[1] + 1 != current_page_y) {
							// The first band has just ended, so its size fixes the number of page
							// columns for the whole sheet.
							if(current_page_y == first_y){
								maxX = reportPageList.size();
								x_checklast = new boolean[maxX];
							}
							
							//单屏行数大于65536 或 行累加超过65536都要处理
							row_count += rr.getRowCount();
							
							// The next band's rows are counted before it is taken. With 30000-row
							// bands the totals go 30000, 60000, then 90000 on meeting band 3. So
							// maxY stops at band 2, and pn_area.to points at band 3's first page.
							if(row_count > MAX_ROW_COUNT){
								maxY = current_page_y;
								pn_area.to = pn;
							}
							break;
						}
						
						reportPageList.add(page);
					}
					
					// Running out of pages ends the sheet: maxY is 0 if nothing was collected,
					// else the current band's index. Both pn and pn_area.to become -1.
					if (page == null) {
						if (reportPageList.size() == 0) {
							maxY = 0;
						} else {
							maxY = current_page_y;
						}
						
						pn_area.to = pn = - 1;
					}
				}

				// On true, findNext returns with reportPageList kept, so the next call resumes
				// this band instead of collecting a new one.
				if (reportPageList.size() > 0
						&& iteratePageArray((ReportPage[]) reportPageList
								.toArray(new ReportPage[reportPageList.size()]), first_y,
								isPage, maxX, maxY)) {
					return;
				}

				reportPageList = null;// 重置

			}

			// Reached once maxY is fixed and the last band yields nothing more.
			next = null;
		}
	}
}

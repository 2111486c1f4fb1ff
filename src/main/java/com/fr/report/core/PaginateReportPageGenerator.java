/*
 * Splits a result report into printed pages by paper size. calcPageCount computes page boundaries
 * for columns and for rows, either by summing widths and heights against the paper or, when page
 * attributes are in use, through paginate_according_to_repeat, which also adds repeated header and
 * footer entries to each page. Both paths honour forced breaks and keep no-break entries with the
 * entry before them. Boundaries are kept as IdxHeaderFooter objects in two instance lists, so
 * calcPageCount must run before get_page_column_ft_LL and get_page_row_ft_LL, which turn each pair
 * of neighbouring boundaries into the FT ranges printed on one page.
 */
package com.fr.report.core;

import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.UNIT;
import com.fr.report.AbstractResWorkBook;
import com.fr.report.PaperSetting;
import com.fr.report.ReportPageAttr;
import com.fr.report.ResultECReport;

import java.util.ArrayList;
import java.util.List;

public class PaginateReportPageGenerator extends PageGenerator {
	/**
	 * Start indexes of column pages, closed by the column count, so n+1 entries describe n column
	 * pages; pageRowIndexList does the same for rows.
	 */
	private List pageColumnIndexList   = new ArrayList();
	private List pageRowIndexList      = new ArrayList();

	public PaginateReportPageGenerator(ResultECReport showReport, PaperSetting ps) {
		super(showReport, ps);
	}

	protected void calcPageCount(int reportRowCount, int reportColumnCount, UNIT paperHeightUnit, UNIT paperWidthUnit) {
		IntList columnForceBreakList = new IntList();
		IntList rowForceBreakList = new IntList();
		IntList noBreaksRowList = new IntList();
		IntList noBreaksColumnList = new IntList();
		// Breaks are collected unless the "__bypagesize__" execute parameter is "false" in any
		// case; then the break lists stay empty and only paper size splits pages.
		boolean byPageSize = true;
		if(showReport.getBook() instanceof AbstractResWorkBook){
			Object obj = ((AbstractResWorkBook)showReport.getBook()).getExecuteParameters().get("__bypagesize__");
			if(obj != null){
				byPageSize = !"false".equalsIgnoreCase(obj.toString());
			}
		}
		if(byPageSize)
			collectBreaks(columnForceBreakList, rowForceBreakList, noBreaksRowList, noBreaksColumnList);

		ReportPageAttr rpa = showReport.getReportPageAttr();
		long paperWidth = paperWidthUnit.toFU();
		long paperHeight = paperHeightUnit.toFU();

		// Without usable page attributes, pages are cut by size alone and no header or footer
		// repeats.
		if (rpa == null || rpa.isUnUsed()) {

			pageColumnIndexList.add(new IdxHeaderFooter(0));

			// 刨去头尾重复行, 列, 其他的行, 列根据paperHeight和paperWidth来自动计算分页
			long columnWidthSum = 0;
			long totalWidth = 0;
			for (int i = 0; i < reportColumnCount; i++) {
				long columnWidth;
				totalWidth += (columnWidth = columnWidthList.get(i).toFU());
				// A no-break column never starts a page, but its width still counts toward the
				// current page.
				if(noBreaksColumnList.contain(i)){
					continue;
				}
				//如果当前列可以加在上页, 则不换页
				//如果当前列后的列都可以加在上页以后，则加在上页
				if(noBreaksColumnList.contain(i+1) && (i < (reportColumnCount - 1)) && ((totalWidth + columnWidthList.get(i+1).toFU()) > paperWidth)){
					pageColumnIndexList.add(new IdxHeaderFooter(i));
					totalWidth = columnWidth;
					continue;
				}
				// Example: paper 100, widths 40, 40, 40: totals reach 80, then 120 at i=2, so 2 is
				// added, the total restarts at 40 and the list ends as [0, 2, 3], giving two
				// column pages.
				if (totalWidth > paperWidth || columnForceBreakList.contain(i)) {
					// The last boundary already being i means column i alone overflows a fresh
					// page; the loop stops and the remaining columns fall on the last page through
					// the closing boundary.
					if (((IdxHeaderFooter) pageColumnIndexList.get(pageColumnIndexList.size() - 1)).getIndex() == i) {
						FRContext.getLogger().error("Death cycle exist in paginating　dealing with columnIndex: " + i);
						break;
					}
					pageColumnIndexList.add(new IdxHeaderFooter(i));
					totalWidth = columnWidth;
				}
			}
			pageColumnIndexList.add(new IdxHeaderFooter(reportColumnCount));

			pageRowIndexList.add(new IdxHeaderFooter(0));
			
			long rowHeightSum = 0;
			long computeHeight = 0;
			int prevPageNoBreakRowIdx = 0;
			for (int i = 0; i < reportRowCount; i++) {
				long rowHeight;
				rowHeightSum += (rowHeight = rowHeightList.get(i).toFU());
				if(noBreaksRowList.contain(i)){
					continue;
				}
				//如果当前行可以加在上页, 则不换页
				//如果当前行后的行都可以加在上页以后，则加在上页
				if(noBreaksRowList.contain(i+1) && (i < (reportRowCount - 1))){
					computeHeight = 0;
					// Looks ahead over the rows of the no-break group that follows.
					for(int j = 1; (i + j) < reportRowCount && noBreaksRowList.contain(i+j); j++){
						computeHeight += rowHeightList.get(i+j).toFU();
					}
					prevPageNoBreakRowIdx = i;
					if((rowHeightSum + computeHeight) > paperHeight){
						pageRowIndexList.add(new IdxHeaderFooter(i));
						rowHeightSum = rowHeight;
						continue;
					}
				}
				
				if (rowHeightSum > paperHeight || rowForceBreakList.contain(i)) {
					// An oversized row raises DeathCycleException instead of being logged like a
					// column.
					if (((IdxHeaderFooter) pageRowIndexList.get(pageRowIndexList.size() - 1)).getIndex() == i) {
						throw new DeathCycleException("Death cycle exist in paginating　dealing with rowIndex: " + i);
					}
					pageRowIndexList.add(new IdxHeaderFooter(i));
					rowHeightSum = rowHeight;
				}
			}
			pageRowIndexList.add(new IdxHeaderFooter(reportRowCount));
		} else {

			paginate_according_to_repeat(pageColumnIndexList, showReport.getColumnMappingArray(), columnWidthList, reportColumnCount,
										 rpa.getRepeatHeaderColumnFrom(),
										 rpa.getRepeatHeaderColumnTo(),
										 rpa.getRepeatFooterColumnFrom(),
										 rpa.getRepeatFooterColumnTo(),
										 paperWidthUnit, columnForceBreakList, "repeated column width is larger than paper width.", noBreaksColumnList);
			paginate_according_to_repeat(pageRowIndexList, showReport.getRowMappingArray(), rowHeightList, reportRowCount,
										 rpa.getRepeatHeaderRowFrom(),
										 rpa.getRepeatHeaderRowTo(),
										 rpa.getRepeatFooterRowFrom(),
										 rpa.getRepeatFooterRowTo(),
										 paperHeightUnit, rowForceBreakList, "repeated row height is larger than paper height.", noBreaksRowList);
		}
		
		// Each row page is printed for each column page, e.g. boundaries [0, 2, 3] and [0, 5, 9,
		// 12] give 2 * 3 = 6 pages.
		pageCount = (pageColumnIndexList.size() - 1) * (pageRowIndexList.size() - 1);
	}

	/**
	 * 每页都有固定的表头表尾
	 */
	private static void paginate_according_to_repeat(List pageIndexList, int[] mappingArray,
													 DynamicUnitList sizeList,
													 int size,
													 int repeatHeaderZoneFrom,
													 int repeatHeaderZoneTo,
													 int repeatFooterZoneFrom,
													 int repeatFooterZoneTo,
													 UNIT paperSize, IntList forceBreakList,
													 String exceedErrorMessage, IntList noBreaksList) {
		/**
		 * 正文部分也出现过一次的表头和表尾
		 * 从计算页面的单元组内移除
		 */        
		IntList headerList = new IntList();
		IntList footerList = new IntList();
       
		long pageSize = 0;
		int prevRepeatheaderSize = 0;
		int prevPageNoBreakRowIdx = 0;
		long pageMaxSize = paperSize.toFU();

		IntList firstPageHeaderList = null;
		
		// For each footer zone index, the first result entry mapped to it is reserved on the first
		// page; its size is counted up front and its result index becomes that page's footer
		// repeat list.
		for (int idx = repeatFooterZoneFrom; idx <= repeatFooterZoneTo; idx++) { //遍历表尾
			int fidx = 0;
			while(fidx < size){
				if(mappingArray[fidx] != idx){
					fidx++;
					continue;
				}else{
					pageSize += sizeList.get(fidx).toFU();
					if(firstPageHeaderList == null){
						firstPageHeaderList = new IntList();
					}
					firstPageHeaderList.add(fidx);
					
					footerList.add(idx);
					break;
				}
			}
		}
		pageIndexList.add(new IdxHeaderFooter(0, null, firstPageHeaderList));

		// If the reserved footers alone exceed the paper, no page can hold them.
		if (pageSize > pageMaxSize) {
			throw new RuntimeException(exceedErrorMessage);
		}

		for (int idx = 0; idx < size; idx++) {
			// A footer entry met in the body was already counted as reserved, so it is dropped
			// from the current page's footer repeat list and printed once, in place.
			if(footerList.contain(mappingArray[idx]) && !forceBreakList.contain(idx)){
				IntList footerRepeali = ((IdxHeaderFooter) pageIndexList.get(pageIndexList.size() - 1)).getFooterRepeatList();
				int di = 0;
				if(footerRepeali != null && (di = footerRepeali.indexOf(idx)) != -1){
					footerRepeali.remove(di);
				}
			}else{
				pageSize += sizeList.get(idx).toFU();

				if(!noBreaksList.contain(idx)){
					//如果当前列/行可以加在上页, 则不换页
					//如果当前列/行后的列/行都可以加在上页以后，则加在上页
					boolean mabyFormNewPage = false;
					if((noBreaksList.contain(idx+1) && (idx < (size - 1)))){
						long calSize = 0;
						// Sums the sizes of the entries of the following no-break group so the
						// group stays together.
						for(int k = 1; (idx + k) < size && noBreaksList.contain(idx+k); k++){
							calSize += sizeList.get(idx+k).toFU();
						}
						prevPageNoBreakRowIdx = idx;
						if((pageSize + calSize) > pageMaxSize){
							// prevRepeatheaderSize is only ever 0 here, so this zeroes the running
							// size before the new page is built.
							pageSize = prevRepeatheaderSize;
							mabyFormNewPage = true;
						}
					}
					
					if(!mabyFormNewPage && 
						(pageSize > pageMaxSize || forceBreakList.contain(idx))) {
						// A break at the index that already starts the page means one entry
						// overflows an empty page.
						if (((IdxHeaderFooter) pageIndexList.get(pageIndexList.size() - 1)).getIndex() == idx) {
							throw new DeathCycleException("Death cycle exist in paginating　dealing with columnIndex: " + idx);
						}
						mabyFormNewPage = true;
					}
					
					if(mabyFormNewPage){
						//判断表尾的重复列是否都已经被包括到本页中来了
						int ik = idx;
						boolean allCount = true;
						// Checks whether every remaining entry maps into the footer zone.
						while(ik < size){
							if(!footerList.contain(mappingArray[ik])){
								allCount = false;
								break;
							}
							ik++;
						}
						
						//如果所有重复过的列都出现了, 表尾重复的元素尽早打印到最后一页
						if(allCount && (pageIndexList.size() > 0)){
							while(idx < size){
								IntList footerRepeali = ((IdxHeaderFooter) pageIndexList.get(pageIndexList.size() - 1)).getFooterRepeatList();
								int di = 0;
								if(footerRepeali != null && (di = footerRepeali.indexOf(idx)) != -1){
									footerRepeali.remove(di);
								} 
								idx++;
							}
							break;
						}
						
						headerList.clear();
						footerList.clear();
						pageSize = 0;
						
						// 首先确定正文所在的部分
						int tempIdx = idx;
						IntList repeatList = null;
						IntList repeatFootList = null;
						// Header entries that open the new page naturally are counted as body and
						// remembered by their zone index, so they are not repeated again.
						for (; idx < size && repeatHeaderZoneFrom <= mappingArray[idx] && mappingArray[idx] <= repeatHeaderZoneTo; idx++) {
							pageSize += sizeList.get(idx).toFU();
							headerList.add(mappingArray[idx]); //记录已经计算过的　正文部分也出现过一次的表头列标签
						}

						// 到上一页的时候, 表头和正文就都结束了.
						if (idx >= size) {
							if (pageSize > pageMaxSize) {
								throw new RuntimeException(exceedErrorMessage);
							}
							pageIndexList.add(new IdxHeaderFooter(tempIdx, repeatList, repeatFootList));
							break;
						}
						// 先找到表头的内容
						for (int temp = repeatHeaderZoneFrom; temp <= repeatHeaderZoneTo; temp++) { //遍历表头
							int t = tempIdx - 1;
							while(t >= 0){
								if(mappingArray[t] != temp){
									t--;
									continue;
								}else{
									if(!headerList.contain(temp)){
										pageSize += sizeList.get(t).toFU();
										if(repeatList == null){
											repeatList = new IntList();
										}
										repeatList.add(t);
									}
									break;
								}
							}
						}
						
						//遍历表尾
						for (int temp = repeatFooterZoneFrom; temp <= repeatFooterZoneTo; temp++) {
							int t = idx + 1;
							while(t < size){
								if(mappingArray[t] != temp){
									t++;
									continue;
								}else{
									pageSize += sizeList.get(t).toFU();
									if(repeatFootList == null){
										repeatFootList = new IntList();
									}
									repeatFootList.add(t);
									footerList.add(temp); //记录已经计算过的　正文部分也出现过一次的表尾列标签
									break;
								}
							}
						}
						pageIndexList.add(new IdxHeaderFooter(tempIdx, repeatList, repeatFootList));
						
						//因为记录了正文部分也出现过一次的表头和表尾 所以要重新计算新一页的　显示列宽/显示行高
						pageSize += sizeList.get(idx).toFU();
						if(pageSize > pageMaxSize){
							throw new RuntimeException(exceedErrorMessage);
						}
					}
				}
			}
		}
		
		// Closing boundary, so the last page ends at size.
		pageIndexList.add(new IdxHeaderFooter(size));
	}

	protected List get_page_column_ft_LL() {
		return calc_FT_each_page(pageColumnIndexList);
	}

	protected List get_page_row_ft_LL() {
		return calc_FT_each_page(pageRowIndexList);
	}

	private static List calc_FT_each_page(List pageIndexList) {
		List ft_ll = new ArrayList();
		int stIdx, enIdx;
		List ft_l;
		int a;
		IntList tempList;
		int size = pageIndexList.size();
		// Each page is built from boundary a-1 as its start, with its repeat lists, and boundary a
		// as its end.
		for (a = 1; a < size; a++) {  //每页
			stIdx = ((IdxHeaderFooter) pageIndexList.get(a-1)).getIndex();
			enIdx = ((IdxHeaderFooter) pageIndexList.get(a)).getIndex();
			
			ft_l = new ArrayList();
			ft_ll.add(ft_l);
			
			if(((IdxHeaderFooter) pageIndexList.get(a-1)).getHeadRepeatList() != null){
				tempList = ((IdxHeaderFooter) pageIndexList.get(a-1)).getHeadRepeatList();
				int value = 0;
				int orignum = -1;
				for(int k = 0; k < tempList.size(); k++){
					// Consecutive indexes are merged into runs with an exclusive end, e.g. [2, 3,
					// 5] gives FT(2,4) and FT(5,6); runs merge only in ascending order.
					if(k == 0){
						orignum = tempList.get(k);
						value++;
					}else{
						if(tempList.get(k) == (orignum + value)){
							value++;
						}else{
							ft_l.add(new FT(orignum, orignum + value));
							orignum = tempList.get(k);
							value = 1;
						}
					}
				}
				if((orignum != -1) && (value > 0)){
					ft_l.add(new FT(orignum, orignum + value));
				}
			}
			
			// The body range is empty when a page holds only repeated entries.
			if (enIdx > stIdx) {
				ft_l.add(new FT(stIdx, enIdx));
			}
			
			// Footer repeats are merged into runs like the headers and placed after the body.
			if(((IdxHeaderFooter) pageIndexList.get(a-1)).getFooterRepeatList() != null){
				tempList = ((IdxHeaderFooter) pageIndexList.get(a-1)).getFooterRepeatList();
				int value = 0;
				int orignum = -1;
				for(int k = 0; k < tempList.size(); k++){
					if(k == 0){
						orignum = tempList.get(k);
						value++;
					}else{
						if(tempList.get(k) == (orignum + value)){
							value++;
						}else{
							ft_l.add(new FT(orignum, orignum + value));
							orignum = tempList.get(k);
							value = 1;
						}
					}
				}
				if((orignum != -1) && (value > 0)){
					ft_l.add(new FT(orignum, orignum + value));
				}
			}
		}
		
		return ft_ll;
	}

	/**
	 * One page boundary: the result index where the page's body starts, plus the result indexes of
	 * entries repeated as its header and footer, either of which may be null.
	 */
	private static class IdxHeaderFooter {
		private int idx;
		private IntList headerRepeatList;
		private IntList footerRepeatList;

		public IdxHeaderFooter(int idx){
			this(idx, null, null);
		}
		
		public IdxHeaderFooter(int idx, IntList headerRepeatList, IntList footerRepeatList) {
			this.idx = idx;
			this.headerRepeatList = headerRepeatList;
			this.footerRepeatList = footerRepeatList;
		}

		public int getIndex() {
			return idx;
		}
		
		public IntList getHeadRepeatList(){
			return headerRepeatList;
		}

		public IntList getFooterRepeatList(){
			return footerRepeatList;
		}
	}
}

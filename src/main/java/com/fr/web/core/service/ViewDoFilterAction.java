/*
 * Handles the view_dofilter command, which applies or clears a filter on one analysis block and
 * replies with JSON. It reads the value groups cached in the session by the get-filter-info
 * command, so that command must run first for the block. Filtering works on per-row or per-column
 * counters kept in the sheet. Cells of previously filtered groups are unmarked and their counters
 * decremented, and cells of newly filtered groups are marked and incremented. The sheet is then
 * recalculated and the indices it returns are sent back as sidxs. The request either picks groups
 * by index (islist) or supplies a comparison condition.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.analysis.core.FilterInfo;
import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.core.FT;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.data.core.Compare;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.BlockExtend;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewDoFilterAction extends ViewAction implements ActionCMD {
	
	public String getCMD() {
		return "view_dofilter";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String __reportSessionID) throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(__reportSessionID);

		if(sessionIDInfor == null){
			ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + __reportSessionID + "\" time out.");
			return;
		}
		BlockExtend searchBlockExtend = getBEB4Filter(req, sessionIDInfor);
		int reportIndex = Integer.parseInt( req.getParameter("reportIndex") );
		AnalysisRWorkSheet analysisRWorkSheet = (AnalysisRWorkSheet) sessionIDInfor.getReport2Show(reportIndex);

		// Every path ends by writing this object, which holds either an error message or success
		// plus sidxs.
		JSONObject jo = new JSONObject();
		
		PrintWriter pWriter = WebUtils.createPrintWriter(res);
		
		if(searchBlockExtend == null){
			jo.put("error", "Wrong Submit Info!");
		}else{
			Map filterInfoMap = (Map) sessionIDInfor.getAttribute(ANALYSIS_FILTER_INTO);
			if(filterInfoMap == null){
				jo.put("error", "Wrong Submit Info!");
			}else{
				ValueAndCellArray[] sChilds = (ValueAndCellArray[]) filterInfoMap.get(searchBlockExtend);
				ColumnRow cr = ColumnRow.valueOf(searchBlockExtend.getColumnIndex(), searchBlockExtend.getRowIndex());
				
				if(sChilds == null){
					jo.put("error", "Wrong Submit Info!");
				}else{
					String paramText = WebUtils.getHTTPRequestParameter(req, "info");
					boolean isAllShow = Boolean.valueOf(req.getParameter("islist"));
					try {
						// If decoding fails, the raw parameter text is used unchanged.
						paramText = CodeUtils.cjkDecode(paramText);
					} catch (Exception e) {		
					}
					
					// List mode: info is a JSON array of indices into sChilds, the same indices
					// the get-filter-info command sends as value. A blank info only removes this
					// block's filter.
					if(isAllShow){
						// Sort type 0 filters rows; any other value filters columns.
						boolean isRow = searchBlockExtend.getSortType() == 0;
						int[] analysisMark = isRow ? analysisRWorkSheet.getRowFilterMarks() :  analysisRWorkSheet.getColumnFilterMarks();
						if(analysisMark != null){
							// Slots set to 1 are the lines this block had hidden. Decrementing,
							// rather than clearing, keeps the counts that other filters added to
							// the same lines.
							int[] oldFilteredMark = new int[isRow ? analysisRWorkSheet.getRowCount() : analysisRWorkSheet.getColumnCount()];
							markOldFilteredArray(sChilds, searchBlockExtend, oldFilteredMark, isRow, false);
							for(int i = 0; i < oldFilteredMark.length; i ++){
								if(oldFilteredMark[i] == 1){
									analysisMark[i] --;
								}
							}
						}	
						
						int[] newFilteredMark = new int[isRow ? analysisRWorkSheet.getRowCount() : analysisRWorkSheet.getColumnCount()];
						int[] selectedAnalysisValue = null;
						if(StringUtils.isNotBlank(paramText)){
							JSONArray filterArray = new JSONArray(paramText);
							selectedAnalysisValue = new int[filterArray.length()];
							for(int i = 0; i < filterArray.length(); i ++){
								selectedAnalysisValue[i] = filterArray.getInt(i);
							}
							markNewFilteredArray(sChilds, searchBlockExtend, newFilteredMark, selectedAnalysisValue, isRow, false);
						}
						// With no counter array yet, the new 0/1 marks become the counters
						// directly.
						if(analysisMark == null){
							if(isRow){
								analysisRWorkSheet.setRowFilterMarks(newFilteredMark);
							}else{
								analysisRWorkSheet.setColumnFilterMarks(newFilteredMark);
							}
							
						}else{
							for(int i = 0; i < newFilteredMark.length; i ++){
								if(newFilteredMark[i] == 1){
									analysisMark[i] ++;
								}
							}
						}
						
						// Choosing values by list drops any comparison condition stored for this
						// block.
						FilterInfo filterInfo = analysisRWorkSheet.getFilterInfo(cr);
						if(filterInfo != null){
							filterInfo.setCompare(null);
						}
						jo.put("success", true);
					}else{
						// Condition mode: info is a JSON object whose optional compare member is
						// parsed into a Compare. Without that member, compare stays null and the
						// block's filter is only removed.
						Compare compare = null;
						if(StringUtils.isNotBlank(paramText)){
							JSONObject compareObj = new JSONObject(paramText);
							if(compareObj.get("compare") != null){
								compare = new Compare();
								compare.parseJSON(compareObj.getJSONObject("compare"));
							}
						}
						
						// The condition is stored per block position so the get-filter-info
						// command can return it later.
						FilterInfo filterInfo = analysisRWorkSheet.getFilterInfo(cr);
						if(filterInfo == null){
							filterInfo = new FilterInfo();
							analysisRWorkSheet.addFilterInfo(cr, filterInfo);
						}
						filterInfo.setCompare(compare);
						
						
						boolean isRow = searchBlockExtend.getSortType() == 0;
						int[] analysisMark = isRow ? analysisRWorkSheet.getRowFilterMarks() :  analysisRWorkSheet.getColumnFilterMarks();
						if(analysisMark != null){
							int[] oldFilteredMark = new int[isRow ? analysisRWorkSheet.getRowCount() : analysisRWorkSheet.getColumnCount()];
							// Here unmarking also clears cached formula results on the unmarked
							// cells.
							markOldFilteredArray(sChilds, searchBlockExtend, oldFilteredMark, isRow, true);
							for(int i = 0; i < oldFilteredMark.length; i ++){
								if(oldFilteredMark[i] == 1){
									analysisMark[i] --;
								}
							}
						}
						
						// When the groups come from formula cells, the sheet recomputes the
						// searched block's special cells before the condition is evaluated.
						if(compare != null && sChilds.length > 0 && sChilds[0].getValue() instanceof FormulaContainer){
							Map workBook = sessionIDInfor.getParameterMap4Execute();
							recalculateSpecialCells(searchBlockExtend, analysisRWorkSheet, workBook);
								
						}
						
						
						int[] newFilteredMark = new int[isRow ? analysisRWorkSheet.getRowCount() : analysisRWorkSheet.getColumnCount()];
						markArray4Compare(sChilds, searchBlockExtend, newFilteredMark, compare, isRow);
						if(analysisMark == null){
							if(isRow){
								analysisRWorkSheet.setRowFilterMarks(newFilteredMark);
							}else{
								analysisRWorkSheet.setColumnFilterMarks(newFilteredMark);
							}
						}else if(compare != null){
							for(int i = 0; i < newFilteredMark.length; i ++){
								if(newFilteredMark[i] == 1){
									analysisMark[i] ++;
								}
							}
						}
						
						
						
						jo.put("success", true);
					}
					
					// Recalculation runs in both modes, after the counters have changed.
					IntList newHidenSIdx = analysisRWorkSheet.recalculate4Filter(sessionIDInfor.getParameterMap4Execute(), analysisRWorkSheet);
					JSONArray tempJSONArray = new JSONArray();

					for(int i = 0; i < newHidenSIdx.size(); i ++){
						tempJSONArray.put(newHidenSIdx.get(i));
					}
					
					jo.put("sidxs", tempJSONArray);
				}
			}
		}
		
		jo.write(pWriter);

		pWriter.flush();
		pWriter.close();
	}
	
	/**
	 * Walks the searched block's cells through a BoxCeIterator and lets the sheet recompute its
	 * special cells with the session's execution parameters.
	 */
	private void recalculateSpecialCells(BlockExtend searchBlockExtend,
			AnalysisRWorkSheet analysisRWorkSheet, Map workBook) {
		Iterator iterator = new BoxCeIterator(searchBlockExtend);
		analysisRWorkSheet.recalculateSpecialCells(workBook, iterator)	;
	}

	/**
	 * Groups whose value satisfies compare stay visible. Every other group has all its cells and
	 * their descendants marked, and its filtered flag set. Before evaluation, the NULL sentinel is
	 * turned back into null and a FormulaContainer into its Formula.
	 */
	private void markArray4Compare(ValueAndCellArray[] sChilds,
			BlockExtend searchBlockExtend, int[] filteredMark, Compare compare, boolean isRow) {
		if(compare == null){
			return;
		}
		for(int i = 0; i < sChilds.length; i ++){
			Object chkValue = sChilds[i].getValue();
			if(chkValue == ValueAndCellArrayComparator.NULL){
				chkValue = null;
			}
			if(chkValue instanceof FormulaContainer){
				chkValue = ((FormulaContainer) chkValue).getFormula();
			}
			if(compare.eval(chkValue)){
				continue;
			}
			AnalyCellElement[] cells = sChilds[i].getCells();
			for(int j = 0; j < cells.length; j ++){
				AnalyCellElement acElement = cells[j];
				FT filteredFT = new FT(-1, -1);
				areaAndFilter(acElement, filteredFT, searchBlockExtend, isRow, true, false);
				int from = filteredFT.from;
				while(from < filteredFT.to){
					filteredMark[from] = 1;
					from ++;
				}
			}
			sChilds[i].setFiltered(true);
		}
	}

	/**
	 * Raises a cell and its son box descendants one filter level (mark) or lowers them one level,
	 * never below 0, and sets or clears the self filter flag on cells of the searched block.
	 * Meanwhile filteredFT grows to the half-open row range (isRow) or column range covered. For
	 * example, a cell at row 3 with row span 2 whose son sits at row 5 with span 1 gives from 3,
	 * to 6.
	 */
	private void areaAndFilter(AnalyCellElement acElement, FT filteredFT, BlockExtend searchBlockExtend,
			boolean isRow, boolean mark, boolean necessary2resetFormula) {

		int flstate = acElement.getFlState();
		if(mark){
			acElement.setFlState(flstate+1);
			if(acElement.getBoxElement().getBEB() == searchBlockExtend){
				acElement.setSelfFilter(true);
			}
		}else{
			if(flstate != 0){
				acElement.setFlState(flstate-1);
			}
			if(acElement.getBoxElement().getBEB() == searchBlockExtend){
				acElement.setSelfFilter(false);
			}
			if(necessary2resetFormula && acElement.getValue() instanceof Formula){
				((Formula)acElement.getValue()).setResult(null);

			}
		}
	
		if(!isRow){
			if(filteredFT.from == -1 || filteredFT.from > acElement.getColumn()){
				filteredFT.from = acElement.getColumn();
			}
			if(filteredFT.to == -1 || filteredFT.to < acElement.getColumn() + acElement.getColumnSpan()){
				filteredFT.to = acElement.getColumn() + acElement.getColumnSpan();
			}
		}else{
			if(filteredFT.from == -1 || filteredFT.from > acElement.getRow()){
				filteredFT.from = acElement.getRow();
			}
			if(filteredFT.to == -1 || filteredFT.to < acElement.getRow() + acElement.getRowSpan()){
				filteredFT.to = acElement.getRow() + acElement.getRowSpan();
			}
			
		}
		for(int i = 0, size = acElement.getSonBoxCESize(); i < size; i ++){
			areaAndFilter(acElement.getSonBoxCE(i), filteredFT, searchBlockExtend, isRow, mark, necessary2resetFormula);
		}
		
	}

	/**
	 * Sets every line in each cell's covered range to 1, so a line covered by several cells is
	 * still marked only once.
	 */
	private void markArray(AnalyCellElement[] cells,
			BlockExtend searchBlockExtend, int[] filteredMark, boolean isRow, boolean isFilter, boolean necessary2resetFormula) {
		for(int i = 0; i < cells.length; i ++){
			AnalyCellElement acElement = cells[i];
			FT filteredFT = new FT(-1, -1);
			areaAndFilter(acElement, filteredFT, searchBlockExtend, isRow, isFilter, necessary2resetFormula);
			int from = filteredFT.from;
			while(from < filteredFT.to){
				filteredMark[from] = 1;
				from ++;
			}
		}
	}

	/**
	 * Each selected index must lie within sChilds, or an ArrayIndexOutOfBoundsException results. A
	 * repeated index raises the filter level of the same cells twice.
	 */
	private void markNewFilteredArray(ValueAndCellArray[] sChilds,
			BlockExtend searchBlockExtend, int[] filteredMark,
			int[] selectedAnalysisValue, boolean isRow, boolean necessary2resetFormula) {
		for(int i = 0; i < selectedAnalysisValue.length; i ++){
			markArray(sChilds[selectedAnalysisValue[i]].getCells(), searchBlockExtend, filteredMark, isRow, true, necessary2resetFormula);
			sChilds[selectedAnalysisValue[i]].setFiltered(true);
		}
	}

	/**
	 * Unmarks only groups flagged as filtered and clears their flags, so an immediate second call
	 * changes nothing.
	 */
	private void markOldFilteredArray(ValueAndCellArray[] sChilds,
			BlockExtend searchBlockExtend, int[] oldFilteredMark, boolean isRow, boolean necessary2resetFormula) {
		for(int i = 0; i < sChilds.length; i ++){
			if(sChilds[i].isFiltered()){
				markArray(sChilds[i].getCells(), searchBlockExtend, oldFilteredMark, isRow, false, necessary2resetFormula);
				sChilds[i].setFiltered(false);
			}
		}
	}
	


}

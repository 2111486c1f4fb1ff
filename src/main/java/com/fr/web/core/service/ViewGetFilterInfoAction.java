/*
 * Handles the view_get_filter_info command, which describes the filter choices of one analysis
 * block as JSON. On the first request for a block, it groups the values of the block's result
 * cells and maps each cell to its ancestor in the lead block. The sorted groups are cached in a
 * session map keyed by block, where the filter command later reads them. The reply carries support
 * flags, the listed values when there are few enough, and any stored comparison condition.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.analysis.core.CommonBEB;
import com.fr.analysis.core.FilterInfo;
import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.data.core.Compare;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;
import com.fr.script.Primitive;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewGetFilterInfoAction extends ViewAction implements ActionCMD {
	
	public String getCMD() {
		return "view_get_filter_info";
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
		
		JSONObject jSONObject = new JSONObject();
		
		PrintWriter pWriter = WebUtils.createPrintWriter(res);
		
		if(searchBlockExtend == null){
			jSONObject.put("error", "Wrong Submit Info!");
		}else{
			// Created on first use and shared by later requests in the same session.
			Map filterInfoMap = (Map) sessionIDInfor.getAttribute(ANALYSIS_FILTER_INTO);
			if(filterInfoMap == null){
				filterInfoMap = new HashMap();
				sessionIDInfor.setAttribute(ANALYSIS_FILTER_INTO, filterInfoMap);
			}
			
			try{
				ValueAndCellArray[] sChilds = (ValueAndCellArray[]) filterInfoMap.get(searchBlockExtend);
				// Groups are built once per block; later calls reuse the cached array, including
				// its filtered flags.
				if(sChilds == null){
					sChilds = getAllSons4BEB(searchBlockExtend, sessionIDInfor);
					filterInfoMap.put(searchBlockExtend, sChilds);
				}
				
				jSONObject.put("analysissupport", searchBlockExtend.getColName4ADHOCGroup() != null);
				jSONObject.put("isnotresult", searchBlockExtend.getColName4ADHOCGroupResult() == null);
				// Only more than 100 groups suppresses the list, so exactly 100 groups are still
				// sent as items.
				if(sChilds.length > 100){
					jSONObject.put("islist", false);
				}else{
					jSONObject.put("islist", true);
					JSONArray jsonItem = new JSONArray();
					for(int i = 0; i < sChilds.length; i ++){
						ValueAndCellArray childObject = sChilds[i];
						Object tempV = childObject.getValue();
						// Formula groups show their computed result rather than the formula.
						if(tempV instanceof FormulaContainer){
							tempV = ((FormulaContainer) tempV).getFormula().getResult();
						}
						// value is the index in the sorted array, which the filter command
						// receives back in list mode.
						jsonItem.put(new JSONObject().put("value", i).put("text", tempV ).put("count", childObject.getCells().length) );
					}
					jSONObject.put("items", jsonItem);
					
				}
				
				ColumnRow cr = ColumnRow.valueOf(searchBlockExtend.getColumnIndex(), searchBlockExtend.getRowIndex());
				FilterInfo filterInfo = analysisRWorkSheet.getFilterInfo(cr);
				
				if(filterInfo != null){
					Compare compare = filterInfo.getCompare();
					if(compare != null){
						jSONObject.put("compare", compare.createJSON());
					}
				}
			}catch (UnsupportedOperationException e) {
				jSONObject.put("error", e.getMessage());
			}
			
			
		}
		
		
		jSONObject.write(pWriter);
		pWriter.flush();
		pWriter.close();
	}
	
	/**
	 * Sort type 0 groups against the left lead block and any other type against the up lead block.
	 * With no lead block or no son boxes, the result is empty. getParPath throws when the lead
	 * block is not reachable through parent links.
	 */
	private ValueAndCellArray[] getAllSons4BEB(BlockExtend searchBlockExtend, ReportSessionIDInfor sessionIDInfor) throws UnsupportedOperationException{
		
		AnalysisBase[] sons = searchBlockExtend.getSonBoxElement();
		BlockExtend leadBlock = searchBlockExtend.getSortType() == 0 
				? searchBlockExtend.getLeftLeadBEB() : searchBlockExtend.getUpLeadBEB();
		if(leadBlock == null){
			return new ValueAndCellArray[0];
		}
		
		IntList parPath = getParPath(searchBlockExtend, leadBlock);
		
		Map sonCellList = new HashMap();
		boolean commonBlockFlag = searchBlockExtend instanceof CommonBEB;
		Map selfFilteredMap = null;
		if(commonBlockFlag){
			selfFilteredMap = new HashMap();
		}
		
		if(ArrayUtils.isEmpty(sons)){
			return new ValueAndCellArray[0];
		}
		
		AnalyCellElement currentSon;
		AnalysisBase currentSonBox;
		Iterator sonIt;
		for(int i = 0; i < sons.length; i ++){
			currentSonBox = sons[i];
			if(currentSonBox == null){
				continue;
			}
			sonIt = currentSonBox.getResultBoxIterator();
			while(sonIt.hasNext()){
				currentSon = (AnalyCellElement) sonIt.next();
				
				Object key = currentSon.getValue();
				Object keyValue = null;
				// For a formula, its computed result is what gets type-checked.
				if(key instanceof Formula){
					keyValue = ((Formula)key).getResult();
				}else{
					keyValue = key;
				}
				
				// Only null, script primitives, strings, numbers, booleans and dates are accepted;
				// any other value aborts the whole grouping.
				if(keyValue != null 
						&& !(keyValue instanceof Primitive)
						&& !(keyValue instanceof String)
						&& !(keyValue instanceof Number)
						&& !(keyValue instanceof Boolean)
						&& !(keyValue instanceof Date) 
						&& !(keyValue instanceof java.sql.Date)
						
						){
					throw new UnsupportedOperationException("Unsupported Value Type : " + key.getClass().getName());
				}
				
				// All null values share one group under the NULL sentinel, which the filter
				// command turns back into null.
				if(key == null){
					key = ValueAndCellArrayComparator.NULL;
				}
				List sonList = null;
				// Each formula cell gets a new list under a freshly wrapped key, with no lookup of
				// an existing group.
				if(key instanceof Formula){
					sonList = new ArrayList(1);
					key = new FormulaContainer((Formula)key);
					sonCellList.put(key, sonList);
				}else{
					sonList = (List) sonCellList.get(key);
					if(sonList == null){
						sonList = new ArrayList(4);
						sonCellList.put(key, sonList);
					}
				}
				
				// For common blocks, a value counts as filtered when any of its cells still
				// carries the self filter flag, so a rebuilt array keeps that state.
				if(commonBlockFlag ){
					if(currentSon.isSelfFilter()){
						selfFilteredMap.put(key, FILTERED_OBJ);
					}
				}
				
				// The group stores the cell's ancestor in the lead block, not the son cell itself.
				currentSon = getParBoxCe(currentSon, parPath);
				sonList.add(currentSon);
				
			}
		}
		
		ValueAndCellArray[] sChilds = new ValueAndCellArray[sonCellList.size()];
		int k = 0;
		Iterator keyIt = sonCellList.keySet().iterator();
		while(keyIt.hasNext()){
			Object key = keyIt.next();
			List value = (List) sonCellList.get(key);
			sChilds[k] = new ValueAndCellArray(key, (AnalyCellElement[]) value.toArray(new AnalyCellElement[value.size()]));
			if(commonBlockFlag && selfFilteredMap.get(key) != null){
				sChilds[k].setFiltered(true);
			}
			k ++;
		}

		// Sorting fixes the order that the list indices refer to.
		Arrays.sort(sChilds, ValueAndCellArrayComparator.getInstance());
		
		return sChilds;
	}
}

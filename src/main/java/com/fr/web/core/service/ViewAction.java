/*
 * Shared helpers for the analysis view commands that find a requested block and relate its cells
 * to the cells of a lead block. getParPath finds the chain of left or up parent blocks between two
 * blocks as a list of 0/1 steps. getParBoxCe replays that chain on a cell to reach its ancestor
 * cell. createParCellList and did group child cells under those ancestors and record the rows and
 * columns each ancestor's subtree spans. getBEB4Filter resolves the block addressed by the
 * request's col, row and reportIndex.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.base.ArrayUtils;
import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.NeighbourProvider;
import com.fr.report.core.executor.BlockExtend;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class ViewAction {

	/**
	 * Session attribute key for the map from block to its cached, sorted value groups, which the
	 * get-filter-info and filter commands share.
	 */
	protected final String ANALYSIS_FILTER_INTO = "fr_analy_filterinfo";
	protected final String ANALYSIS_DEF_SORT = "fr_analy_defsort";
	/**
	 * Non-null marker stored in maps where only the presence of a key matters.
	 */
	protected final Object FILTERED_OBJ = new Boolean(true);
	
	/**
	 * Keeps only elements whose up neighbour (isuped) or left neighbour is parNE. It maps each
	 * kept element to its ancestor through parPath and adds a CellAndIndex holding the row and
	 * column spans of the ancestor's subtree. When currentACBP is null, it is looked up in
	 * parCellList from the first kept element's ancestor and then reused for later elements. The
	 * begin point only moves down, to the smallest row start (isuped) or column start seen.
	 */
	protected void did(Iterator ceItr, boolean isuped, Map parCellList, NeighbourProvider parNE, IntList parPath, AreaCellAndBeginPoint currentACBP){
		AnalyCellElement currentSCE;
		AnalyCellElement parBCE;
		while(ceItr.hasNext()){
			currentSCE = (AnalyCellElement) ceItr.next();

			if(currentSCE == null){
				continue;
			}
			if(isuped){
				if(currentSCE.getUpNE() != parNE){
					continue;
				}
			}else{
				if(currentSCE.getLeftNE() != parNE){
					continue;
				}
			}
			parBCE = getParBoxCe(currentSCE, parPath);
			if(currentACBP == null){
				if(isuped){
					currentACBP = (AreaCellAndBeginPoint) parCellList.get(parBCE.getLeftNE());
				}else{
					currentACBP = (AreaCellAndBeginPoint) parCellList.get(parBCE.getUpNE());
				}
			}
			if(currentACBP == null){
				continue;
			}
			// A bound of -1 means unset; region replaces it on its first visit.
			FT rowFT = new FT(-1, -1);
			FT colFT = new FT(-1, -1);
			ArrayList sonAL = new ArrayList(8);
			region(parBCE, rowFT, colFT, sonAL);
			currentACBP.getList().add(new CellAndIndex(currentSCE, sonAL, rowFT, colFT));
			FT aFT = (isuped) ? rowFT : colFT;
			if(aFT.from < currentACBP.getBeginPoint()){
				currentACBP.setBeginPoint(aFT.from);
			}
		}

	}


	/**
	 * Widens rowFT and colFT to cover parBCE and every son box descendant, and collects each
	 * visited element into sonAL in pre-order. Bounds are half-open, so a cell at column 2 with
	 * span 3 gives from 2, to 5.
	 */
	private void region(AnalyCellElement parBCE, FT rowFT, FT colFT, List sonAL) {
		if(colFT.from == -1 || colFT.from > parBCE.getColumn()){
			colFT.from = parBCE.getColumn();
		}
		if(colFT.to == -1 || colFT.to < parBCE.getColumn() + parBCE.getColumnSpan()){
			colFT.to = parBCE.getColumn() + parBCE.getColumnSpan();
		}
		if(rowFT.from == -1 || rowFT.from > parBCE.getRow()){
			rowFT.from = parBCE.getRow();
		}
		if(rowFT.to == -1 || rowFT.to < parBCE.getRow() + parBCE.getRowSpan()){
			rowFT.to = parBCE.getRow() + parBCE.getRowSpan();
		}
		sonAL.add(parBCE);
		for(int i = 0, size = parBCE.getSonBoxCESize(); i < size; i ++){
			region(parBCE.getSonBoxCE(i), rowFT, colFT, sonAL);
		}
	}
	
	/**
	 * Returns a map with one fresh, empty AreaCellAndBeginPoint for every non-null result cell of
	 * every son box. A missing or empty son array gives an empty map.
	 */
	protected Map createParCellList(BlockExtend beb){
		Map parCellList = new HashMap();
		
		AnalysisBase[] sons = beb.getSonBoxElement();
		if(ArrayUtils.isEmpty(sons)){
			return parCellList;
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
				if(currentSon == null){
					continue;
				}
				parCellList.put(currentSon, new AreaCellAndBeginPoint());
			}
		}
		return parCellList;
	}
	
	/**
	 * Throws when leadBox cannot be reached from selfBox through parent links.
	 */
	protected IntList getParPath(BlockExtend selfBox, BlockExtend leadBox) {
		IntList intList = new IntList();
		if(getParPath(selfBox, leadBox, intList, 0)){
			return intList;
		}else{
			throw new RuntimeException("LEADBOX do not match the current one!");
		}
	}

	// Records the steps from selfBox up to leadBox: 0 = left parent, 1 = up parent.
	private boolean getParPath(BlockExtend selfBox, BlockExtend leadBox, IntList intList, int count){
		// Steps are inserted at index count, so entries left by failed branches get pushed past
		// the path and are trimmed here on success. For example, a failed left branch leaves [0],
		// the up branch inserts 1 to give [1, 0], and reaching leadBox at depth 1 trims it to [1].
		if(selfBox == leadBox){
			for(int i = intList.size() - 1;i >= count; i --){
				intList.remove(i);
			}
			return true;
		}
		// Left parents are tried before up parents, so when both routes reach leadBox, the route
		// through the left parent is returned.
		if(selfBox.getLeftParBEB() != null){
			intList.add(count, 0);
			if(getParPath(selfBox.getLeftParBEB(), leadBox, intList, count + 1)){
				return true;
			}
		}
		if(selfBox.getUpParBEB() != null){
			intList.add(count, 1);
			if(getParPath(selfBox.getUpParBEB(), leadBox, intList, count + 1)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Step 0 moves to the left neighbour and any other step to the up neighbour. A path [0, 1]
	 * goes left then up, and an empty path returns the cell itself.
	 */
	protected AnalyCellElement getParBoxCe(AnalyCellElement leadBoxCe, IntList pp){
		AnalyCellElement returnCar = leadBoxCe;
		for(int i = 0; i < pp.size(); i ++){
			if(pp.get(i) == 0){
				returnCar = (AnalyCellElement) returnCar.getLeftNE();
			}else{
				returnCar = (AnalyCellElement) returnCar.getUpNE();
			}
		}
		
		return returnCar;
	}

	/**
	 * Throws NumberFormatException when col, row or reportIndex is missing or not an integer.
	 * Returns the block only when it has an ad hoc group column name or an analysis type of 1 or
	 * 2; otherwise it returns null, which callers report as a wrong submission.
	 */
	protected BlockExtend getBEB4Filter(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor){
		int column = Integer.parseInt( req.getParameter("col") );
		int row = Integer.parseInt( req.getParameter("row") );
		int reportIndex = Integer.parseInt( req.getParameter("reportIndex") );
		AnalysisRWorkSheet analysisRWorkSheet = (AnalysisRWorkSheet) sessionIDInfor.getReport2Show(reportIndex);
		BlockExtend blockExtend = analysisRWorkSheet.getBEB(column, row);
		
		if(blockExtend.getColName4ADHOCGroup() != null){
			return blockExtend;
		}else if(blockExtend.getAnalysisType() > 0 && blockExtend.getAnalysisType() <= 2){
			return blockExtend;
		}else{
			return null;
		}
	}
	
	
}

/*
 * Handles "view_sort" by reordering the rows or columns of a session's analysis sheet according to
 * the clicked cell's block, then replying with plain text "success" or "failure". The sort method
 * turns request parameters into a JSON description, parses it into an AnalysisSort, and chooses
 * row or column sorting from the block's sort type and the requested direction. The __sort method
 * gathers result cells into AreaCellAndBeginPoint groups and sorts each group. It then moves every
 * cell by its new offset and rewrites the sheet's sizes, mapping array and filter marks to follow
 * the moved cells.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.analysis.core.analysis.AnalysisSort;
import com.fr.base.ColumnRow;
import com.fr.base.core.FT;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.UNIT;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.NeighbourProvider;
import com.fr.report.core.executor.BlockExtend;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewSortAction extends ViewAction implements ActionCMD {

	public ViewSortAction() {
	}

	/**
	 * 操作名称
	 */
	public String getCMD() {
		return "view_sort";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith
				.getSessionIDInfor(sessionID);
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append(
					"Reportlet SessionID: \"").append(sessionID).append(
							"\" time out.").toString());
			return;
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);
		// Missing or non-numeric parameters make sort throw, so the exception leaves actionCMD
		// before any text is written.
		boolean success = sort(req, sessionIDInfor);

		writer.write(success ? "success"
				: "failure");
		writer.flush();
		writer.close();

	}

	private boolean sort(HttpServletRequest req,
			ReportSessionIDInfor sessionIDInfor) throws Exception {
		JSONObject jsonObj = new JSONObject();
		// Integer.parseInt throws on null, so st, dir, col, row and reportIndex must all be
		// present and numeric, even when reg is given.
		int sortType = Integer.parseInt(req.getParameter("st"));
		int sortDirect = Integer.parseInt(req.getParameter("dir"));
		int col = Integer.parseInt(req.getParameter("col"));
		int row = Integer.parseInt(req.getParameter("row"));
		int reportIndex = Integer.parseInt(req.getParameter("reportIndex"));
		String exp = WebUtils.getHTTPRequestParameter(req, "reg");

		AnalysisRWorkSheet rep = (AnalysisRWorkSheet) sessionIDInfor
				.getReport2Show(reportIndex);
		// 点击的排序列为elem列
		AnalyCellElement elem = rep.getAnalyCellElement(col, row);
		BlockExtend beb = elem.getBoxElement().getBEB();

		jsonObj.put("reportIndex", reportIndex);
		ColumnRow crBeb = ColumnRow.valueOf(beb.getColumnIndex(), beb
				.getRowIndex());
		jsonObj.put("beb", crBeb.toString());

		// A reg value makes this a type 1 sort and sortType is then left out; otherwise it is type
		// 0 with the numeric sort type.
		if (exp != null) {
			jsonObj.put("reg", exp);
			jsonObj.put("type", 1);
		} else {
			jsonObj.put("type", 0);
			jsonObj.put("sortType", sortType);
		}

		jsonObj.put("dir", sortDirect);
		AnalysisSort analysisSort = AnalysisSort.parse(jsonObj);

		/**
		 * 交叉点不能点
		 */
		if (beb.getAnalysisType() <= 0) {
			// An analysis type of zero or below answers "failure".
			return false;
		} else {
			// && binds tighter than ||, so rows are sorted for sort type 0, or type 2 with dir 0,
			// and columns for type 1, or type 2 with dir 1. For type 2 and dir 1, the second
			// branch runs. Any other combination, such as type 3, returns true with nothing moved.
			if (beb.getSortType() == 0
					|| beb.getSortType() == 2
					&& sortDirect == 0) {
				return __sort(rep, elem, analysisSort, true);
			} else if (beb.getSortType() == 1
					|| beb.getSortType() == 2
					&& sortDirect == 1) {
				return __sort(rep, elem, analysisSort, false);
			}
		}

		return true;
	}

	/**
	 * 排序.
	 * @param rep 报表.
	 * @param elem 当前点击的元素
	 * @param sort 排序类
	 * @param flag 行排标志
	 */
	private boolean __sort(AnalysisRWorkSheet rep, AnalyCellElement elem,
			AnalysisSort sort, boolean flag) {
		BlockExtend beb = elem.getBoxElement().getBEB();
		// The lead block to the left (rows) or above (columns) must exist; without it nothing
		// moves and the reply is "failure".
		BlockExtend parBeb = flag ? beb.getLeftLeadBEB() : beb.getUpLeadBEB();
		if (parBeb == null) {
			return false;
		}

		NeighbourProvider resultFirstNeighBour = null;
		// The first son's left or upper neighbour tells whether the result side has expanded,
		// which decides how cells are grouped below.
		resultFirstNeighBour = flag ? parBeb.getSonBoxElement()[0]
				.getLeftNE() : parBeb.getSonBoxElement()[0].getUpNE();
		// 此为结果值第一个AnalysisBox左/右方向展开到底的link的最终展开到的AnalysisElmentCase //$NON-NLS-1$
		NeighbourProvider resultLastNeighBour = flag ? elem.getUpNE() : elem
				.getLeftNE();//左/右方向展开到的AnalysisElmentCase //$NON-NLS-1$
		Map partentCL = null;
        
		if(resultFirstNeighBour == null) {// 结果解释没有展开的情况下
			// With no expansion, every son's results go into one group stored under a fresh Object
			// key, and that group is handed directly to did.
			partentCL = new HashMap(1);
			AreaCellAndBeginPoint acb = new AreaCellAndBeginPoint();
			partentCL.put(new Object(), acb);
			IntList parIL = getParPath(beb, parBeb);

			AnalysisBase[] sons = beb.getSonBoxElement();
			for (int i = 0; i < sons.length; i++) {
				AnalysisBase son = sons[i];
				if (son != null) {
					did(son.getResultBoxIterator(), flag, partentCL,
							resultLastNeighBour, parIL, acb);
				}
			}
		} else {// 结果解释已经展开的情况下
			IntList parIL = getParPath(beb, parBeb);
			// With expansion, createParCellList builds the groups from the neighbour's block, and
			// did receives null instead of a single group.
			partentCL = createParCellList(((AnalyCellElement) resultFirstNeighBour)
					.getBoxElement().getBEB());
			AnalysisBase[] sons = beb.getSonBoxElement();

			for (int i = 0; i < sons.length; i++) {
				AnalysisBase son = sons[i];
				if (son != null) {
					did(son.getResultBoxIterator(), flag, partentCL,
							resultLastNeighBour, parIL, null);
				}
			}
		}

		Iterator iet = partentCL.keySet().iterator();
		List cellList = new ArrayList(partentCL.size());
		while (iet.hasNext()) {
			AreaCellAndBeginPoint acb = (AreaCellAndBeginPoint) partentCL
					.get(iet.next());
			// Each group's list is sorted in place before offsets are computed; groups are
			// processed in the map's key iteration order.
			sort.sort(acb.getList());
			cellList.add(acb);
		}

		int count = flag ? rep.getRowCount() : rep.getColumnCount();
		// width and mapping are indexed by new position; mapping stores the old mapping plus one
		// so that 0 marks a slot nobody wrote.
		UNIT[] width = new UNIT[count];
		int[] mapping = new int[count];
		int[] oldMapping = flag ? rep.getRowMappingArray() : rep
				.getColumnMappingArray();

		// 设置分档排序
		int[] filterMapping = flag ? rep.getRowFilterMarks() : rep
				.getColumnFilterMarks();
		int[] filterMappingBak = null;
		// Filter marks are carried along only when the sheet has them.
		if (filterMapping != null) {
			filterMappingBak = new int[count];
		}
		int startIndex = 0;

		for (int i = 0, len = cellList.size(); i < len; i++) {
			AreaCellAndBeginPoint acb = (AreaCellAndBeginPoint) cellList.get(i);
			List cells = acb.getList();
			startIndex = acb.getBeginPoint();
			for (int j = 0, size = cells.size(); j < size; j++) {
				CellAndIndex ci = (CellAndIndex) cells.get(j);
				FT m = flag ? ci.getRft() : ci.getCft();
				// The offset moves a cell's span from its old start to the group's running
				// position. With begin point 4 and a span from 7 up to 9 (exclusive), the offset
				// is -3, so the cell moves to positions 4 and 5 and startIndex becomes 6.
				int offsetIndex = startIndex - m.from;
				List list = ci.getCollectList();
				for (int k = 0, sum = list.size(); k < sum; k++) {
					AnalyCellElement targetElement = (AnalyCellElement) list
							.get(k);
					// Each element is removed before its row or column changes and added back
					// afterwards, so the sheet files it under its new position.
					rep.removeCellElement(targetElement);
					if (flag) {
						targetElement.setRow(targetElement.getRow()
								+ offsetIndex);
					} else {
						targetElement.setColumn(targetElement.getColumn()
								+ offsetIndex);
					}
					rep.addCellElement(targetElement, true);
				}
				for (int tmpI = m.from; tmpI < m.to; tmpI++) {
					width[tmpI + offsetIndex] = flag ? rep.getRealRowHeight(tmpI)
							: rep.getRealColumnWidth(tmpI);
					// Size, mapping and filter mark all travel with the moved span, so they stay
					// aligned with the cells.
					mapping[tmpI + offsetIndex] = oldMapping[tmpI] + 1;
					// 临时保存一个地址对应的filterMapping信息
					if (filterMapping != null) {
						filterMappingBak[tmpI + offsetIndex] = filterMapping[tmpI] + 1;
					}
				}
				startIndex += m.to - m.from;
			}
		}

		// 设置排序信息
		for (int i = 0; i < width.length; i++) {
			// Only slots written above are copied back; the other rows or columns keep their old
			// size, mapping and filter mark, and the arrays taken from the sheet are modified in
			// place.
			if (width[i] != null) {
				if (flag) {
					rep.setRowHeight(i, width[i]);
				} else {
					rep.setColumnWidth(i, width[i]);
				}
			}
			if (mapping[i] > 0) {
				oldMapping[i] = mapping[i] - 1;
			}
			if (filterMappingBak != null && filterMappingBak[i] > 0) {
				filterMapping[i] = filterMappingBak[i] - 1;
			}
		}

		return true;
	}

}

package com.fr.report.io.xml;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.analysis.core.CommonBE;
import com.fr.analysis.core.CommonBEB;
import com.fr.analysis.core.DefaultViewCellElement;
import com.fr.base.ColumnRow;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分析结果读入时, 扩展块、扩展盒子和单元格之间的关系在XML中只写成行列位置.
 * 读入时按线程登记这些位置, 整张表读完后由 {@link #dealWithBoxRelation(AnalysisRWorkSheet)}
 * 换成对象之间的引用.
 */
public class SynchronizedBoxRelation {
	private static final ThreadLocal threadRelation = new ThreadLocal();

	private SynchronizedBoxRelation() {
	}

	private static class Relation {
		// 每一项为 Object[]{ColumnRow, 登记的对象}
		private List leftPar = new ArrayList();
		private List upPar = new ArrayList();
		private List lsb = new ArrayList();
		private List usb = new ArrayList();
		private List lpb = new ArrayList();
		private List upb = new ArrayList();
		// 每一项为 Object[]{int[]{row, col, idx}, DefaultViewCellElement}
		private List bePar = new ArrayList();
	}

	private static Relation getRelation() {
		Relation relation = (Relation) threadRelation.get();
		if (relation == null) {
			relation = new Relation();
			threadRelation.set(relation);
		}
		return relation;
	}

	/**
	 * 盒子左边的相邻单元格
	 */
	public static void putLeftPar(ColumnRow cr, CommonBE be) {
		getRelation().leftPar.add(new Object[]{cr, be});
	}

	/**
	 * 盒子上边的相邻单元格
	 */
	public static void putUpPar(ColumnRow cr, CommonBE be) {
		getRelation().upPar.add(new Object[]{cr, be});
	}

	/**
	 * 扩展块的左主块
	 */
	public static void putLSB(ColumnRow cr, CommonBEB beb) {
		getRelation().lsb.add(new Object[]{cr, beb});
	}

	/**
	 * 扩展块的上主块
	 */
	public static void putUSB(ColumnRow cr, CommonBEB beb) {
		getRelation().usb.add(new Object[]{cr, beb});
	}

	/**
	 * 扩展块的左父块
	 */
	public static void putLPB(ColumnRow cr, CommonBEB beb) {
		getRelation().lpb.add(new Object[]{cr, beb});
	}

	/**
	 * 扩展块的上父块
	 */
	public static void putUPB(ColumnRow cr, CommonBEB beb) {
		getRelation().upb.add(new Object[]{cr, beb});
	}

	/**
	 * 单元格属于行列为(row, col)的扩展块中序号为index的盒子
	 */
	public static void putBEPar(int row, int col, int index, DefaultViewCellElement ce) {
		getRelation().bePar.add(new Object[]{new int[]{row, col, index}, ce});
	}

	/**
	 * 把当前线程登记的位置换成sheet中的单元格和扩展块, 然后清空登记.
	 */
	public static void dealWithBoxRelation(AnalysisRWorkSheet sheet) {
		Relation relation = (Relation) threadRelation.get();
		threadRelation.set(null);
		if (relation == null || sheet == null) {
			return;
		}

		for (int i = 0; i < relation.leftPar.size(); i++) {
			Object[] item = (Object[]) relation.leftPar.get(i);
			ColumnRow cr = (ColumnRow) item[0];
			((CommonBE) item[1]).setLeft(sheet.getAnalyCellElement(cr.getColumn(), cr.getRow()));
		}
		for (int i = 0; i < relation.upPar.size(); i++) {
			Object[] item = (Object[]) relation.upPar.get(i);
			ColumnRow cr = (ColumnRow) item[0];
			((CommonBE) item[1]).setUp(sheet.getAnalyCellElement(cr.getColumn(), cr.getRow()));
		}

		for (int i = 0; i < relation.lsb.size(); i++) {
			Object[] item = (Object[]) relation.lsb.get(i);
			((CommonBEB) item[1]).setLeftLeadBEB(getBEB(sheet, (ColumnRow) item[0]));
		}
		for (int i = 0; i < relation.usb.size(); i++) {
			Object[] item = (Object[]) relation.usb.get(i);
			((CommonBEB) item[1]).setUpLeadBEB(getBEB(sheet, (ColumnRow) item[0]));
		}

		// 子块由父块关系反推
		Map sonMap = new java.util.LinkedHashMap();
		for (int i = 0; i < relation.lpb.size(); i++) {
			Object[] item = (Object[]) relation.lpb.get(i);
			BlockExtend par = getBEB(sheet, (ColumnRow) item[0]);
			((CommonBEB) item[1]).setLeftParBEB(par);
			addSon(sonMap, par, (BlockExtend) item[1]);
		}
		for (int i = 0; i < relation.upb.size(); i++) {
			Object[] item = (Object[]) relation.upb.get(i);
			BlockExtend par = getBEB(sheet, (ColumnRow) item[0]);
			((CommonBEB) item[1]).setUpParBEB(par);
			addSon(sonMap, par, (BlockExtend) item[1]);
		}
		Iterator it = sonMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() instanceof CommonBEB) {
				List sons = (List) entry.getValue();
				((CommonBEB) entry.getKey()).setSonBEBs((BlockExtend[]) sons.toArray(new BlockExtend[sons.size()]));
			}
		}

		// 盒子和它的结果单元格
		Map boxMap = new java.util.LinkedHashMap();
		for (int i = 0; i < relation.bePar.size(); i++) {
			Object[] item = (Object[]) relation.bePar.get(i);
			int[] pos = (int[]) item[0];
			DefaultViewCellElement ce = (DefaultViewCellElement) item[1];
			BlockExtend beb = getBEB(sheet, ColumnRow.valueOf(pos[1], pos[0]));
			if (beb == null) {
				continue;
			}
			AnalysisBase[] boxes = beb.getSonBoxElement();
			if (boxes == null || pos[2] < 0 || pos[2] >= boxes.length || boxes[pos[2]] == null) {
				continue;
			}
			AnalysisBase be = boxes[pos[2]];
			ce.setBE(be);
			List cells = (List) boxMap.get(be);
			if (cells == null) {
				cells = new ArrayList();
				boxMap.put(be, cells);
			}
			cells.add(ce);
		}
		it = boxMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() instanceof CommonBE) {
				List cells = (List) entry.getValue();
				((CommonBE) entry.getKey()).setResultBox((AnalyCellElement[]) cells.toArray(new AnalyCellElement[cells.size()]));
			}
		}
	}

	private static BlockExtend getBEB(AnalysisRWorkSheet sheet, ColumnRow cr) {
		try {
			return sheet.getBEB(cr.getColumn(), cr.getRow());
		} catch (RuntimeException e) {
			// 没有扩展块数组或位置越界
			return null;
		}
	}

	private static void addSon(Map sonMap, BlockExtend par, BlockExtend son) {
		if (par == null) {
			return;
		}
		List sons = (List) sonMap.get(par);
		if (sons == null) {
			sons = new ArrayList();
			sonMap.put(par, sons);
		}
		if (!sons.contains(son)) {
			sons.add(son);
		}
	}
}

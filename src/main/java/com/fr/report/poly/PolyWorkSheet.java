/*
 * A template sheet of several blocks that turns itself into a page or analysis result sheet.
 * Executing hands the template to PolySheetExecuter and then runs relayout. relayout compares each
 * pair of result blocks with their template blocks, matched by block name. It pushes blocks right
 * or down so that template gaps survive blocks that grew. Construction is refused when the licence
 * check done at class load fails.
 */
package com.fr.report.poly;

import com.fr.base.Constants;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.util.license.License;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.report.AbstractPolyReport;
import com.fr.report.AnalyECReport;
import com.fr.report.AnalyReport;
import com.fr.report.FormECReport;
import com.fr.report.PageReport;
import com.fr.report.ResultBlock;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WriteECReport;
import com.fr.report.core.executor.PolyECBlockExecuter;
import com.fr.report.core.executor.PolySheetExecuter;
import com.fr.report.core.executor.WorkBookExecutor;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 由多个块组成的模板Sheet
 */
public class PolyWorkSheet extends AbstractPolyReport implements
		TemplateReport {
	
	private static boolean supportPoly = true;
	
	static {
		// Checked once when the class loads; both the executer's licence info and the Poly feature
		// must pass.
		supportPoly = License.isValid(PolyECBlockExecuter.getLicenseInfo()) && License.POLY.isSupported();
	}
	
	public PolyWorkSheet() {
		// Shows a message dialog and throws, so no instance is created without the licence.
		if (!supportPoly) {
			JOptionPane.showMessageDialog(null, Inter.getLocText("You_are_using_unregisted_function") + "——" 
					+ Inter.getLocText("Poly"));
			throw new RegistEditionException(License.POLY);
		}
	}
	
	public TemplateWorkBook getTemplateWorkBook() {
		return (TemplateWorkBook) super.getBook();
	}

	public void setTemplateWorkBook(TemplateWorkBook book) {
		super.setBook(book);
	}

	public void addTemplateBlock(TemplateBlock block) {
		super.addBlock(block);
	}

	public TemplateBlock getTemplateBlock(int i) {
		return (TemplateBlock) this.getBlock(i);
	}

	public void reset() {
		int blocks = this.getBlockCount();
		for (int i = 0; i < blocks; i++) {
			((TemplateBlock) getBlock(i)).reset();
		}

	}
	
	public PageReport execute(Map calculators, WorkBookExecutor workBookExecutor) {
		return (PageReport) _excute(calculators, 0, workBookExecutor);
	}
	
	public AnalyECReport execute4Edit(Map calculators, WorkBookExecutor workBookExecutor) {
		// TODO 未实现
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public AnalyReport execute4Analysis(Map calculators, WorkBookExecutor workBookExecutor) {
		AnalyPolySheet sheet = new PolySheetExecuter(this, calculators).buildAnalyPolySheet();
		relayout(sheet, false);
		return sheet;
	}

	public FormECReport execute4Form(Map calculators, WorkBookExecutor workBookExecutor) {
		// TODO 未实现
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public WriteECReport execute4Write(Map calculators, WorkBookExecutor workBookExecutor) {
		// TODO 未实现
		throw new UnsupportedOperationException("Not supported yet.");
	}

	private ResultReport _excute(Map calculators, int formType,
			WorkBookExecutor workBookExecutor) {
		PagePolySheet pagePolySheet = new PolySheetExecuter(this, calculators).buildPagePolySheet();
		relayout(pagePolySheet, true);
		return pagePolySheet;
	}

	private void relayout(AbstractPolyReport sheet, boolean isPageReport) {
		int xcount = sheet.getBlockCount();
		// Pairs are visited in index order, and shifts go straight into the result bounds, so
		// later comparisons see earlier moves.
		for (int i = 0; i < xcount; i++) {
			ResultBlock blockA = (ResultBlock) sheet.getBlock(i);
			TemplateBlock tempA = searchPolyBlock(blockA);
			for (int j = 0; j < xcount; j++) {
				ResultBlock blockB = (ResultBlock) sheet.getBlock(j);
				TemplateBlock tempB = searchPolyBlock(blockB);

				if (blockA == blockB) {
					;
				} else {
						//冻结列宽
						if(!PolyCoreUtils.isFreezeWidth(blockA)){
							// B moves horizontally only when A's width is not frozen, B is not
							// wholly left of A in the template, and neither is wholly above the
							// other there.
							if(PolyCoreUtils.isAllOnLeft(tempB, tempA)
									|| PolyCoreUtils.isAllOnTop(tempA, tempB)
									|| PolyCoreUtils.isAllOnTop(tempB, tempA)){
								;
							} else {
								// innerW is the template gap and oldW the result gap: template A
								// at 0 with width 100 and B at 150 give 50. If A grew to 180 in
								// the result, oldW is -30 and modifyX moves B right by 80,
								// restoring the gap of 50.
								UNIT innerW = PolyCoreUtils.afterRight(tempB,tempA);
								UNIT oldW = PolyCoreUtils.afterRight(blockB, blockA);
								modifyX(blockB, oldW, innerW);
							}
						}
						
						//冻结行高
						if(!PolyCoreUtils.isFreezeHeight(blockA)){
							// The vertical case mirrors it: B must not be wholly above A, and
							// neither may be wholly left of the other.
							if(PolyCoreUtils.isAllOnTop(tempB, tempA)
									|| PolyCoreUtils.isAllOnLeft(tempB, tempA)
									|| PolyCoreUtils.isAllOnLeft(tempA, tempB)
									){
								;
							} else {
								UNIT innerH = PolyCoreUtils.afterBottom(tempB, tempA);
								UNIT oldH = PolyCoreUtils.afterBottom(blockB, blockA);
								modifyY(blockB, oldH, innerH);
							}
						}
				}
			}

		}
	}

	/**
	 * Matches by block name with ComparatorUtils.equals and returns the first template block
	 * found, or null when none matches.
	 */
	private TemplateBlock searchPolyBlock(ResultBlock blockA) {
		int xcount = this.getBlockCount();
		for (int i = 0; i < xcount; i++) {
			TemplateBlock tempA = (TemplateBlock) this.getBlock(i);
			if (ComparatorUtils.equals(tempA.getBlockName(), blockA.getBlockName())) {
				return tempA;
			}
		}
		return null;
	}

	private void modifyX(ResultBlock block, UNIT oldW, UNIT innerW) {
		// Only moves right: the template gap must be at least -DELTA and no smaller than the
		// current gap, otherwise the block stays. The shift edits the object getBounds returns,
		// which the shown result blocks keep as their own field.
		if(innerW.add(Constants.DELTA).more_than_or_equal_zero()){
			if(innerW.toFU() >= oldW.toFU()){
				PolyCoreUtils.addX(block.getBounds(), FU.getInstance(innerW.toFU() - oldW.toFU()));
			}
		}
	}
	
	private void modifyY(ResultBlock block, UNIT oldH, UNIT innerH) {
		if(innerH.add(Constants.DELTA).more_than_or_equal_zero()){
			if(innerH.toFU() >= oldH.toFU()){
				PolyCoreUtils.addY(block.getBounds(), FU.getInstance(innerH.toFU() - oldH.toFU()));
			}
		}
	}
}

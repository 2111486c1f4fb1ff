/*
 * Paints report pages through the inherited PagePainter flow but draws cell content only when the
 * cell value is an Image or a ResultSubReport, and draws no float elements. Cell backgrounds and
 * borders still come from the inherited prepareCell.
 */
package com.fr.report.painter;

import com.fr.base.DynamicNumberList;
import com.fr.report.ClippedECPage;
import com.fr.report.ReportPage;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.PageExportCellElement;
import com.fr.report.cellElement.core.ResultSubReport;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * 重写PagePainter，只绘制值为Image和ResultSubReport的单元格内容
 *
 */
public class PDF2Painter extends PagePainter{
	
	public PDF2Painter(ReportPage rPage, Graphics2D g2, 
			int resolution, boolean isPrint) {
		super(rPage, g2, resolution, isPrint);
	}
	
	/**
	 * PageSetup
	 */
	protected void prepareHF(int contentWidth) {
	}
	
	/**
	 * 绘制一个单元格上的对象 不需要绘制边框
	 * @param cga CellGUIAttr
	 * @param isPrint 是否打印
	 * @param pec PageExportCellElement
	 * @param cr Rectangle
	 * @param clip Rectangle
	 */
	protected void paintCellContent(CellGUIAttr cga, boolean isPrint, PageExportCellElement pec, Rectangle cr, Rectangle clip) {
	    // Text, numbers and other values are skipped here; the value is tested as it stands,
	    // before any Formula unwrapping that the parent does.
	    if (pec.getValue() instanceof Image || pec.getValue() instanceof ResultSubReport){
	    	super.paintCellContent(cga, isPrint, pec, cr, clip);
	    }
	}
	
	/**
	 * prepareFloat
	 */
	public void prepareFloat(ClippedECPage clippedECPage, 
			DynamicNumberList rightDNList, 
			DynamicNumberList bottomDNList, 
			int w, int h) {
	}
}

/*
 * Extends HTML output for tree reports so that rows and columns listed by a TreeCellWriter start
 * hidden. clipReport2Html allocates arrays sized to the clip rectangle and lets the parent render.
 * During rendering, dealWithTrTag and dealWithTdTag capture each generated tr and td. The listed
 * rows and columns are then marked with class "tntr" or "tntd" and display:none. isFrozen
 * restricts that capture to the span of this call.
 */
package com.fr.web.core;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.TreeCellWriter;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 树形报表HTML写出器
 */
public class TreeHTMLWriter extends HTMLWriter {
	/**
	 * trs is indexed by row offset within the clip rectangle, and tds by [row offset][column
	 * offset].
	 */
	private Tag[] trs;
	private Tag[][] tds;
	private boolean isFrozen = false; //只有该属性为true时,才为trs和tds赋值,以避免生成静态资源时tds和trs的泄漏
	protected TreeHTMLWriter() {
	}

	/**
	 * 获取html写入器
	 * @return htw html写入器
	 */
	public static HTMLWriter getInstance() {
		return new TreeHTMLWriter();
	}
	
	protected Tag clipReport2Html(WebReportCase wbRC, Rectangle clipRect, int currentPageNO, CellHtmlWriter htw, Repository repository){
		isFrozen = true;
		// The finally block clears the flag even when rendering throws. The arrays are reallocated
		// on every call.
		try {
			trs = new Tag[clipRect.height];
			tds = new Tag[clipRect.height][clipRect.width];
			Tag eTag = super.clipReport2Html(wbRC, clipRect, currentPageNO, htw, repository);
			//构造隐藏的tr,td
			HashSet rows = null;
			HashSet cols = null;
			if(htw instanceof TreeCellWriter){
				rows = ((TreeCellWriter)htw).tree_dn_rowIndex;
				cols = ((TreeCellWriter)htw).tree_dn_columnIndex;
				if(rows != null && rows.size() > 0){
					Iterator it = rows.iterator();
					while(it.hasNext()){
						int indexRow = ((Integer)it.next()).intValue();
		
						// Row indices from the writer are absolute, so clipRect.y is subtracted.
						// For example, row 12 in a clip starting at y=10 maps to trs[2]. Rows with
						// zero pixel height are left untouched.
						if(trs[indexRow - clipRect.y] != null){
							if(wbRC.getRowPixHeight(indexRow) > 0){
								((Tag)(trs[indexRow - clipRect.y])).cls("tntr").css("display", "none");
								// Only under IE is each td of a hidden row also hidden. Zero-width
								// columns are skipped, and so are columns in the tree column set,
								// which the column loop below hides.
								if("msie".equals(repository.getBrowser().getBrowser())){//只在IE下逐个隐藏td
									Tag[] ttds = tds[indexRow - clipRect.y];
									if(ttds != null){
										for(int j = 0; j < ttds.length; j++){
											if(ttds[j] != null && (wbRC.getColumnPixWidth(j + clipRect.x) != 0) && (cols == null || !cols.contains(new Integer(j + clipRect.x)))){
												((Tag)(ttds[j])).cls("tntd").css("display", "none").attr("tdcol", j + clipRect.x + "");
											}
										}
									}
								}
							}
						}
						
					}
				}
				
				((TreeCellWriter)htw).clearTreeInfo();
				// Each listed column with positive width is hidden in every captured row with
				// positive height. "tdcol" carries the absolute column index, for example 7 when
				// the clip starts at x=5 and the offset is 2.
				if(cols != null && cols.size() > 0 ){
					Iterator it = cols.iterator();
					while(it.hasNext()){
						int indexColumn = ((Integer)it.next()).intValue();
						if(wbRC.getColumnPixWidth(indexColumn) > 0 ){		
							for(int i = 0; i < tds.length; i++){
								if(tds[i] != null && tds[i][indexColumn - clipRect.x] != null){
									if(wbRC.getRowPixHeight(i + clipRect.y) > 0){
										(tds[i][indexColumn - clipRect.x]).cls("tntd").css("display", "none").attr("tdcol", indexColumn + "");
									}
								}
								
							}
						}
						
					}
				}
			}
			return eTag;
		} finally {
			isFrozen = false;
		}
	}
	
	protected void dealWithTrTag(Tag trTag, int row){
		if(isFrozen){//避免生成静态资源时tds和trs的泄漏
			trs[row] = trTag;
		}
	}
	
	protected void dealWithTdTag(Tag tdTag, Rectangle clipRect, int column, int row){
		if(isFrozen 
				&& row < clipRect.height && row >= 0 && column < clipRect.width && column >= 0 ){
			tds[row][column] = tdTag;
		}
	}
	
	/**
	 * 清除树型字段信息
	 */
	public void clearTreeInfo(){
		// Drops both arrays. Because clipReport2Html reallocates them on each call, this only
		// frees memory between calls.
		trs = null;
		tds = null;
	}
}

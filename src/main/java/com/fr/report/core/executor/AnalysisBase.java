/*
 * Base for analysis result nodes: analysis and sort type both come from the `BlockExtend` returned
 * by `getBEB`. `writeXML` records the left and up neighbours as LN and UN tags holding their
 * column and row. `readXML` reads nothing back, so those tags are not restored by this class.
 */
package com.fr.report.core.executor;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.AnalyCellElement;

import java.util.Iterator;

public abstract class AnalysisBase implements NeighbourProvider, XMLable, Cloneable{
		
	/**
	 * 得到所有的结果box
	 * 
	 * @return the result box
	 * 
	 */
	public abstract Iterator getResultBoxIterator();

	/**
	 * 
	 * 得到结果box的数量
	 * 
	 * @return the result box size
	 * 
	 */
	public abstract int getResultBoxSize();
	
	protected abstract int getBEIndex();
	
	public abstract BlockExtend getBEB();
	
	/**
	 * 分析的方法
	 * 
	 * @return the analysis type
	 * 
	 */
	public int getAnalysisType() {
		return getBEB().getAnalysisType();
	}
	
	/**
	 * 排序的方法
	 * 
	 * @return the sort type
	 * 
	 */
	public int getSortType(){
		return getBEB().getSortType();
	}
		
	public void readXML(XMLableReader reader) {
		
	}
	/**
	 * 写入xml文件
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Neighbours are cast to `AnalyCellElement` for their position; a missing neighbour writes
		// no tag.
		AnalyCellElement leftNE = (AnalyCellElement)getLeftNE();
		if(leftNE != null){
			writer.startTAG("LN").attr("col", leftNE.getColumn()).attr("row", leftNE.getRow()).end();
		}
		AnalyCellElement upNE = (AnalyCellElement)getUpNE();
		if(upNE != null){
			writer.startTAG("UN").attr("col", upNE.getColumn()).attr("row", upNE.getRow()).end();
		}
	}
	
	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}

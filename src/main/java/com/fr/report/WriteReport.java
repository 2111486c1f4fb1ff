/*
 * Write-mode report interface that has the same methods as WriteECReport but not its DML reporting
 * parent.
 */
package com.fr.report;

import com.fr.base.write.DBWritable;

import java.util.List;
import java.util.Map;

/**
 * 用于填报 报表接口
 *
 */
public interface WriteReport extends ResultECReport, CalculatableReport, WriteElementCase,DBWritable{
	
	List findUnCertainWriteExpandRect();
	
	/**
	 * 在展开提交时，查看element在以point为原点时，在当前report中被扩成了几行
	 * 1-没有扩，2，3，4……-扩了几行。注意了，这里的扩是用分块扩的，按照element的
	 * boxHeight分块扩切完后的块数，得到的扩行数。用于选择提交的横向扩时使用的。
	 */
	int getBoxExpandSize(int boxSize, int allExpandSize);

    Map getRelationMap();
	
	/*
	 * 当前sheet的索引，用于双向表达式反算
	 */ 
	int getCurrentSheetIndex();
	
	/*
	 * 通过sheetname获得sheet的索引，用于双向表达式反算
	 */ 
	int getReportIndexBySheetName(String sheetname);
	
	/*
	 * 对单元格的value进行处理，用来回算时的取值判断
	 */
	public void dealWithValue4Recal(CellElement ce);
	
}

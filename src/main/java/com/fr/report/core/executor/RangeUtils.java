/*
 * Converts a `ColumnRowRange` into {column, row, width, height}, putting reversed corners in
 * order. A missing end uses the start, and a missing start gives `Integer.MAX_VALUE` followed by
 * zeros.
 */
package com.fr.report.core.executor;

import com.fr.base.ColumnRow;
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;

public class RangeUtils {
	public static int[] getRangeBounds(ColumnRowRange range) {
		ColumnRowLiteral from = range.getFrom();
		ColumnRowLiteral to = range.getTo();
		ColumnRow t = from == null ? null : from.getTargetColumnRow();
		ColumnRow v = to == null ? null : to.getTargetColumnRow();
		
		int[] rs = new int[4];
		if(t == null){
			rs[0] = Integer.MAX_VALUE;
			return rs;
		}
		if(v == null){
			v = t;
		}
		// From column 2, row 4 to column 0, row 1 gives column 0, row 1, width 3, height 4.
		rs[0] = Math.min(t.column, v.column);
		rs[1] = Math.min(t.row, v.row);
		rs[2] = Math.max(t.column, v.column) - rs[0] + 1;
		rs[3] = Math.max(t.row, v.row) - rs[1] + 1;
		
		return rs;
	}
}

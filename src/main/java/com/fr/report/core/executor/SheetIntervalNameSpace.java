/*
 * Resolves sheet-qualified cell ranges in formulas. Given a SheetIntervalLiteral, it finds the
 * sheet with that name in the book of the calculator's current Report and, if that sheet is a
 * WriteECReport, asks it to resolve the column-row range. It keeps no fields, so the single shared
 * INSTANCE serves every calculator.
 */
package com.fr.report.core.executor;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.WriteECReport;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.SheetIntervalLiteral;

public class SheetIntervalNameSpace extends AbstractNameSpace {
	
	public static final SheetIntervalNameSpace INSTANCE = new SheetIntervalNameSpace();
	
	private SheetIntervalNameSpace() {    
	}
	
	public static SheetIntervalNameSpace getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null in each of these cases: any other input, no current report or book, a blank or
	 * unmatched sheet name, or a sheet that is not a WriteECReport. Only a matching sheet whose
	 * atom is not a ColumnRowRange also logs an error. The first sheet with an equal name wins.
	 */
	public Object getVariable(Object obj, Calculator c) {
		if (obj instanceof SheetIntervalLiteral) {
            Report currentReport = (Report) c.getAttribute(Report.class);
            if (currentReport != null) {
                FineBook book = currentReport.getBook();
                SheetIntervalLiteral sil = (SheetIntervalLiteral) obj;
                if (book != null && StringUtils.isNotBlank(sil.getSheetName())) {
                	for (int i = 0; i < book.getReportCount(); i++) {
                		if (ComparatorUtils.equals(book.getReportName(i), sil.getSheetName())) {
                			Report report = book.getReport(i);
                			if (report instanceof WriteECReport) {
                				if (sil.getSheetAtom() instanceof ColumnRowRange)  {
                                    return ((WriteECReport)report).resolveColumnRowRange((ColumnRowRange)sil.getSheetAtom(), null);
                				} else {
                					FRContext.getLogger().error(new StringBuffer().append("UnResolvedVariable ").append(sil.toString()).toString());
                                    return null;                					
                				}
                			} else {
                				return null;
                			}
                		}
                	}
                	return null;
                }
            }
        }
        return null;
    }
}

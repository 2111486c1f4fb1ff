/*
 * Static helpers for report geometry and cell values. They measure the area a poly report's blocks
 * cover, the content size of a report page from its clipped pieces, and the column and row where a
 * float element ends. They fetch or build row-height and column-width lists per report type and
 * sum widths and heights. They also normalise reportlet paths, clear cached formula results, and
 * turn Excel-style strings into formulas or numbers. The private constructor keeps the class from
 * being instantiated.
 */
package com.fr.report.core;

import com.fr.base.Constants;
import com.fr.base.Formula;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UNITDimension;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.AbstractECReport;
import com.fr.report.AbstractElementCase;
import com.fr.report.AbstractPolyReport;
import com.fr.report.CellElement;
import com.fr.report.CellElementCase;
import com.fr.report.CellElementCaseGetter;
import com.fr.report.ClippedPage;
import com.fr.report.ElementCase;
import com.fr.report.FineBook;
import com.fr.report.FloatElement;
import com.fr.report.ReportPage;
import com.fr.report.io.core.ExcelReport;
import com.fr.util.Utils;

import java.awt.Point;
import java.io.File;
import java.util.Iterator;

/**
 * 报表的辅助类
 */
public class ReportHelper {

    private ReportHelper() {

    }

    /**
     * 计算一个Report所占用的长宽
     * 
     * @param report
     *            AbstractPolyReport
     * @return UNITDimension
     */
    public static UNITDimension calculateOccupiedArea(AbstractPolyReport report) {
        // Takes the furthest right and bottom edge over all blocks: a block at x 10 with width 40
        // reaches 50; with no blocks the dimension is returned as constructed.
        UNITDimension dimension = new UNITDimension();
        int blockCount = report.getBlockCount();
        for (int i = 0; i < blockCount; i++) {
            UnitRectangle ur = report.getBlock(i).getBounds();
            FU x = ur.x.add(ur.width);
            FU y = ur.y.add(ur.height);
            dimension.width = UNIT.max(dimension.width, x);
            dimension.height = UNIT.max(dimension.height, y);
        }
        return dimension;
    }

    /**
     * Returns {width, height}, each the largest offset plus actual size over the page's pieces;
     * only strictly larger values replace the running maximum, and a page with no pieces gives two
     * zeros.
     */
    public static UNIT[] getReportPageContentSize(ReportPage rp) {
        ClippedPage[] cps = rp.getPages();
        FU realWidth = UNIT.ZERO;
        FU realHeight = UNIT.ZERO;
        for (int index = 0; index < cps.length; index++) {
            ClippedPage cp = cps[index];
            UNIT t1 = cp.getOffsetX().add(cp.getActualWidth());
            if (t1.subtract(realWidth).more_than_zero()) {
                realWidth = (FU) t1;
            }
            UNIT t2 = cp.getOffsetY().add(cp.getActualHeight());
            if (t2.subtract(realHeight).more_than_zero()) {
                realHeight = (FU) t2;
            }
        }
        return new UNIT[] { realWidth, realHeight };
    }

    /**
     * 浮动元素所占最后一行高度
     * 
     * @param ec
     *            ElementCase
     * @param fe
     *            FloatElement
     * @return Object[] 0位置 -->(Point(列,行)) 1位置 -->(FU width)
     *         2位置 -->(FU height)
     */
    public static Object[] calculateLastColumnAndRowOfFloatElement (ElementCase ec, FloatElement fe) {
        long l = fe.getLeftDistance().toFU();
        long topd = fe.getTopDistance().toFU();
        DynamicUnitList dul_cw = ReportHelper.getColumnWidthList(ec);
        DynamicUnitList dul_rh = ReportHelper.getRowHeightList(ec);
        int crow = 0, row = 0;
        long crs = 0, rrs = 0;
        // 列在变化
        long cur = 0 - l;
        int temp_i = 0;
        while (true) {
            cur += dul_cw.get(temp_i).toFU();
            if (cur >= fe.getWidth().toFU()) {
                crow = temp_i;
                crs = fe.getWidth().toFU() - (cur - dul_cw.get(temp_i).toFU());
                break;
            }
            temp_i++;
        }

        // 行在变化
        long rur = 0 - topd;
        temp_i = 0;
        while (true) {
            rur += dul_rh.get(temp_i).toFU();
            if (rur >= fe.getHeight().toFU()) {
                row = temp_i;
                rrs = fe.getHeight().toFU() - (rur - dul_rh.get(temp_i).toFU());
                break;
            }
            temp_i++;
        }
        return new Object[] { new Point(crow, row), FU.getInstance(crs), FU.getInstance(rrs) };
    }

    /**
     * Null gives null. A .cpt path, matched case-insensitively, gets backslashes turned into
     * slashes and a leading separator if it does not start with a slash; any other value is taken
     * as a class name, its dots replaced by slashes, with a leading separator and a .class suffix.
     */
    public static String converNewReportletPath(String report_path) {
        if (report_path == null) {
            return null;
        }
        if (report_path.toLowerCase().endsWith(".cpt")) {
            // cpt形式的报名
            report_path = Utils.replaceAllString(report_path, "\\\\", "/");
            report_path = Utils.replaceAllString(report_path, "\\", "/");
            if (!report_path.startsWith("/")) {
                report_path = File.separator + report_path;
            }
        } else {
            report_path = Utils.replaceAllString(report_path, ".", "/");
            report_path = File.separator + report_path + ".class";
        }
        return report_path;
    }

    /**
     * A null case gets a fresh list at the default row height; otherwise the type checks run in
     * this order and the first match wins, ExcelReport returning its own rowHeightList field
     * rather than a copy.
     */
    public static DynamicUnitList getRowHeightList(CellElementCase cellElementCase) {
        if (cellElementCase == null) {
            return new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT);
        }
        if (cellElementCase instanceof ExcelReport) {
            return ((ExcelReport) cellElementCase).rowHeightList;
        } else if (cellElementCase instanceof AbstractECReport) {
            return ((AbstractECReport) cellElementCase).block.getRowHeightList_DEC();
        } else if (cellElementCase instanceof AbstractElementCase) {
            return ((AbstractElementCase) cellElementCase).getRowHeightList_DEC();
        } else {
            // Other types get a newly built list, so edits to it do not reach the case.
            return createRowHeightList(cellElementCase);
        }
    }
    
    public static UNIT getTotalColumnWidth(ElementCase ec){
    	if(ec==null) return UNIT.ZERO;
    	int columnCount = ec.getColumnCount(), rowCount = ec.getRowCount();
        UNIT ftl_cw=UNIT.ZERO;
        for (int i=0; i<columnCount; i++) {
            ftl_cw = ftl_cw.add(ec.getColumnWidth(i));
        }
        return ftl_cw;
    }
    
    public static UNIT getTotalRowHeight(ElementCase ec){
    	if(ec==null) return UNIT.ZERO;
    	int rowCount = ec.getRowCount();
        UNIT ftl_rh=UNIT.ZERO;
        for (int i=0; i<rowCount; i++) {
            ftl_rh = ftl_rh.add(ec.getRowHeight(i));
        }
        return ftl_rh;
    }

    public static DynamicUnitList createRowHeightList(CellElementCaseGetter cellElementCaseGetter) {
        int rowCount = cellElementCaseGetter.getRowCount();
        // The list is sized to the row count at the default height, then each entry is overwritten
        // by the case's own height.
        DynamicUnitList rows = new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT, rowCount);
        for (int i = 0; i < rowCount; i++) {
            rows.set(i, cellElementCaseGetter.getRowHeight(i));
        }
        return rows;
    }

    public static DynamicUnitList getColumnWidthList(CellElementCase cellElementCase) {
        if (cellElementCase instanceof ExcelReport) {
            return ((ExcelReport) cellElementCase).columnWidthList;
        } else if (cellElementCase instanceof AbstractECReport) {
            return ((AbstractECReport) cellElementCase).block.getColumnWidthList_DEC();
        } else if (cellElementCase instanceof AbstractElementCase) {
            return ((AbstractElementCase) cellElementCase).getColumnWidthList_DEC();
        } else {
            return createColumnWidthList(cellElementCase);
        }
    }

    public static DynamicUnitList createColumnWidthList(CellElementCaseGetter cellElementCaseGetter) {
        int columnCount = cellElementCaseGetter.getColumnCount();
        DynamicUnitList rows = new DynamicUnitList(Constants.DEFAULT_COL_WIDTH, columnCount);
        for (int i = 0; i < columnCount; i++) {
            rows.set(i, cellElementCaseGetter.getColumnWidth(i));
        }
        return rows;
    }
    
    /**
     * 清空结果
     */
    public static void clearFormulaResult(FineBook book){
    	// Walks every element case of every report in the book and clears each through the
    	// ElementCase overload.
    	int count = book.getReportCount();
        for (int index = 0; index < count; index++) {
            Iterator eci = book.getReport(index).iteratorOfElementCase();
            while (eci.hasNext()) {
            	ElementCase ec = (ElementCase) eci.next();
            	clearFormulaResult(ec);
            }
        }
    }
    
    public static void clearFormulaResult(ElementCase ec){
    	Iterator cei = ec.cellIterator();
        while (cei.hasNext()) {
        	CellElement ce = (CellElement) cei.next();
        	Object value = ce.getValue();
        	// Only Formula values lose their cached result; the formula itself stays and other
        	// values are untouched.
        	if(value instanceof Formula)
        		((Formula)value).setResult(null);
        }
    }
    
    /**
     * Non-String values, including null, pass through unchanged.
     */
    public static Object convertGeneralStringAccordingToExcel(Object value){
    	if(value == null || !(value instanceof String)){
    		return value;
    	}
    	String valueStr = (String)value;
        if(valueStr.startsWith("=")){
        	// A string made only of two or more '=' signs stays text; any other string starting
        	// with '=', a lone '=' included, becomes a Formula.
        	if(valueStr.matches("^\\=[\\=]+$")){
        		return value;
        	}else{
        		return new Formula(valueStr);
        	}
        }else {
        	if(valueStr.length() > 0){
            	// 负数 也可以是(28.98)
            	if(valueStr.matches("\\(\\d+(\\.\\d+)*\\)")){
            		// The brackets are stripped and a minus sign added, so (28.98) is parsed as
            		// -28.98.
            		valueStr = "-" + valueStr.substring(1, valueStr.length() - 1);
            	}
    			Number number = Utils.string2Number(valueStr);
    			// When string2Number gives null the original value is returned, not the rewritten
    			// string, so a bracketed input keeps its brackets; an empty string is returned as
    			// is.
    			if(number != null){
    				return number;
    			}
    		}
        }
    	return value;
    }
}

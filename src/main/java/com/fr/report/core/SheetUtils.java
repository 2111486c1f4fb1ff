package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.report.CellElement;
import com.fr.report.ElementCase;
import com.fr.report.TemplateCellElement;
import com.fr.report.cellElement.CellExpandAttr;

import java.util.Iterator;

/**
 * 工作表的工具方法.
 */
public class SheetUtils {

    private SheetUtils() {
    }

    /**
     * Fills in the parents left unset: the default left parent of a cell is the nearest cell on
     * its left, in the cell's first row, that expands down; the default up parent is the nearest
     * cell above, in the cell's first column, that expands across. A parent set to a position
     * outside the sheet (such as column -1) means no parent and is kept. A cell without expand
     * attributes gets the default ones.
     */
    public static void calculateDefaultParent(ElementCase sheet) {
        if (sheet == null) {
            return;
        }
        Iterator it = sheet.cellIterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!(next instanceof TemplateCellElement)) {
                continue;
            }
            TemplateCellElement cell = (TemplateCellElement) next;
            CellExpandAttr attr = cell.getCellExpandAttr();
            if (attr == null) {
                attr = new CellExpandAttr();
                cell.setCellExpandAttr(attr);
            }
            if (attr.getLeftParentColumnRow() == null) {
                attr.setLeftParentColumnRow(findLeftParent(sheet, cell));
            }
            if (attr.getUpParentColumnRow() == null) {
                attr.setUpParentColumnRow(findUpParent(sheet, cell));
            }
        }
    }

    private static ColumnRow findLeftParent(ElementCase sheet, TemplateCellElement cell) {
        int row = cell.getRow();
        for (int column = cell.getColumn() - 1; column >= 0; column--) {
            CellElement ce = sheet.getCellElement(column, row);
            if (ce == null || ce == cell) {
                continue;
            }
            if (expands(ce, Constants.TOP_TO_BOTTOM)) {
                return ColumnRow.valueOf(ce.getColumn(), ce.getRow());
            }
            column = ce.getColumn();
        }
        return null;
    }

    private static ColumnRow findUpParent(ElementCase sheet, TemplateCellElement cell) {
        int column = cell.getColumn();
        for (int row = cell.getRow() - 1; row >= 0; row--) {
            CellElement ce = sheet.getCellElement(column, row);
            if (ce == null || ce == cell) {
                continue;
            }
            if (expands(ce, Constants.LEFT_TO_RIGHT)) {
                return ColumnRow.valueOf(ce.getColumn(), ce.getRow());
            }
            row = ce.getRow();
        }
        return null;
    }

    private static boolean expands(CellElement ce, byte direction) {
        if (!(ce instanceof TemplateCellElement)) {
            return false;
        }
        CellExpandAttr attr = ((TemplateCellElement) ce).getCellExpandAttr();
        // A cell without expand attributes takes the default ones.
        byte dir = attr == null ? new CellExpandAttr().getDirection() : attr.getDirection();
        return dir == direction;
    }
}

package com.fr.report.core.executor;

import com.fr.report.CellElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculation relations of one cell: the cells its formula reads (depends) and the formula
 * cells that read it (affected).
 */
public class FormulaRelation {
    private List dependList;
    private List affectedList;

    public FormulaRelation() {
    }

    /**
     * The cells the formula of this cell reads, as SheetCells; null before any was added.
     */
    public List getDependList() {
        return dependList;
    }

    public void addDepend(CellElement ce, int sheetIndex) {
        if (dependList == null) {
            dependList = new ArrayList();
        }
        SheetCell sc = new SheetCell(sheetIndex, ce);
        if (!dependList.contains(sc)) {
            dependList.add(sc);
        }
    }

    public void clearDependList() {
        if (dependList != null) {
            dependList.clear();
        }
    }

    /**
     * The formula cells that read this cell, as SheetCells; null before any was added.
     */
    public List getAffectedList() {
        return affectedList;
    }

    /**
     * The formula cells that read this cell, as relation points.
     */
    public List getTargetList() {
        return affectedList;
    }

    public void addAffected(CellElement ce, int sheetIndex) {
        if (affectedList == null) {
            affectedList = new ArrayList();
        }
        SheetCell sc = new SheetCell(sheetIndex, ce);
        if (!affectedList.contains(sc)) {
            affectedList.add(sc);
        }
    }

    public void removeAffected(SheetCell sc) {
        if (affectedList != null) {
            affectedList.remove(sc);
        }
    }

    /**
     * The cells read by this cell's formula when it is a formula cell that reads any; otherwise
     * null.
     */
    public List getFormulaCell() {
        return dependList == null || dependList.isEmpty() ? null : dependList;
    }
}

package com.fr.report.core.executor;

import com.fr.report.AbstractInsertCellElement;
import com.fr.report.AnalyCellElement;

/**
 * A result cell that is one box of an analysis block; it knows its box element and the cells
 * expanded under it, and counts the filters that hide it.
 */
public abstract class CellBoxElement extends AbstractInsertCellElement implements AnalyCellElement {
    /**
     * How many filters hide this cell; 0 when shown.
     */
    private int flState = 0;
    private boolean selfFilter = false;

    public int getFlState() {
        return flState;
    }

    public void setFlState(int flState) {
        this.flState = flState;
    }

    public boolean isSelfFilter() {
        return selfFilter;
    }

    public void setSelfFilter(boolean selfFilter) {
        this.selfFilter = selfFilter;
    }

    /**
     * The analysis type of the block this cell belongs to; 0 without a block.
     */
    public int getAnalysisType() {
        AnalysisBase be = getBoxElement();
        return be == null || be.getBEB() == null ? 0 : be.getAnalysisType();
    }

    public int getSortType() {
        AnalysisBase be = getBoxElement();
        return be == null || be.getBEB() == null ? 2 : be.getSortType();
    }

    public abstract void addSonBoxCE(CellBoxElement boxCE);
}

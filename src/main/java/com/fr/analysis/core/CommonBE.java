package com.fr.analysis.core;

import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLableReader;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;
import com.fr.report.core.executor.NeighbourProvider;
import com.fr.report.io.xml.SynchronizedBoxRelation;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Box element read from XML. Its left and up neighbours are registered with
 * SynchronizedBoxRelation by cell position, not set while reading.
 */
public class CommonBE extends AnalysisBase {

    private AnalyCellElement left, up;

    public void setLeft(AnalyCellElement left) {
        this.left = left;
    }

    public void setUp(AnalyCellElement up) {
        this.up = up;
    }

    private BlockExtend blockExtend;

    private AnalyCellElement[] son_ces = null;

    private int beIndex;

    protected CommonBE(int beIndex, BlockExtend blockExtend) {
        this.beIndex = beIndex;
        this.blockExtend = blockExtend;
    }

    public BlockExtend getBEB() {
        return this.blockExtend;
    }

    public NeighbourProvider getLeftNE() {
        return this.left;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setResultBox(AnalyCellElement[] ce_array) {
        this.son_ces = ce_array;
    }

    public NeighbourProvider getUpNE() {
        return this.up;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("LN".equals(tagName)) {
                // Missing col or row attributes default to column 0, row 0.
                int index_col = reader.getAttrAsInt("col", 0);
                int index_row = reader.getAttrAsInt("row", 0);
                SynchronizedBoxRelation.putLeftPar(ColumnRow.valueOf(index_col, index_row), this);
            } else if ("UN".equals(tagName)) {
                int index_col = reader.getAttrAsInt("col", 0);
                int index_row = reader.getAttrAsInt("row", 0);
                SynchronizedBoxRelation.putUpPar(ColumnRow.valueOf(index_col, index_row), this);
            }
        }
    }

    protected int getBEIndex() {
        return beIndex;
    }

    public Iterator getResultBoxIterator() {
        // A null result box yields an empty iterator, and getResultBoxSize returns 0.
        List l = Arrays.asList(son_ces == null ? (new Object[0]) : son_ces);
        return l.iterator();
    }

    public int getResultBoxSize() {
        return son_ces == null ? 0 : son_ces.length;
    }
}

package com.fr.analysis.core;

import com.fr.base.xml.XMLableReader;
import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.CellBoxElement;
import com.fr.report.core.executor.NeighbourProvider;
import com.fr.report.io.xml.SynchronizedBoxRelation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DefaultViewCellElement extends CellBoxElement {

    private int row;

    private int col;

    private int rowSpan;

    private int colSpan;

    private AnalysisBase be = null;

    public DefaultViewCellElement() {
    	
    }
    
    public DefaultViewCellElement(int col, int row) {
    	// Covers a single cell, with span 1 by 1 and no value.
    	this(col, row, 1, 1, null);
    }

    public DefaultViewCellElement(int col, int row, int colSpan, int rowSpan,
			Object value) {
		this.col = col;
		this.row = row;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.value = value;
	}

	private List cellList = null;

    public AnalysisBase getBoxElement() {
        return this.be;
    }

    /**
     * Delegates to the box element, so setBE must be called first or this throws
     * NullPointerException.
     */
    public NeighbourProvider getLeftNE() {
        return this.be.getLeftNE();
    }

    public Iterator getResultBoxIterator() {
        // A view cell is its own only result box.
        return Arrays.asList(new DefaultViewCellElement[]{this}).iterator();
    }

    public NeighbourProvider getUpNE() {
        return this.be.getUpNE();
    }

    public void setBE(AnalysisBase be) {
        this.be = be;
    }

    public int getColumn() {
        return this.col;
    }

    public int getColumnSpan() {
        return this.colSpan;
    }

    public int getRow() {
        return this.row;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setColumn(int col) {
        this.col = col;
    }

    public void setColumnSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getSonBoxCESize() {
        // The child list is created on the first add, so the size stays 0 until then.
        return cellList == null ? 0 : cellList.size();
    }

    public AnalyCellElement getSonBoxCE(int i) {
        // Throws NullPointerException if no child has been added yet, since the list is still
        // null.
        return (AnalyCellElement) this.cellList.get(i);
    }

    public void addSonBoxCE(CellBoxElement boxCE) {
        if (cellList == null) {
            cellList = new ArrayList(4);
        }
        cellList.add(boxCE);
    }


    public void readXML(XMLableReader reader) {
    	// The superclass reads its own children first; BE tags are also registered here.
    	super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("BE".equals(tagName)) {
                int index_row = reader.getAttrAsInt("row", 0);
                int index_col = reader.getAttrAsInt("col", 0);
                int index = reader.getAttrAsInt("idx", 0);
                // Argument order here is row, col, idx, unlike the col, row order used elsewhere.
                SynchronizedBoxRelation.putBEPar(index_row, index_col, index, this);
            }
        }
    }
}

package com.fr.analysis.core;

import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;
import com.fr.report.io.xml.SynchronizedBoxRelation;

public class CommonBEB extends BlockExtend {

    private int row;

    private int col;
    
    /**
     * Starts at 2 and keeps that value unless an ED element overrides it.
     */
    private int dir = 2;

    private AnalysisBase[] beArray;

    protected CommonBEB(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getColumnIndex() {
        return this.col;
    }

    protected int getExpandDirection() {
        return dir;
    }

    public int getRowIndex() {
        return row;
    }

    public AnalysisBase[] getSonBoxElement() {
        return this.beArray;
    }

    /**
     * These setters fill fields inherited from BlockExtend.
     */
    public void setUpLeadBEB(BlockExtend upLead) {
        this.upLeadBEB = upLead;
    }

    public void setLeftLeadBEB(BlockExtend leftLead) {
        this.leftLeadBEB = leftLead;
    }

    public void setLeftParBEB(BlockExtend leftPar) {
        this.leftParBEB = leftPar;
    }

    public void setUpParBEB(BlockExtend upPar) {
        this.upParBEB = upPar;
    }

    public void setSonBEBs(BlockExtend[] sonBEBs) {
        this.sonBEBs = sonBEBs;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("BEA".equals(tagName)) {
                // The array is sized from len before the children are read. Each BE child fills
                // the next slot, so more children than len throw ArrayIndexOutOfBoundsException,
                // and fewer leave trailing nulls.
                this.beArray = new AnalysisBase[reader.getAttrAsInt("len", 0)];
                reader.readXMLObject(new XMLReadable() {
                    // This counter belongs to the anonymous reader, so it restarts at 0 for each
                    // BEA element. It also becomes each box's index.
                    private int size = 0;

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "BE".equals(reader.getTagName())) {
                            CommonBE be = new CommonBE(size, CommonBEB.this);
                            reader.readXMLObject(be);
                            CommonBEB.this.beArray[size] = be;
                            size++;
                        }
                    }
                });
            }else if ("ED".equals(tagName)) {
                // The ED text must be an integer; anything else throws NumberFormatException.
                this.dir = Integer.parseInt(reader.getElementValue());
            } else if ("LSB".equals(tagName)) {
                int index_col = reader.getAttrAsInt("col", 0);
                int index_row = reader.getAttrAsInt("row", 0);
                // LSB, USB, LPB and UPB are only registered against a cell position here, not
                // linked to another block directly.
                SynchronizedBoxRelation.putLSB(ColumnRow.valueOf(index_col, index_row), this);


            } else if ("USB".equals(tagName)) {
                int index_col = reader.getAttrAsInt("col", 0);
                int index_row = reader.getAttrAsInt("row", 0);
                SynchronizedBoxRelation.putUSB(ColumnRow.valueOf(index_col, index_row), this);
            } else if ("LPB".equals(tagName)) {
                int index_col = reader.getAttrAsInt("col", 0);
                int index_row = reader.getAttrAsInt("row", 0);
                SynchronizedBoxRelation.putLPB(ColumnRow.valueOf(index_col, index_row), this);
            } else if ("UPB".equals(tagName)) {
                int index_col = reader.getAttrAsInt("col", 0);
                int index_row = reader.getAttrAsInt("row", 0);
                SynchronizedBoxRelation.putUPB(ColumnRow.valueOf(index_col, index_row), this);
            }
        }
    }

}

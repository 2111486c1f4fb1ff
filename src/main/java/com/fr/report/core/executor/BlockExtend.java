package com.fr.report.core.executor;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;

/**
 * The expansion block of one template cell in an analysis result: the boxes it expanded into,
 * its parent blocks and the blocks it leads.
 */
public abstract class BlockExtend implements XMLable, Cloneable {
    protected BlockExtend upLeadBEB;
    protected BlockExtend leftLeadBEB;
    protected BlockExtend leftParBEB;
    protected BlockExtend upParBEB;
    protected BlockExtend[] sonBEBs;
    /**
     * The data column of an ad hoc block, null when the block is not bound to one.
     */
    protected String colName4ADHOC;
    protected String colIndex4ADHOC;
    protected String colName4ADHOCGroup;
    protected String colName4ADHOCGroupResult;

    public abstract int getColumnIndex();

    public abstract int getRowIndex();

    /**
     * 0 down, 1 across, 2 none.
     */
    protected abstract int getExpandDirection();

    public abstract AnalysisBase[] getSonBoxElement();

    /**
     * 1 when the block expands down, 2 across, 0 when it does not expand and cannot be analysed.
     */
    public int getAnalysisType() {
        int dir = getExpandDirection();
        return dir == 0 ? 1 : dir == 1 ? 2 : 0;
    }

    /**
     * The direction the block sorts and filters in: 0 rows, 1 columns, 2 either.
     */
    public int getSortType() {
        return getExpandDirection();
    }

    public BlockExtend getUpLeadBEB() {
        return upLeadBEB;
    }

    public BlockExtend getLeftLeadBEB() {
        return leftLeadBEB;
    }

    public BlockExtend getLeftParBEB() {
        return leftParBEB;
    }

    public BlockExtend getUpParBEB() {
        return upParBEB;
    }

    public String getColName4ADHOC() {
        return colName4ADHOC;
    }

    public String getColIndex4ADHOC() {
        return colIndex4ADHOC;
    }

    public String getColName4ADHOCGroup() {
        return colName4ADHOCGroup;
    }

    public String getColName4ADHOCGroupResult() {
        return colName4ADHOCGroupResult;
    }

    /**
     * Writes the boxes (BEA), the direction (ED) and the positions of the lead and parent blocks
     * (LSB, USB, LPB, UPB), as the analysis sheet reads them back.
     */
    public void writeXML(XMLPrintWriter writer) {
        AnalysisBase[] boxes = getSonBoxElement();
        if (boxes != null) {
            writer.startTAG("BEA").attr("len", boxes.length);
            for (int i = 0; i < boxes.length; i++) {
                writer.startTAG("BE");
                if (boxes[i] != null) {
                    boxes[i].writeXML(writer);
                }
                writer.end();
            }
            writer.end();
        }
        writer.startTAG("ED").textNode(String.valueOf(getExpandDirection())).end();
        writePosition(writer, "LSB", leftLeadBEB);
        writePosition(writer, "USB", upLeadBEB);
        writePosition(writer, "LPB", leftParBEB);
        writePosition(writer, "UPB", upParBEB);
    }

    private static void writePosition(XMLPrintWriter writer, String tag, BlockExtend beb) {
        if (beb != null) {
            writer.startTAG(tag).attr("col", beb.getColumnIndex()).attr("row", beb.getRowIndex()).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return "BlockExtend[" + getColumnIndex() + "," + getRowIndex() + "]";
    }
}

/*
 * Holds the page-wide repeat settings for a report: four from/to index ranges for repeated header
 * rows, footer rows, header columns and footer columns, plus two flags for page-frozen columns and
 * rows. A value of -1 marks a range end as unset, and each range starts that way. The ranges and
 * flags are saved to and loaded from short XML elements, and getFreezeColumnRow turns the header
 * ranges and flags into a freeze position.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.core.FT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 用于描述page的一些全局性的内容。
 * 比如重复的行，列。等内容。
 */
public class ReportPageAttr implements XMLReadable, Serializable, Cloneable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4674402126987186258L;

    //repeat的情况，分为行、列的头尾
    private static final int HEAD_ROW = 0, FOOT_ROW = 1, HEAD_COL = 2, FOOT_COL = 3;

    /**
     * One FT per index constant, each mutated in place by the setters. This is why clone copies
     * every FT individually.
     */
    private FT[] repeatFTS = new FT[4];

    // 使用分页冻结列
    private boolean usePageFrozenColumn = false;
    // 使用分页冻结行
    private boolean usePageFrozenRow = false;


    public ReportPageAttr() {
        repeatFTS[HEAD_ROW] = new FT(-1, -1);
        repeatFTS[FOOT_ROW] = new FT(-1, -1);
        repeatFTS[HEAD_COL] = new FT(-1, -1);
        repeatFTS[FOOT_COL] = new FT(-1, -1);
    }


    /**
     * True only when all four ranges equal FT(-1, -1). The frozen flags are not checked.
     */
    public boolean isUnUsed() {
        FT unUsedFT = new FT(-1, -1);
        for (int i = 0; i <= FOOT_COL; i++) {
            if (!unUsedFT.equals(repeatFTS[i])) {
                return false;
            }
        }
        return true;
    }

    // 使用分页冻结列
    public boolean isUsePageFrozenColumn() {
        return usePageFrozenColumn;
    }

    // 使用分页冻结列
    public void setUsePageFrozenColumn(boolean usePageFrozenColumn) {
        this.usePageFrozenColumn = usePageFrozenColumn;
    }

    // 使用分页冻结行
    public boolean isUsePageFrozenRow() {
        return usePageFrozenRow;
    }

    // 使用分页冻结行
    public void setUsePageFrozenRow(boolean usePageFrozenRow) {
        this.usePageFrozenRow = usePageFrozenRow;
    }

    public int getRepeatHeaderRowFrom() {
        return repeatFTS[HEAD_ROW].from;
    }

    public void setRepeatHeaderRowFrom(int ri) {
        repeatFTS[HEAD_ROW].from = ri;
    }

    public int getRepeatHeaderRowTo() {
        return repeatFTS[HEAD_ROW].to;
    }

    public void setRepeatHeaderRowTo(int ri) {
        repeatFTS[HEAD_ROW].to = ri;
    }

    public int getRepeatFooterRowFrom() {
        return repeatFTS[FOOT_ROW].from;
    }

    public void setRepeatFooterRowFrom(int ri) {
        repeatFTS[FOOT_ROW].from = ri;
    }

    public int getRepeatFooterRowTo() {
        return repeatFTS[FOOT_ROW].to;
    }

    public void setRepeatFooterRowTo(int rf) {
        repeatFTS[FOOT_ROW].to = rf;
    }

    public int getRepeatHeaderColumnFrom() {
        return repeatFTS[HEAD_COL].from;
    }

    public void setRepeatHeaderColumnFrom(int ci) {
        repeatFTS[HEAD_COL].from = ci;
    }

    public int getRepeatHeaderColumnTo() {
        return repeatFTS[HEAD_COL].to;
    }

    public void setRepeatHeaderColumnTo(int ci) {
        repeatFTS[HEAD_COL].to = ci;
    }

    public int getRepeatFooterColumnFrom() {
        return repeatFTS[FOOT_COL].from;
    }

    public void setRepeatFooterColumnFrom(int cf) {
        repeatFTS[FOOT_COL].from = cf;
    }

    public int getRepeatFooterColumnTo() {
        return repeatFTS[FOOT_COL].to;
    }

    public void setRepeatFooterColumnTo(int cf) {
        repeatFTS[FOOT_COL].to = cf;
    }

    public ColumnRow getFreezeColumnRow() {
        // The freeze position is one past the last repeated header column or row, or 0 on an axis
        // whose flag is off. For example, with only the column flag on and header columns ending
        // at 2, the result is ColumnRow.valueOf(3, 0).
        ColumnRow freezeColumnRow = ColumnRow.valueOf(usePageFrozenColumn ? getRepeatHeaderColumnTo() + 1 : 0,
                usePageFrozenRow ? getRepeatHeaderRowTo() + 1 : 0);

        // With both flags on, a position is returned if either header end is set. For example, a
        // column end of -1 and a row end of 1 give column 0 and row 2.
        if (usePageFrozenColumn && usePageFrozenRow) {
            if (getRepeatHeaderColumnTo() >= 0 || getRepeatHeaderRowTo() >= 0) {
                return freezeColumnRow;
            }

        } else if (usePageFrozenColumn && !usePageFrozenRow) {
            // A flag that is on but has an unset end (-1) falls through to the final return null.
            if (getRepeatHeaderColumnTo() >= 0) {
                return freezeColumnRow;
            }
        } else if (!usePageFrozenColumn && usePageFrozenRow) {
            if (getRepeatHeaderRowTo() >= 0) {
                return freezeColumnRow;
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * 读取xml
     *
     * @param reader 读写接口
     */
    public void readXML(XMLableReader reader) {
        // Any F or T attribute that is missing is read as -1. A missing UPFCR element leaves both
        // flags unchanged.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("HR".equals(tag)) {
                setRepeatHeaderRowFrom(reader.getAttrAsInt("F", -1));
                setRepeatHeaderRowTo(reader.getAttrAsInt("T", -1));
            } else if ("FR".equals(tag)) {
                setRepeatFooterRowFrom(reader.getAttrAsInt("F", -1));
                setRepeatFooterRowTo(reader.getAttrAsInt("T", -1));
            } else if ("HC".equals(tag)) {
                setRepeatHeaderColumnFrom(reader.getAttrAsInt("F", -1));
                setRepeatHeaderColumnTo(reader.getAttrAsInt("T", -1));
            } else if ("FC".equals(tag)) {
                setRepeatFooterColumnFrom(reader.getAttrAsInt("F", -1));
                setRepeatFooterColumnTo(reader.getAttrAsInt("T", -1));
            } else if ("UPFCR".equals(tag)) { // 使用冻结分页
                setUsePageFrozenColumn(reader.getAttrAsBoolean("COLUMN", false));
                setUsePageFrozenRow(reader.getAttrAsBoolean("ROW", false));
            }
        }
    }

    /**
     * 写xml
     *
     * @param writer 编写者
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("HR");
        // Negative ends are left out of the XML, and readXML turns a missing attribute back into
        // -1, so unset values survive a round trip.
        if (repeatFTS[HEAD_ROW].from >= 0) {
            writer.attr("F", repeatFTS[HEAD_ROW].from);
        }
        if (repeatFTS[HEAD_ROW].to >= 0) {
            writer.attr("T", repeatFTS[HEAD_ROW].to);
        }
        writer.end();

        writer.startTAG("FR");
        if (repeatFTS[FOOT_ROW].from >= 0) {
            writer.attr("F", repeatFTS[FOOT_ROW].from);
        }
        if (repeatFTS[FOOT_ROW].to >= 0) {
            writer.attr("T", repeatFTS[FOOT_ROW].to);
        }
        writer.end();

        writer.startTAG("HC");
        if (repeatFTS[HEAD_COL].from >= 0) {
            writer.attr("F", repeatFTS[HEAD_COL].from);
        }
        if (repeatFTS[HEAD_COL].to >= 0) {
            writer.attr("T", repeatFTS[HEAD_COL].to);
        }
        writer.end();

        writer.startTAG("FC");
        if (repeatFTS[FOOT_COL].from >= 0) {
            writer.attr("F", repeatFTS[FOOT_COL].from);
        }
        if (repeatFTS[FOOT_COL].to >= 0) {
            writer.attr("T", repeatFTS[FOOT_COL].to);
        }
        writer.end();

        // 使用冻结分页
        if (usePageFrozenColumn || usePageFrozenRow) {
            writer.startTAG("UPFCR");
            writer.attr("COLUMN", usePageFrozenColumn).attr("ROW", usePageFrozenRow);
            writer.end();
        }

    }


    /**
     * 克隆
     *
     * @return clone
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        ReportPageAttr rpa = (ReportPageAttr) super.clone();
        // super.clone() would share the FT objects, so each one is copied. Without this, setters
        // called on the clone would also change the original.
        rpa.repeatFTS = new FT[4];
        rpa.repeatFTS[HEAD_ROW] = (FT) repeatFTS[HEAD_ROW].clone();
        rpa.repeatFTS[FOOT_ROW] = (FT) repeatFTS[FOOT_ROW].clone();
        rpa.repeatFTS[HEAD_COL] = (FT) repeatFTS[HEAD_COL].clone();
        rpa.repeatFTS[FOOT_COL] = (FT) repeatFTS[FOOT_COL].clone();

        return rpa;
    }

    public void setRepeatFromTo(boolean isFoot, boolean isColumn, int from, int end) {
        // Picks the index from the two booleans. For example, isFoot = true with isColumn = false
        // selects FOOT_ROW, and both true selects FOOT_COL.
        int index = isColumn ? (isFoot ? FOOT_COL : HEAD_COL) : (isFoot ? FOOT_ROW : HEAD_ROW);
        repeatFTS[index].from = from;
        repeatFTS[index].to = end;
    }
}

/*
 * Groups data rows by a list of user-defined conditions and returns one group per condition, in
 * list order, with that condition's display value. Each row is tested against every condition on
 * the chosen column; the "more" flag decides whether a row may join several groups or only the
 * first that matches. Rows that match nothing are then dropped, put into one group labelled
 * odisplay, or regrouped by FunctionGrouper, as other selects. readXML and writeXML store these
 * settings in an "Attr" node and one "ConditionListGroup" node per condition.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.license.License;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.script.Primitive;

import java.util.ArrayList;
import java.util.List;

/**
 * 就是根据用户自己定义的规则来分组。
 */

public class CustomGrouper extends RecordGrouper {
    public static final int TOGETHER = 0; // 归到单独的一组
    public static final int DISCARD = 1;  // 丢弃
    public static final int LEAVE = 2;    // 按默认分组

	private boolean force = false; // 强制没有实际数据的组也显示
    private ConditionGroup[] conditionGroups;
    /**
     * When true, a row is added to every matching condition group; when false, only to the first
     * in array order.
     */
    private boolean more = true;
    /**
     * Holds TOGETHER, DISCARD or LEAVE; group adds no "other" rows for any other number.
     */
    private int other = TOGETHER;
    /**
     * Label of the single group built for unmatched rows when other is TOGETHER.
     */
    private String odisplay = Inter.getLocText("Other");

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean f){
        this.force = f;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean m) {
        more = m;
    }

    public ConditionGroup[] getConditionGroups() {
        return conditionGroups;
    }

    public void setConditionGroups(ConditionGroup[] cgs) {
        this.conditionGroups = cgs;
    }

    /**
     * 标签整理类型: 0~2 -> 归为一类；丢弃；保持自然的分组；
     */
    public int getOther() {
        return other;
    }

    /**
     *设置标签类型
     * @param other 标签类型，0~2
     */
    public void setOther(int other) {
        this.other = other;
    }

    public String getOdisplay() {
        return odisplay;
    }

    /**
     * 设置标签显示
     * @param od 显示名
     */
    public void setOdisplay(String od) {
        this.odisplay = od;
    }

	/**
	 * 根据自定义的条件将rows分组，不满足任何条件的行按other的设置处理.
	 *
	 * @param tableData 要分组的数据表格
	 * @param column    要进行分类的列号
	 * @param expandedRows 展开的行
     * @param ctx 算子
     * @return 分类后，组的数组  
     */
	public Group[] group(final DataModel tableData, final int column,
                         final int[] expandedRows, Calculator ctx) {
        // Grouping needs the advanced-formula license feature and throws before reading any data
        // if it is missing.
        if(!License.SUPPORT_ADVANCED_FORMULA.isSupported()){
            throw new RegistEditionException(License.SUPPORT_ADVANCED_FORMULA);
        }
        int[] rows = expandedRows;
        // Column -1 is handed to the RecordGrouper version unchanged, with the original row array.
        if (column == -1) {
            return super.group(tableData, column, rows, ctx);
        }

        // A null row array means every row, 0 to getRowCount()-1; a failure reading the count is
        // only logged.
        if(rows == null) {
            try {
				rows = IntList.range(tableData.getRowCount());
			} catch (TableDataException e) {
                 FRContext.getLogger().error(e.getMessage(), e);
			}
        }
        
        // No conditions, another negative column or an empty row list yields an empty group array,
        // not null.
        if(conditionGroups == null || column < 0
                || rows.length == 0 ){
            return new Group[0];
        }

        Object[] displayValues = new Object[conditionGroups.length];
        IntList[] values = new IntList[conditionGroups.length];
        for (int k = 0; k < conditionGroups.length; k++) {
            displayValues[k] = conditionGroups[k].getDisplay();
            values[k] = new IntList();
        }

        List otherValue = new ArrayList();
        IntList otherRow = new IntList();
        for (int p = 0; p < rows.length; p++) {
            final int row = rows[p];
            boolean isOther = true;
            for (int k = 0; k < conditionGroups.length; k++) {
                ConditionGroup gp = conditionGroups[k];
                // Each condition is evaluated on a one-row array, so any non-empty result means
                // this row matches.
                if (gp.getCondition().evalTableData(tableData, new int[]{row},
                        column, ctx).length > 0) {
                    values[k].add(row);
                    isOther = false;
                    // Example: conditions A then B both match a row; with more true it lands in
                    // both groups, with more false only in A.
                    if(!more){
                        break;
                    }
                }
            }
            if(isOther){
                try {
                    otherValue.add(tableData.getValueAt(row, column));
                } catch (TableDataException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    otherValue.add(Primitive.NULL);
                }
                otherRow.add(row);
            }
        }

        List groupList = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            IntList list = values[i];
            // Condition groups with no rows are kept only when force is set, as groups with an
            // empty row array.
            if (force || list.size() != 0) {
                groupList.add(new Group(displayValues[i], list.toArray()));
            }
        }
        // Unmatched rows are added after all condition groups, so they always come last.
        if(other != DISCARD && otherRow.size() > 0){
            switch(other){
                case TOGETHER:
                    groupList.add(new Group(odisplay, otherRow.toArray()));
                    break;
                case LEAVE:
                    // LEAVE regroups only the unmatched rows by their own column values, and may
                    // add several groups.
                    Group[] groups = new FunctionGrouper().group(tableData, column, otherRow.toArray(), ctx);
                    for (Group group : groups) {
                        groupList.add(group);
                    }
                    break;
            }
        }
        return (Group[]) groupList.toArray(new Group[groupList.size()]);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("Attr".equals(name)) {
                // Missing attributes fall back to TOGETHER, false force and false more, and
                // odisplay keeps its current text when absent.
                setOther(reader.getAttrAsInt("other", TOGETHER));
                String od = reader.getAttrAsString("odisplay", null);
                if(od != null){
                    setOdisplay(od);
                }
                this.setForce(reader.getAttrAsBoolean("force", false));
                // more is written only when true, so a missing attribute reads back as false, not
                // as the field's initial true.
                this.setMore(reader.getAttrAsBoolean("more", false));
            } else if ("ConditionListGroup".equals(name)) {
                ConditionGroup cg = new ConditionGroup();
                reader.readXMLObject(cg);

                // Each node appends one condition to the end of a new array, so conditions keep
                // the order they were written in.
                if (this.conditionGroups == null) {
                    this.conditionGroups = new ConditionGroup[]{cg};
                } else {
                    ConditionGroup[] cpTdes = this.conditionGroups;
                    this.conditionGroups = new ConditionGroup[cpTdes.length + 1];
                    System.arraycopy(cpTdes, 0, this.conditionGroups, 0, cpTdes.length);
                    this.conditionGroups[cpTdes.length] = cg;
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attr").
            attr("other", other);
        // The label is written only for TOGETHER and when it is not "Others"; otherwise reading
        // leaves odisplay at its initial localized text.
        if(other == TOGETHER && !odisplay.equals("Others")){
            writer.attr("odisplay", odisplay);
        }
		if(force){
			writer.attr("force", force);
		}
        if(more){
            writer.attr("more", more);
        }
        writer.end();

        if (conditionGroups != null) {
            for (int i = 0; i < conditionGroups.length; i++) {
                writer.startTAG("ConditionListGroup");
                conditionGroups[i].writeXML(writer);
                writer.end();
            }
        }
    }

    /**
     * clone
     */
    public Object clone() throws  CloneNotSupportedException {
        return super.clone();
    }
}
